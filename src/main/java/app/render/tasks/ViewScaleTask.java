/*
 * Runnable that calls onProgress on each listener in the renderer's renderListeners, passing the
 * progress fixed at construction, so each task reports one value. Listeners run on whatever thread
 * runs this task, and a null renderer fails the Kotlin null check.
 */
package app.render.tasks;

import kotlin.jvm.internal.Intrinsics;

import com.dalrelio.lseditor.render.RenderBase;

import java.util.Iterator;

public final class ViewScaleTask implements Runnable {

    public final RenderBase renderer;
    public final float progress;

    public ViewScaleTask(RenderBase renderBase, float progress) {
        this.renderer = renderBase;
        this.progress = progress;
    }

    @Override
    public final void run() {
        RenderBase renderBase = this.renderer;
        float progress = this.progress;
        Intrinsics.checkNotNullParameter(renderBase, "this$0");
        Iterator<RenderBase.RenderListener> it = renderBase.renderListeners.iterator();
        while (it.hasNext()) {
            it.next().onProgress(progress);
        }
    }
}
