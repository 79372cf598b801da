package app.render.tasks;

import kotlin.jvm.internal.Intrinsics;

import com.dalrelio.lseditor.render.RenderBase;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewScaleTask implements Runnable {

    public final RenderBase renderer;
    /**
     * Captured when the task is built, so listeners get the value from that moment, not a later
     * one.
     */
    public final float scale;

    public ViewScaleTask(RenderBase renderBase, float f) {
        this.renderer = renderBase;
        this.scale = f;
    }

    @Override
    public final void run() {
        RenderBase renderBase = this.renderer;
        float f = this.scale;
        Intrinsics.checkNotNullParameter(renderBase, "this$0");
        // Needs an ArrayList. Changing the list from inside onProgress makes the iterator throw.
        Iterator<RenderBase.RenderListener> it = ((ArrayList<RenderBase.RenderListener>) renderBase.renderListeners).iterator();
        while (it.hasNext()) {
            it.next().onProgress(f);
        }
    }
}
