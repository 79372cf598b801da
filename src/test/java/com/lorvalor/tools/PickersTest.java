/*
 * Exercises the library's pickers against rows the test inserts into Robolectric's MediaStore
 * through MediaRows. The multi picker is checked for picking across both tabs and returning
 * MediaRecords with their selection index. The image and audio pickers are checked for the extras
 * they return on a tap. The selection strip is checked for drag reordering, and for edge scrolling
 * that only advances when the main looper runs. The helpers share one pattern: build the activity,
 * idle the main looper, then reach rows through findViewHolderForAdapterPosition, which needs the
 * list laid out.
 */
package com.lorvalor.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.mediapickeraar.activities.AudioPickerActivity;
import com.lorvalor.mediapickeraar.activities.ImagePickerActivity;
import com.lorvalor.mediapickeraar.activities.MediaPickerActivity;
import com.lorvalor.mediapickeraar.views.SelectedVideoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.util.List;

import app.media2.MediaRecord;
import model.VideoSource;

/** T4: the multi picker and the image and audio pickers on MediaStore rows the test made. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 64 zero bytes are enough content here. Width and height come from the row's own columns,
     * which the image picker hands back.
     */
    static Uri image() throws Exception {
        return MediaRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.png", "image/png", new byte[64],
                MediaStore.Images.Media.WIDTH, 400, MediaStore.Images.Media.HEIGHT, 300);
    }

    /**
     * Only bound rows have a view holder, so callers idle first; an unbound position throws on
     * itemView.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Only an UP is sent, at (1, 1); the row tests rely on that alone registering as a tap.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** "multiple": a video from the first tab and an image from the second, Complete returns both. */
    @Test
    public void picksSeveralAndReturnsResult() throws Exception {
        Uri video = MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", new byte[64],
                MediaStore.Video.Media.DURATION, 4000, MediaStore.Video.Media.RESOLUTION, "640x360");
        Uri image = image();
        // Every thumbnail request gets this 8x8 bitmap, since the inserted files hold no real
        // image.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class).putExtra("multiple", true);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        // The adapters appear only after loading, so this waits up to 100 × 20 ms = 2 s, idling
        // each round so posted results reach the views.
        for (int i = 0; i < 100 && (picker.videoAdapter == null || picker.imageAdapter == null); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        // Position 0 is the only video row inserted.
        tap(row(picker.videoSection.recyclerView, 0));
        picker.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(1, picker.viewPager.getCurrentItem());
        // (the test MediaStore lists every file under Images too: tap the picture's row)
        int at = 0;
        while (picker.imageAdapter.items.get(at).id != ContentUris.parseId(image)) at++;
        tap(row(picker.imageSection.recyclerView, at));
        // One card per pick, across both tabs, so there are two.
        assertEquals(2, picker.selectedList.container.getChildCount());

        picker.findViewById(R.id.videopicker_completeButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<MediaRecord> result = (List<MediaRecord>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        assertEquals(2, result.size());
        // index is the selection order: the video picked first gets 0, the image 1.
        assertEquals(ContentUris.parseId(video), result.get(0).id);
        assertEquals(0, result.get(0).index);
        assertEquals(ContentUris.parseId(image), result.get(1).id);
        assertEquals(1, result.get(1).index);
    }

    /** The image picker returns the tapped image's path, id and size. */
    @Test
    public void imagePickerReturnsImage() throws Exception {
        Uri image = image();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        idle();
        // Only one image row exists here, so position 0 is that image.
        tap(row(picker.fragment.recyclerView, 0));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(MediaRows.path(image), result.getStringExtra("path"));
        assertEquals(ContentUris.parseId(image), result.getLongExtra("id", 0));
        // 400 is the WIDTH column written in image().
        assertEquals(400, result.getIntExtra("width", 0));
    }

    /** The audio picker lists music and returns the tapped row's path, duration, id and title. */
    @Test
    public void audioPickerReturnsAudio() throws Exception {
        // IS_MUSIC 1 puts the row in the music list. DURATION 1000 ms is what comes back as the
        // "duration" extra.
        Uri song = MediaRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.wav", "audio/x-wav", MediaRows.wav(1),
                MediaStore.Audio.Media.IS_MUSIC, 1, MediaStore.Audio.Media.DURATION, 1000);
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        idle();
        // The click goes to the audioitem_main child, not to the row view itself.
        row(picker.recyclerView, 0).findViewById(R.id.audioitem_main).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(MediaRows.path(song), result.getStringExtra("path"));
        assertEquals(1000, result.getIntExtra("duration", 0));
        assertEquals(ContentUris.parseId(song), result.getLongExtra("id", 0));
        assertTrue(picker.isFinishing());
    }

    /** The multi picker with n video cards in its selection strip (ids 0..n-1). */
    static SelectedVideoList strip(int n) {
        // Bypasses the lists: onItemPicked is called directly with blank VideoSources and 8x8
        // bitmaps, so no MediaStore rows are needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class).putExtra("multiple", true);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        for (int i = 0; i < n; i++) {
            VideoSource video = new VideoSource();
            video.id = i;
            picker.onItemPicked(video, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        idle();
        return picker.selectedList;
    }

    /**
     * x is given in strip terms: getWidth() - 1 puts the finger at the strip's right edge.
     */
    static void touch(View card, int action, float rawX) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, action, rawX, 1, 0));
    }

    /** A card long-pressed and released in place stays put; one dropped past the last card goes last. */
    @Test
    public void dragDropsInPlaceOrAtEnd() {
        SelectedVideoList list = strip(2);
        View first = list.items.get(0).itemView;
        // A long press starts the drag. An UP with no move must leave the order as 0, 1.
        first.performLongClick();
        touch(first, MotionEvent.ACTION_UP, 1);
        assertEquals(0, list.getList().get(0).id);
        first.performLongClick();
        // Moving to the strip's last pixel, past the last card, and releasing there makes card 0
        // go last: the order becomes 1, 0.
        touch(first, MotionEvent.ACTION_MOVE, list.getWidth() - 1);
        touch(first, MotionEvent.ACTION_UP, list.getWidth() - 1);
        assertEquals(1, list.getList().get(0).id);
        assertEquals(0, list.getList().get(1).id);
    }

    /** Holding a dragged card at the right edge scrolls the strip, on the main thread. */
    @Test
    public void dragAtEdgeScrollsOnMainThread() throws Exception {
        SelectedVideoList list = strip(5);
        View first = list.items.get(0).itemView;
        first.performLongClick();
        touch(first, MotionEvent.ACTION_MOVE, list.getWidth() - 1);
        // 200 ms pass without idling. The scroll steps are posted to the main looper, so scrollX
        // stays 0 until idle() runs them.
        Thread.sleep(200);
        assertEquals(0, list.scrollView.getScrollX());
        idle();
        assertTrue(list.scrollView.getScrollX() > 0);
        // Ends the drag the test began.
        touch(first, MotionEvent.ACTION_UP, list.getWidth() - 1);
    }
}
