/*
 * Click handler for the paint tab's brush button: selects brush, deselects eraser, sets brush_type
 * to 1 (eraser uses 0), then calls applyBrush.
 */
package app.editor.tools;

import android.view.View;


import com.lorvalor.partialblur.editortools.PaintTab;

public final class BrushClickListener implements View.OnClickListener {

    public final PaintTab tab;

    public BrushClickListener(PaintTab paintTab) {
        this.tab = paintTab;
    }

    @Override
    public final void onClick(View view) {
        PaintTab paintTab = this.tab;
        paintTab.getBrushButton().setSelected(true);
        paintTab.getEraserButton().setSelected(false);
        paintTab.brush_type = 1;
        paintTab.applyBrush();
    }
}
