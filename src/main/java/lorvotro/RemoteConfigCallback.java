/*
 * Finishes the Remote Config fetch started by CustomAdManager.initialize: it parses the settings
 * JSON into the shared CustomAdManager.settings, starts ad loading and stores the reward-ad
 * switch.
 */
package lorvotro;

import android.util.Log;

import com.lorvalor.fbsupport.LorvoTroSettings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

public final class RemoteConfigCallback implements OnCompleteListener<Boolean> {
    public final CustomAdManager manager;
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigCallback(CustomAdManager manager, FirebaseRemoteConfig remoteConfig) {
        this.manager = manager;
        this.remoteConfig = remoteConfig;
    }
    @Override
    public final void onComplete(Task<Boolean> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            Log.d("CustomAdManager", "initRemoteConfig :Config params updated: " + task.getResult().booleanValue());

            String data_str = remoteConfig.getString(AdConfig.SETTINGS_KEY);
            Log.d("CustomAdManager", "Firebase RemoteConfigdata:".concat(data_str));
            // Replaces any earlier settings; Gson returns null for an empty string, which the
            // check below catches.
            CustomAdManager.settings = new Gson().fromJson(data_str, LorvoTroSettings.class);


            if (CustomAdManager.settings != null) {

                // Runs even when the list is empty, in which case no image load starts.
                manager.loadLorvoTro();

            } else {
                Log.d("CustomAdManager", "initRemoteConfig: Custom Ads Gson is NULL");

            }

            // Read whether or not the settings parsed, but only after a successful fetch.
            CustomAdManager.rewardAdEnabled = remoteConfig.getBoolean(AdConfig.REWARD_AD_KEY);
            Log.d("CustomAdManager", "Reward AD: " + CustomAdManager.rewardAdEnabled);
        } else {
            Log.d("CustomAdManager", "initRemoteConfig: FAILED");
        }
    }
}
