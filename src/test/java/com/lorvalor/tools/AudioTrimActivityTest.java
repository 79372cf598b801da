/*
 * Starts AudioTrimActivity with an AudioObject serialized by Gson under "audioObject" and checks
 * it end to end: the duration and waveform from the file, a thumb drag that moves trimEnd,
 * playback of the trimmed range into ShadowAudioTrack, and the result returned by the complete
 * menu item. A second case feeds a file that is not audio and expects a dialog whose positive
 * button finishes the screen. Each test writes its input into the TemporaryFolder.
 */
package com.lorvalor.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalrelio.blurvideoeditor.R;
import com.google.gson.Gson;
import com.lorvalor.media.objects.AudioObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;


/** T2: AudioTrimActivity started as a caller does, with "audioObject". */
@RunWith(RobolectricTestRunner.class)
public class AudioTrimActivityTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * trimEnd is in microseconds. After setup() the main looper is drained, so work the activity
     * posted there has run before the caller inspects it.
     */
    AudioTrimActivity start(File file, long trimEnd) {
        AudioObject audio = new AudioObject(3L, file.getPath());
        audio.setTrimStartEnd(0, trimEnd);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimActivity.class)
                .putExtra("audioObject", new Gson().toJson(audio));
        AudioTrimActivity trim = Robolectric.buildActivity(AudioTrimActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return trim;
    }

    /** Duration from the decoder, waveform, drag the end thumb, play the range to its end, Done returns it. */
    @Test
    public void trimsPlaysAndReturns() throws Exception {
        File wav = dir.newFile("tone.wav");
        java.nio.file.Files.write(wav.toPath(), MediaRows.wav(2));
        AudioTrimActivity trim = start(wav, 2_000_000L);
        // The duration is not set in the intent, so it must come from the file: a 2 s WAV gives
        // 2_000_000 µs.
        assertEquals(2_000_000L, trim.audioObject.duration);
        assertNotNull(trim.waveformView.waveform);
        assertTrue(trim.waveformView.getChildCount() > 0);

        long t = SystemClock.uptimeMillis();
        // The touch starts at x = waveWidth, where the end thumb sits for a full-length trim, and
        // moves to half: on a 2 s file that is 1_000_000 µs, checked to within one pixel's worth
        // (usPerPixel).
        float end = trim.waveWidth;
        trim.timelineContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, end, 10, 0));
        trim.timelineContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, end / 2, 10, 0));
        trim.timelineContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, end / 2, 10, 0));
        assertEquals(1_000_000L, trim.audioObject.trimEnd, trim.usPerPixel);
        // -1 means no thumb is held once the finger is up.
        assertEquals(-1, trim.draggedThumb);

        // A one-element array lets the listener lambda add up the bytes the shadow AudioTrack
        // receives.
        int[] played = {0};
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
        trim.playButton.performClick();
        // the reader decodes the range to the AudioTrack (PCM s16le stereo 44.1 kHz) and reports its end
        for (int i = 0; i < 100 && trim.playing; i++) Thread.sleep(20);
        // One second of range at 44100 frames × 4 bytes (16-bit stereo) is 176400 bytes, allowing
        // 4096 bytes either way.
        assertEquals(44100 * 4, played[0], 4096);
        // Idling runs what was posted to the main thread, so the end report has been handled
        // before playing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trim.playing);

        shadowOf(trim).clickMenuItem(R.id.videotools_topbar_complete);
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        // The result comes back as Gson JSON under the same key, so it is parsed with the same
        // class.
        AudioObject result = new Gson().fromJson(shadowOf(trim).getResultIntent().getStringExtra("audioObject"), AudioObject.class);
        assertEquals(trim.audioObject.trimEnd, result.trimEnd);
        assertEquals(2_000_000L, result.duration);
    }

    /** A file the decoder can't read shows the unsupported-format dialog; OK closes the screen. */
    @Test
    public void unsupportedFileShowsDialog() throws Exception {
        // An .mp3 name with text content: the extension alone does not make the file readable.
        File notAudio = dir.newFile("notes.mp3");
        java.nio.file.Files.write(notAudio.toPath(), "not audio".getBytes());
        AudioTrimActivity trim = start(notAudio, 1_000_000L);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trim.isFinishing());
    }
}
