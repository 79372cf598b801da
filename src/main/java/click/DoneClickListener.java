/*
 * A click listener that acts by kind: only kind 2 does anything, casting target to PaintTab and
 * calling its listener's onDone.
 */
package click;

import android.view.View;

import com.lorvalor.partialblur.editortools.PaintTab;

/**
 * Kind 2: the paint tab's done button, which hands over to the tab's listener.
 */
public final class DoneClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DoneClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            ((PaintTab) target).getListener().onDone();
        }
    }
}
