/*
 * Timeline container with setters for an editor, a handler, an init listener and an add-menu layer
 * id. setLimit and setMovingView log their arguments under the "TimelineBase" tag. setLimit also
 * reads the static MediaUtils.tmpRect.
 */
package app.timeline.view;

import android.graphics.Rect;
import android.util.Log;
import android.widget.RelativeLayout;

import app.media.MediaUtils;

import com.lorvalor.editor.EditObject;
import com.lorvalor.editor.EditorBase;

public class TimelineView extends RelativeLayout {

    public void setLimit(long durationTime) {
        // Logs the requested duration before anything else runs.
        Log.d("TimelineBase", "setLimit: "+durationTime);
        final Rect tmpRect = MediaUtils.tmpRect;
        final long tlMax = durationTime / 0L;
        throw null;
    }

    public int getScroll() {
        throw null;
    }

    public interface OnInitListener {

    }

    public void setEditor(final EditorBase editor_) {
    }

    public void setOnInitListener(OnInitListener onInitListener) {
    }

    public void setHandler(TimelineHandler timelineHandler) {
    }

    public void setTotaltimeText(long duration) {
        throw null;
    }

    public void setMovingView(EditObject param) {
        // Dereferences param for the log message, so param must not be null.
        Log.d("TimelineBase", "setMovingView: LAer ID:"+param.getLayer() + " objId:"+param.getId());
        throw null;

    }

    public void setAddMenu(int layerId) {
    }

    protected TimelineView() {
        super(null);
    }
}
