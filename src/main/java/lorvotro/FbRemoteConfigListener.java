/*
 * Handles the end of a Remote Config fetch by copying the reward-ad switch and the sale amount
 * into AdConfig's static fields and logging the sale. A failed task or a null result only logs, so
 * the earlier values (initially true and 0) remain.
 */
package lorvotro;

import android.util.Log;

import app.editor.tasks.Logger;

import callbacks.EmptyCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import editor.core.LogSink;

public final class FbRemoteConfigListener implements OnCompleteListener<Boolean> {

    public final FirebaseRemoteConfig remoteConfig;
    public final AdConfig.ConfigListener listener;

    public FbRemoteConfigListener(FirebaseRemoteConfig remoteConfig, EmptyCallback listener) {
        this.remoteConfig = remoteConfig;
        this.listener = listener;
    }
    @Override
    public final void onComplete(Task<Boolean> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            Log.d("FBRemoteConfig", "initRemoteConfig :Config params updated: " + task.getResult().booleanValue());
            AdConfig.rewardAdEnabled = remoteConfig.getBoolean(AdConfig.REWARD_AD_KEY);

            // Read from the key sale with getLong, which yields 0 when the key has no value.
            AdConfig.saleAmount = remoteConfig.getLong("sale");

            Log.d("FBRemoteConfig", "Reward AD: " + AdConfig.rewardAdEnabled);

            // Reports the loaded sale value through the main screen's log
            String message = "onLoad: " + AdConfig.saleAmount;
            // If android.util.Log throws, the message goes to standard output instead.
            try {
                Log.d("MainActivity", message);
            } catch (Exception e) {
                System.out.println("MainActivity ".concat(message));
            }
            LogSink writer = Logger.logger;
            // Logger.logger may be unset, and then the message reaches only the Android log.
            if (writer != null) {
                writer.log("MainActivity", message);
            }
        }else {
            Log.d("FBRemoteConfig", "initRemoteConfig: FAILED");
        }
    }
}
