/*
 * Click handler for the paint tab's eraser button: selects eraser, deselects brush, sets
 * brush_type to 0 (brush uses 1), then calls applyBrush.
 */
package app.editor.tools;

import android.view.View;


import com.lorvalor.partialblur.editortools.PaintTab;

public final class EraserClickListener implements View.OnClickListener {

    public final PaintTab tab;

    public EraserClickListener(PaintTab paintTab) {
        this.tab = paintTab;
    }

    @Override
    public final void onClick(View view) {
        PaintTab paintTab = this.tab;
        paintTab.getBrushButton().setSelected(false);
        paintTab.getEraserButton().setSelected(true);
        paintTab.brush_type = 0;
        paintTab.applyBrush();
    }
}
