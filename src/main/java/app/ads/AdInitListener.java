package app.ads;

import android.util.Log;

import bc.i_2;
import editor.core.KeyValueSink;
import app.editor.tasks.Logger;

import java.util.Map;

public final class AdInitListener implements y3.b_2 {
    public AdInitListener()
    {

    }

    @Override
    public final void a(y3.a_2 it)
    {
        // Each adapter entry goes to logcat and, when set, to Logger.logger.
        Map<String,Object> k = it.n();
        i_2.d("it.adapterStatusMap", k);
        for (Map.Entry entry : k.entrySet()) {
            String msg =  "initAds: key:" + (String)entry.getKey() + " value:" + entry.getValue();
            {
                i_2.e("msg", msg);
                try {
                    // Falls back to standard output when Log.d throws.
                    Log.d("AdManager",msg);
                } catch (Exception ea) {
                    System.out.println("AdManager " + msg);
                }
                // Skipped while no sink is set.
                KeyValueSink ase = Logger.logger;
                if (ase != null) {
                    ase.onUnset("AdManager", msg);
                }
            }

           
        }

    }
}
