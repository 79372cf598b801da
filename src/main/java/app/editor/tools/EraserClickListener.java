package app.editor.tools;

import android.view.View;

import intrinsics.Intrinsics;

import com.lorvalor.partialblur.editortools.PaintTab;

public final class EraserClickListener implements View.OnClickListener {

    public final PaintTab tab;

    public EraserClickListener(PaintTab paintTab) {
        this.tab = paintTab;
    }

    @Override
    public final void onClick(View view) {
        int i = PaintTab.DEFAULT_BRUSH_TYPE;
        PaintTab paintTab = this.tab;
        Intrinsics.checkNotNullParameter("this$0", paintTab);
        // Mirrors the brush listener: eraser selected and type 0, stored before applyBrush is
        // called.
        paintTab.getBrushButton().setSelected(false);
        paintTab.getEraserButton().setSelected(true);
        paintTab.brush_type = 0;
        paintTab.applyBrush();
    }
}
