/*
 * Base for one image load aimed at a target, which subclasses finish through complete or error.
 * The target is held only through a TargetReference registered on the dispatcher's reference
 * queue. That reference carries its action, so whoever polls the queue can tell which action lost
 * its target once the target is collected.
 */
package app.imageload;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class ImageAction<T>
{
    public final int memoryPolicy;
    public final Timeline dispatcher;
    public final TimelineObjectView request;
    public final TargetReference targetRef;

    public final Object tag;

    public boolean cancelled;
    public boolean noFade;

    public final int targetWidth;
    public final int targetHeight;
    public final String key;

    public ImageAction(Timeline dispatcher, Object target, TimelineObjectView request, String key)
    {
        this.dispatcher = dispatcher;
        this.request = request;
        // The target is only held weakly
        this.targetRef = new TargetReference<>(this, target, dispatcher.referenceQueue);

        // Memory policy and target size are fixed at 0 here, and the tag is the action itself.
        this.memoryPolicy = 0;
        this.targetWidth = 0;
        this.targetHeight = 0;
        this.key = key;
        this.tag = this;
    }

    public void cancel()
    {
        cancelled = true;
    }

    public final T getTarget()
    {
        return targetRef == null ? null : (T)targetRef.get();
    }

    public abstract void complete(Bitmap result, Timeline.Layer from);

    public abstract void error(Exception e);

    public static final class TargetReference<M> extends WeakReference<M>
    {
        public final ImageAction action;

        public TargetReference(ImageAction action, M referent, ReferenceQueue<? super M> q)
        {
            super(referent, q);
            this.action = action;
        }
    }
}
