package lorvotro;

import android.util.Log;

import callbacks.EmptyCallback;

import debug.DebugLog;

import logging.LogWriter;

import org.json.JSONException;

import p5.g_2;

import w8.e_2;

import x8.f_2;
import x8.k_2;

/**
 * Handles a Remote Config fetch by updating the reward flag and sale amount in AdConfig.
 */
public final class FbRemoteConfigListener implements p5.c_2<Boolean> {

    public final w8.e_2 remoteConfig;
    public final AdConfig.ConfigListener listener;

    public FbRemoteConfigListener(e_2 remoteConfig, EmptyCallback listener) {
        this.remoteConfig = remoteConfig;
        this.listener = listener;
    }
    @Override
    public final void b(g_2<Boolean> task) {
        // On failure AdConfig keeps its earlier values.
        if (task.n() && task.k() != null) {
            String tag = "FBRemoteConfig";
            StringBuilder append = new StringBuilder().append("initRemoteConfig :Config params updated: ").append(task.k().booleanValue());
            Log.d(tag, append.toString());
            e_2 fb = remoteConfig;
            fb.c();
            AdConfig.rewardAdEnabled = fb.b();

            k_2 configLoader = fb.f;
            x8.e_2 cache = configLoader.c;
            f_2 cacheValue = k_2.c(cache);
            Long val = null;
            Long cachedSale = null;

            // sale is read from the cached config first, then from the defaults, and falls back to
            // 0 when neither holds a long.
            if (cacheValue != null) {
                try {
                    // A missing or non-numeric sale throws JSONException, leaving cachedSale null.
                    cachedSale = cacheValue.b.getLong("sale");

                } catch (JSONException ignored) {

                }
            } else {
                cachedSale = null;
            }
            long sale_default = 0;
            long sale_local;
            if (cachedSale != null) {
                sale_local = cachedSale;
                configLoader.b(k_2.c(configLoader.c), "sale");
            } else {
                f_2 defaultVal = k_2.c(configLoader.d);
                if (defaultVal != null) {
                    try {
                        val = defaultVal.b.getLong("sale");
                    } catch (JSONException ignored) {

                    }
                }
                if (val != null) {
                    sale_local = val;
                }else {
                    // Neither source held sale as a Long, so the default 0 is used.
                    k_2.e("sale", "Long");
                    sale_local = sale_default;
                }
            }
            AdConfig.saleAmount = sale_local;

            Log.d("FBRemoteConfig", "Reward AD: " + AdConfig.rewardAdEnabled);

            // Reports the loaded sale value through the main screen's log
            String message = "onLoad: " + AdConfig.saleAmount;
            // Log.d may throw when run outside Android, such as in local unit tests; the message
            // then goes to standard output.
            try {
                Log.d("MainActivity", message);
            } catch (Exception e) {
                System.out.println("MainActivity ".concat(message));
            }
            LogWriter writer = DebugLog.writer;
            // The extra writer is optional; when it is null only the logs above are written.
            if (writer != null) {
                writer.log("MainActivity", message);
            }
        }else {
            Log.d("FBRemoteConfig", "initRemoteConfig: FAILED");
        }
    }
}
