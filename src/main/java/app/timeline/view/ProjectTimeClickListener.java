/*
 * Click listener that keeps the ProjectTimeView given at construction as its target.
 */
package app.timeline.view;

import android.view.View;

import com.lorvalor.timeline.ProjectTimeView;

public final class ProjectTimeClickListener implements View.OnClickListener {

    public final ProjectTimeView timeView;

    public ProjectTimeClickListener(ProjectTimeView timeView) {
        this.timeView = timeView;
    }

    @Override
    public final void onClick(View v) {
        timeView.getClass();
        throw null;
    }
}
