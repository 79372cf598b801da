package com.lorvalor.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.media2.MediaRecord;

/** T4: the multi picker and the image and audio pickers on MediaStore rows the test made. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void rows(Uri uri, List<String> columns, Object[]... rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(columns);
        cursor.setResults(rows);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
    }

    String file(String name) throws Exception {
        File f = dir.newFile(name);
        f.createNewFile();
        return f.getPath();
    }

    static void tap(RecyclerView list, int position, int viewId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = viewId == 0 ? row : row.findViewById(viewId);
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** "multiple": a video from the first tab and an image from the second, Complete returns both. */
    @Test
    public void picksSeveralAndReturnsResult() throws Exception {
        rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Arrays.asList("_id", "title", "_data", "mime_type", "resolution", "duration"),
                new Object[]{7L, "clip", file("clip.mp4"), "video/mp4", "640x360", 4000});
        rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Arrays.asList("_id", "title", "_data", "mime_type", "height", "width"),
                new Object[]{9L, "photo", file("photo.png"), "image/png", 300, 400});
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class).putExtra("multiple", true);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && (picker.videoAdapter == null || picker.imageAdapter == null); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        tap(picker.videoSection.recyclerView, 0, 0);
        picker.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(1, picker.viewPager.getCurrentItem());
        tap(picker.imageSection.recyclerView, 0, 0);
        assertEquals(2, picker.selectedList.items.size());

        picker.findViewById(R.id.videopicker_completeButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<MediaRecord> result = (List<MediaRecord>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        assertEquals(2, result.size());
        assertEquals(7L, result.get(0).id);
        assertEquals(0, result.get(0).index);
        assertEquals(9L, result.get(1).id);
        assertEquals(1, result.get(1).index);
    }

    /** The image picker returns the tapped image's path, id and size. */
    @Test
    public void imagePickerReturnsImage() throws Exception {
        String path = file("photo.png");
        rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Arrays.asList("_id", "title", "_data", "mime_type", "height", "width"),
                new Object[]{9L, "photo", path, "image/png", 300, 400});
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        idle();
        tap(picker.fragment.recyclerView, 0, 0);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(path, result.getStringExtra("path"));
        assertEquals(9L, result.getLongExtra("id", 0));
        assertEquals(400, result.getIntExtra("width", 0));
    }

    /** The audio picker lists music and returns the tapped row's path, duration, id and title. */
    @Test
    public void audioPickerReturnsAudio() throws Exception {
        String path = file("song.wav");
        rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                Arrays.asList("_id", "title", "_data", "is_music", "duration"),
                new Object[]{5L, "Song", path, 1, 3000});
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        idle();
        RecyclerView list = picker.recyclerView;
        System.out.println("DBG count=" + picker.adapter.getItemCount() + " w=" + list.getWidth() + " h=" + list.getHeight() + " children=" + list.getChildCount()+ " lm=" + list.getLayoutManager());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audioitem_main).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(path, result.getStringExtra("path"));
        assertEquals(3000, result.getIntExtra("duration", 0));
        assertEquals("Song", result.getStringExtra("title"));
        assertTrue(picker.isFinishing());
    }
}
