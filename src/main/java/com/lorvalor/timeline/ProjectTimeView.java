/*
 * Shows a project's time in two labels inflated from a layout: a current-time label whose clicks
 * go to a ProjectTimeClickListener bound to this view, and a total-time label filled from a
 * millisecond value formatted by MediaUtils.formatDuration.
 */
package com.lorvalor.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrelio.blurvideoeditor.R;

import app.timeline.view.ProjectTimeClickListener;

import app.media.MediaUtils;

public class ProjectTimeView extends RelativeLayout {

    public TextView timeText, totalTimeText;

    public ProjectTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(getContext(), R.layout.view_project_time, this);

        timeText = (TextView) findViewById(R.id.projecttime_timetext);
        totalTimeText = (TextView) findViewById(R.id.projecttimee_totaltimetext);

        timeText.setOnClickListener(new ProjectTimeClickListener(this));
    }

    public long getCurrentTime() {
        return 0;
    }

    /**
     * Takes the total in milliseconds and only updates the label; the view keeps no copy of the
     * value.
     */
    public void setTotaltimeText(long ms) {
        String totalTimeString = MediaUtils.formatDuration(ms);
        totalTimeText.setText(totalTimeString);
    }
}
