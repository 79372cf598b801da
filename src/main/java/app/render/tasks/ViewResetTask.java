/*
 * Runnable that calls onPrepare on each listener in the renderer's renderListeners, in iteration
 * order. Listeners run on whatever thread runs this task, and a null renderer fails the Kotlin
 * null check at once.
 */
package app.render.tasks;

import kotlin.jvm.internal.Intrinsics;

import com.dalrelio.lseditor.render.RenderBase;

import java.util.Iterator;

public final class ViewResetTask implements Runnable {

    public final RenderBase renderer;

    public ViewResetTask(RenderBase renderBase) {
        this.renderer = renderBase;
    }

    @Override
    public final void run() {
        RenderBase renderBase = this.renderer;
        Intrinsics.checkNotNullParameter(renderBase, "this$0");
        Iterator<RenderBase.RenderListener> it = renderBase.renderListeners.iterator();
        while (it.hasNext()) {
            it.next().onPrepare();
        }
    }
}
