/*
 * Loads the media picker's image list in two phases: the search and folder grouping run on
 * whatever thread calls run, and the adapter hookup is posted to the main thread. The posted block
 * checks destroyed while holding activity.lock and skips building an adapter if destroyed is
 * already set. Otherwise it attaches the adapter and refreshes the folder spinner.
 */
package androidx.appcompat.widget;

import com.lorvalor.mediapickeraar.activities.MediaPickerActivity;

import java.util.ArrayList;

import app.media2.MediaSearcher;
import mediapicker.lists.ImageListAdapter;
import model.ImageSource;

/**
 * The app's runnable that fills the media picker's image page (kind 2): off the main thread it
 * finds the images and groups them by folder; then, on the main thread, shows them unless the
 * picker is gone.
 */
public final class ImageScanner implements Runnable {
    public final int kind;
    public final Object target;

    public ImageScanner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        final MediaPickerActivity activity = (MediaPickerActivity) target;
        final ArrayList<ImageSource> images = MediaSearcher.findImages(activity);
        activity.imageFolders.groupByFolder(images);
        activity.imageFolderItems = activity.imageFolders.getFolders();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (activity.lock) {
                    if (activity.destroyed) return;
                    activity.imageAdapter = new ImageListAdapter(activity, images);
                    activity.imageAdapter.listener = activity.imageListener;
                }
                // The adapter is kept on imageSection whether or not its recyclerView exists yet;
                // only an existing recyclerView gets it set now.
                activity.imageSection.adapter = activity.imageAdapter;
                if (activity.imageSection.recyclerView != null)
                    activity.imageSection.recyclerView.setAdapter(activity.imageAdapter);
                // The spinner is refreshed only when tab 1 is selected; on any other tab it is
                // left as it is.
                if (activity.tabLayout.getSelectedTabPosition() == 1)
                    activity.updateFolderSpinner(1);
            }
        });
    }
}
