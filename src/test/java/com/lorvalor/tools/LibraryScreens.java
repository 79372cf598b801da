/*
 * Starts each library screen with the inputs a caller would give and returns them for screenshots.
 * These are the video tools on a MediaStore video row, the audio trimmer on a 3 s WAV trimmed to
 * 0.5–2.5 s, the photo crop on a generated gradient PNG, and the media and audio pickers. Files go
 * into the app's cache directory, and the list keeps that order.
 */
package com.lorvalor.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.lorvalor.media.objects.AudioObject;
import com.lorvalor.media.objects.ImageObject;
import com.lorvalor.mediapickeraar.activities.AudioPickerActivity;
import com.lorvalor.mediapickeraar.activities.MediaPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** For the run command (screens.ScreensRun): each library screen started as the README's examples do. */
public final class LibraryScreens {

    public static List<Activity> start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The video row's file holds WAV bytes, so its sound can be decoded in the test. DURATION
        // is in milliseconds.
        Uri row = MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", MediaRows.wav(4),
                MediaStore.Video.Media.DURATION, 4000, MediaStore.Video.Media.RESOLUTION, "640x360");
        VideoToolsActivity tools = VideoToolsActivityTest.start(ContentUris.parseId(row), MediaRows.path(row));
        // surface() reports the preview surface as created, so the preview can draw before the
        // shot.
        VideoToolsActivityTest.surface(tools);

        File wav = new File(app.getCacheDir(), "tone.wav");
        Files.write(wav.toPath(), MediaRows.wav(3));
        AudioObject audio = new AudioObject(wav.getPath());
        audio.setTrimStartEnd(500_000L, 2_500_000L);
        Activity trim = Robolectric.buildActivity(AudioTrimActivity.class,
                new Intent(app, AudioTrimActivity.class).putExtra("audioObject", new Gson().toJson(audio))).setup().get();

        File png = new File(app.getCacheDir(), "photo.png");
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // Red rises with x and green with y, from 0 up to just under 255, while blue stays at 160:
        // at (200, 150) the pixel is 127, 127, 160.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 400; x++) picture.setRGB(x, y, (x * 255 / 400) << 16 | (y * 255 / 300) << 8 | 160);
        ImageIO.write(picture, "png", png);
        Activity crop = Robolectric.buildActivity(PhotoCropTool.class, new Intent(app, PhotoCropTool.class)
                .putExtra("ImageObject", new Gson().toJson(new ImageObject(png.getPath()))).putExtra("cropRatioType", 1)).setup().get();

        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                new Intent(app, MediaPickerActivity.class).putExtra("multiple", true)).setup().get();
        Activity audioPicker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        // Twenty rounds of a 20 ms sleep and an idle give work on other threads time to post back,
        // and each idle runs what was posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return Arrays.asList(tools, trim, crop, picker, audioPicker);
    }
}
