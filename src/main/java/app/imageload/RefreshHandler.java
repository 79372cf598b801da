/*
 * Each handled message reposts an empty one 1000 ms later, so a single message starts a repeating
 * tick.
 */
package app.imageload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class RefreshHandler extends Handler
{
    public RefreshHandler(Looper looper)
    {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        sendMessageDelayed(obtainMessage(), 1000L);
    }
}
