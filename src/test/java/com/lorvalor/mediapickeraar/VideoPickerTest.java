/*
 * Tests the video picker against two MediaStore rows in different folders, one older and one
 * newer. Each test calls start() first. It inserts the rows, makes thumbnail loads return an 8x8
 * bitmap, launches the picker in single-pick mode and drains the main looper so the list is
 * filled. The listing test checks durations, thumbnails, the folder spinner and the tap result.
 * The preview test checks the long-press dialog and how it closes.
 */
package com.lorvalor.mediapickeraar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.mediapickeraar.activities.VideoPickerActivity;
import com.lorvalor.tools.MediaRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;

import app.media2.MediaRecord;


/** The video picker (P1, P2) on two MediaStore videos in two folders. */
@RunWith(RobolectricTestRunner.class)
public class VideoPickerTest {
    /**
     * The _ID of b.mp4, which start() sets and the tap test compares against the returned
     * MediaRecord.
     */
    long movie;

    /** A video row in MediaStore (under dir) with an empty file; returns its _ID. */
    public static long insert(String name, String dir, String resolution, int duration, long modified) {
        try {
            // ContentUris.parseId takes the row id from the end of the inserted URI. The file
            // contents are empty, and column names and values alternate after them.
            return ContentUris.parseId(MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, "video/mp4", new byte[0],
                    MediaStore.Video.Media.RELATIVE_PATH, dir, MediaStore.Video.Media.RESOLUTION, resolution,
                    MediaStore.Video.Media.DURATION, duration, MediaStore.Video.Media.DATE_MODIFIED, modified));
        } catch (Exception e) {
            // Any insert failure fails the test at once, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Two videos in MediaStore (DCIM/Camera newest, Movies), then the picker as the main screen starts it. */
    VideoPickerActivity start() {
        // a.mp4 is the newer file (modified 2000 against 1000). Its 61000 ms duration is the
        // "00:01:01" expected in row 0, so the list runs newest first.
        insert("a.mp4", "DCIM/Camera/", "1280x720", 61000, 2000);
        movie = insert("b.mp4", "Movies/", "640x480", 3000, 1000);
        // Thumbnail loads need a bitmap, or the thumbnail view gets no drawable.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Because "multiple" is false, a single tap picks the video and finishes the picker.
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class,
                new Intent().putExtra("multiple", false)).setup().get();
        // The list loads through posted work, and this runs it before start() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    View row(VideoPickerActivity picker, int i) {
        MyRecyclerView list = picker.findViewById(R.id.recyclerview);
        // Only bound positions have a view holder, so i must be a row that is laid out.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** P1: lists both videos with duration and thumbnail, filters by folder, a tap returns "item". */
    @Test
    public void listsFiltersAndReturnsPick() throws Exception {
        VideoPickerActivity picker = start();
        assertEquals(2, picker.videoAdapter.getItemCount());
        // 61000 ms is 1 minute 1 second, which shows as 00:01:01.
        assertEquals("00:01:01", ((TextView) row(picker, 0).findViewById(R.id.title)).getText().toString());
        // Thumbnails load off the main thread. This polls up to 50 times at 20 ms, about one
        // second, and idles the looper each round so the posted result lands.
        for (int i = 0; i < 50 && ((ImageView) row(picker, 0).findViewById(R.id.thumbnail)).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, row(picker, 0).findViewById(R.id.thumbnail).getVisibility());
        assertNotNull(((ImageView) row(picker, 0).findViewById(R.id.thumbnail)).getDrawable());

        Spinner folders = (Spinner) picker.menu.findItem(R.id.mp_toolbar_folderspinner).getActionView();
        // There are three entries: position 0 and the two folders, whose order isn't fixed. The
        // next line finds the index of Movies.
        assertEquals(3, folders.getCount());
        int movies = folders.getItemAtPosition(1).equals("Movies") ? 1 : 2;
        // The listener is called directly, with the index as both position and id, which skips
        // spinner touch handling.
        folders.getOnItemSelectedListener().onItemSelected(folders, null, movies, movies);
        shadowOf(Looper.getMainLooper()).idle();
        // After filtering only b.mp4 is left.
        assertEquals(1, picker.videoAdapter.getItemCount());

        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (1,1) is enough for the row's touch handling to count as a tap.
        row(picker, 0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(picker.isFinishing());
        MediaRecord item = (MediaRecord) shadowOf(picker).getResultIntent().getSerializableExtra("item");
        assertEquals(movie, item.id);
        // The index is the row's position in the filtered list, so it is 0.
        assertEquals(0, item.index);
    }

    /** P2: a long press opens the preview with the video's details; the next tap closes it. */
    @Test
    public void longPressPreview() {
        VideoPickerActivity picker = start();
        // Row 1 is the older b.mp4, so its 640x480 resolution is what the preview shows.
        row(picker, 1).performLongClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals("640x480", ((TextView) preview.findViewById(R.id.mp_videopv_resolution)).getText().toString());
        long t = SystemClock.uptimeMillis();
        // While the preview is open, the same up event only closes it; nothing is picked and the
        // picker stays open.
        row(picker, 1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(preview.isShowing());
        assertFalse(picker.isFinishing());
    }
}
