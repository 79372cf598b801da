/*
 * ConstraintLayout subclass with setters for a Listener, the video editor controller and a
 * PaintEdit; its Listener interface declares no methods.
 */
package app.editor.tools;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvalor.partialblur.objects.PaintEdit;

public final class PaintTab2 extends ConstraintLayout {

    protected PaintTab2() {
        super(null, null);
    }

    public void setListener(Listener listener) {
    }

    public void setEditor(VideoEditorController editor) {
    }

    public void setPaintEdit(PaintEdit paintEdit) {
        paintEdit.getLevel();
        throw null;
    }

    public interface Listener {
    }
}
