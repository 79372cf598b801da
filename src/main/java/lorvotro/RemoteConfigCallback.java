package lorvotro;

import android.util.Log;

import com.lorvalor.fbsupport.LorvoTroSettings;

import d9.i_2;

import p5.g_2;

import w8.e_2;

/**
 * Handles the Remote Config fetch started by CustomAdManager.initialize.
 */
public final class RemoteConfigCallback implements p5.c_2<Boolean> {
    public final CustomAdManager manager;
    public final e_2 remoteConfig;

    public RemoteConfigCallback(CustomAdManager manager, e_2 remoteConfig) {
        this.manager = manager;
        this.remoteConfig = remoteConfig;
    }
    @Override
    public final void b(g_2<Boolean> task) {
        // Only a successful task with a non-null result is used; otherwise settings and the reward
        // flag keep their values.
        if (task.n() && task.k() != null) {
            String tag = "CustomAdManager";
            StringBuilder append = new StringBuilder().append("initRemoteConfig :Config params updated: ").append(task.k().booleanValue());
            Log.d(tag, append.toString());

            e_2 fb = remoteConfig;
            String data_str = fb.c();
            String tag2 = "CustomAdManager";
            Log.d(tag2, "Firebase RemoteConfigdata:".concat(data_str));
            // Parses the fetched string into settings shared by all managers; a null result skips
            // loading ads.
            CustomAdManager.settings = (LorvoTroSettings) new i_2().b(LorvoTroSettings.class, data_str);


            if (CustomAdManager.settings != null) {

                manager.loadLorvoTro();

            } else {
                Log.d("CustomAdManager", "initRemoteConfig: Custom Ads Gson is NULL");

            }

            // Updated even when the settings parse to null.
            CustomAdManager.rewardAdEnabled = fb.b();
            Log.d("CustomAdManager", "Reward AD: " + CustomAdManager.rewardAdEnabled);
        } else {
            Log.d("CustomAdManager", "initRemoteConfig: FAILED");
        }
    }
}
