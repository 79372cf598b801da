/*
 * Keeps a MediaPickerActivity's view pager and folder spinner in step with its tab layout: the
 * selected tab's position serves as both the page index and the spinner's tab index.
 */
package callbacks;

import com.google.android.material.tabs.TabLayout;
import com.lorvalor.mediapickeraar.activities.MediaPickerActivity;

/**
 * A tap on a picker tab shows its page and that tab's folders in the spinner.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MediaPickerActivity activity;

    public TabSelectedListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
        activity.updateFolderSpinner(tab.getPosition());
    }

    /**
     * Leaving a tab or tapping it again changes nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
