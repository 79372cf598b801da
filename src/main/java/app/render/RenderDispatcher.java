/*
 * Handler that delivers each event code to the registered listeners in order. The codes are 0
 * start, 1 progress (obj is a Float), 2 complete, 3 destroy, 4 release, 5 error (arg1 is the code,
 * obj an Exception) and 6 message (arg1 is the code, obj a String); other codes are ignored.
 */
package app.render;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class RenderDispatcher extends Handler {
    public final ArrayList<RenderBase.RenderListener> listeners = new ArrayList<>();
    public final RenderBase renderer;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     */
    public RenderDispatcher(RenderBase renderer) {
        this.renderer = renderer;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        for (RenderBase.RenderListener listener : listeners) {
            // A null entry ends delivery, so listeners after it miss the event.
            if (listener == null) break;
            switch (inputMessage.what) {
                case 0:
                    listener.onStart();
                    break;
                case 1:
                    // Unboxes obj, which must be a Float.
                    float progress = (float) inputMessage.obj;
                    listener.onProgress(progress);
                    break;
                case 2: // complete
                    listener.onComplete(renderer);
                    break;
                case 3: // destroy
                    listener.onDestroy();
                    break;
                case 4: // release
                    listener.onRelease();
                    break;
                case 5: // error
                    listener.onError(renderer, inputMessage.arg1, (Exception) inputMessage.obj);
                    break;
                case 6: // normal message
                    listener.onMessage(inputMessage.arg1, (String) inputMessage.obj);
                    break;
            }
        }
    }
}
