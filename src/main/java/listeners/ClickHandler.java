/*
 * Serves a host passed as Object and a kind number, and only kind 1 acts, casting the host to
 * ProjectTimeView. The time-input listener clamps the entered time to the timeline's limit, then
 * feeds that one value to both the timeline and its handler.
 */
package listeners;

import android.view.View;

import com.dalrelio.lseditor.timeline.ProjectTimeView;

import app.timeline.Timeline;
import ui.popup2.TimeInputDialog;

/**
 * Click on the timeline's time label (kind 1): asks for a time and moves the timeline and the
 * editor there (at most to the timeline's limit).
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object host;
    public final int kind;

    public ClickHandler(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            Timeline timeline = ((ProjectTimeView) host).getTimelineBase();
            TimeInputDialog dialog = new TimeInputDialog(v.getContext());
            dialog.listener = time -> {
                // For example, with a limit of 8_000 an entered 9_500 becomes 8_000, while 3_000
                // passes unchanged.
                long t = Math.min(time, timeline.getLimitTime());
                // The scroll and the seek get the same clamped value, so the timeline view and the
                // playback position agree.
                timeline.onScroll(t);
                timeline.timelineHandler.onSeek(t);
            };
        }
    }
}
