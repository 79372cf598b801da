/*
 * Runs on a background thread to list the videos and fill the activity's videoFolders and
 * videoFolderItems, then posts the adapter setup to the UI thread.
 */
package callbacks;

import com.lorvalor.mediapickeraar.activities.MediaPickerActivity;

import java.util.ArrayList;

import app.media2.MediaSearcher;
import mediapicker.lists.VideoListAdapter;
import model.VideoSource;

/**
 * Off the main thread: finds the videos and groups them by folder; then, on the main thread,
 * shows them in the video page unless the picker is gone.
 */
public final class VideoScanner implements Runnable {
    public final MediaPickerActivity activity;

    public VideoScanner(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList<VideoSource> videos = MediaSearcher.findVideos(activity);
        activity.videoFolders.groupByFolder(videos);
        activity.videoFolderItems = activity.videoFolders.getFolders();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked under the activity's lock, so once destroyed is set no adapter is
                // created or given the item listener.
                synchronized (activity.lock) {
                    if (activity.destroyed) return;
                    activity.videoAdapter = new VideoListAdapter(activity, videos);
                    activity.videoAdapter.listener = activity.itemListener;
                }
                // The section keeps the adapter even while its RecyclerView doesn't exist yet.
                activity.videoSection.adapter = activity.videoAdapter;
                if (activity.videoSection.recyclerView != null)
                    activity.videoSection.recyclerView.setAdapter(activity.videoAdapter);
                // The spinner is refreshed here only while tab 0 is showing; when that tab is
                // picked later, TabSelectedListener refreshes it.
                if (activity.tabLayout.getSelectedTabPosition() == 0)
                    activity.updateFolderSpinner(0);
            }
        });
    }
}
