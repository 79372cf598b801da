/*
 * Logs how ad SDK initialization ended: when the SDK reports completion, each adapter's name and
 * status go to the Android log under the AdManager tag. The same text also goes to the sink on
 * Logger whenever one is set. If Log.d throws, the message goes to standard output instead.
 */
package app.ads;

import android.util.Log;

import editor.core.LogSink;
import app.editor.tasks.Logger;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public final class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener()
    {

    }

    @Override
    public final void onInitializationComplete(InitializationStatus status)
    {
        Map<String, AdapterStatus> adapterStatuses = status.getAdapterStatusMap();
        // Fails at once with the Kotlin null-check if the SDK returns no adapter map, instead of
        // failing later inside the loop.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(adapterStatuses, "it.adapterStatusMap");
        for (Map.Entry entry : adapterStatuses.entrySet()) {
            String msg =  "initAds: key:" + entry.getKey() + " value:" + entry.getValue();
            {
                // Log.d can throw outside a real Android runtime, such as in plain JVM tests, so
                // standard output is the fallback.
                try {
                    Log.d("AdManager",msg);
                } catch (Exception ea) {
                    System.out.println("AdManager " + msg);
                }
                // Logger.logger may be unset, so the extra sink is written only when present.
                LogSink sink = Logger.logger;
                if (sink != null) {
                    sink.log("AdManager", msg);
                }
            }

           
        }

    }
}
