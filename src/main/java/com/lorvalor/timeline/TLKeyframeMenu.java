/*
 * Keyframe menu bar built from a layout with four buttons. Each button has its own integer tag
 * (set 0, delete 1, done 2, setting 3), and one shared click listener tells them apart by that
 * tag. A separate touch listener is attached to a keyframe view through setKeyframeView and reacts
 * when the finger lifts, using the timeline given through setTimelineBase. setSettingController
 * hides the setting button.
 */
package com.lorvalor.timeline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrelio.blurvideoeditor.R;

import settings.SettingController;

import app.timeline.view.KeyframeView;
import app.timeline.view.TimelineView;

public class TLKeyframeMenu extends RelativeLayout {

    public View deleteButton, settingButton;
    public Button setButton;

    public TimelineView timelineBase;

    /*****************************************************************************************************************/
    public TLKeyframeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);


        View.inflate(getContext(), R.layout.view_keyframe_menu, this);

        /* Initialize variables */
        TextView frameNumberText = (TextView) findViewById(R.id.keyframe_frame_number);

        deleteButton = findViewById(R.id.keyframe_delete);
        deleteButton.setTag(1);
        // timelineMenuClickListener is a field initializer, so it is already assigned when this
        // constructor body runs, even though it is declared further down.
        deleteButton.setOnClickListener(timelineMenuClickListener);
        setButton = (Button) findViewById(R.id.keyframe_set);
        setButton.setTag(0);
        setButton.setOnClickListener(timelineMenuClickListener);
        settingButton = findViewById(R.id.setting_but);
        settingButton.setTag(3);
        settingButton.setOnClickListener(timelineMenuClickListener);
        View doneButton =  findViewById(R.id.keyframe_done);
        doneButton.setTag(2);
        doneButton.setOnClickListener(timelineMenuClickListener);

        Handler handler = new Handler(Looper.getMainLooper());
    }

    /*****************************************************************************************************************/
    /* Setup functions */

    View.OnClickListener timelineMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in the constructor, so only views that were given a tag
            // can reach this listener.
            int tag = (int) v.getTag();
            if (tag == 0) {
                timelineBase.getClass();
                throw null;
            }
            else if (tag == 1) {
                throw null;
            }
            else if (tag == 2) {
                throw null;
            }
            else if (tag == 3) {
                throw null;
            }
        }
    };

    public final View.OnTouchListener keyframeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // performClick runs on every event of the gesture, down and move included. Returning
            // true below keeps this view receiving the rest of the gesture.
            v.performClick();
            int action = event.getAction();
            // timelineBase is dereferenced on ACTION_UP, so setTimelineBase has to run before a
            // keyframe gesture ends.
            if (action == MotionEvent.ACTION_UP) {
                float x = event.getRawX();
                timelineBase.getClass();
                throw null;
            }
            return true;
        }
    };

    public void setTimelineBase(TimelineView timeline) {
        timelineBase = timeline;
    }

    public void setKeyframeView(KeyframeView keyframeView) {
        keyframeView.setOnTouchListener(keyframeTouchListener);
    }

    public void setSettingController(SettingController controller) {
        settingButton.setVisibility(View.GONE);
    }
}
