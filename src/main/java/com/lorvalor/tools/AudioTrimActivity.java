/*
 * Screen for choosing the start and end of an audio clip. onCreate restores the AudioObject as
 * JSON from saved state or the launching intent and opens it in a native player. After layout it
 * maps the microsecond duration onto the waveform width as usPerPixel, places two thumbs and a
 * shaded mask, and starts waveform rendering. Dragging goes through moveThumb, which clamps the
 * thumbs, writes trimStart or trimEnd and redraws the labels and mask. Play starts a background
 * tick loop that posts to ProgressHandler about every 33 ms to move the play bar. The complete
 * menu item returns the edited object as JSON with RESULT_OK.
 */
package com.lorvalor.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalrelio.blurvideoeditor.R;
import com.dalrelio.ffimp.FFExeption;
import com.lorvalor.media.objects.AudioObject;
import com.lorvalor.media.players.SimpleAudioPlayerNat;

import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.AudioReader;
import app.media.MediaUtils;
import editor.ui.AudioTrimBackListener;
import editor.ui.AudioTrimTouchListener;
import editor.ui.AudioTrimPlayAnimRunnable;
import editor.ui.AudioTrimFinishListener;
import com.lorvalor.media.tools.WaveformView;
import com.lorvalor.waveform.WaveformRenderer;

import java.lang.ref.WeakReference;

public class AudioTrimActivity extends AppCompatActivity {

    public AudioObject audioObject;

    public RelativeLayout timelineContainer;
    public WaveformView waveformView;
    /**
     * Index 0 is the start thumb and index 1 the end thumb; moveThumb and drawTrimMask index this
     * array by that number.
     */
    public final View[] thumbs = new View[2];
    public ImageView playButton, shadowView;
    public Toolbar topBar;
    public View playBar;
    public TextView totalTimeText, startTimeText, endTimeText, trimmedTimeText;

    public int waveWidth;
    /**
     * Microseconds of audio per waveform pixel, set once after layout; every pixel-to-time
     * conversion in this class multiplies or divides by it.
     */
    public long usPerPixel;
    public int thumbWidth;
    public int thumbHeight;

    /**
     * Toggled only by the play button; it is true while a PlaybackRunnable thread is ticking.
     */
    public boolean playing;
    public SimpleAudioPlayerNat player;
    /**
     * Wall-clock time of the last play press; ProgressHandler subtracts it from the current time
     * to get elapsed playback.
     */
    public long playStartMillis;
    public Canvas canvas;
    public Bitmap maskBitmap;

    /**
     * Created when the activity is constructed, so it already exists when onCreate hands it to the
     * player.
     */
    public final SimpleAudioPlayerNat.AudioFinishCallback playerCallback = new TrimPlayerListener(this);

    /**
     * Index of the thumb being dragged: 0 start, 1 end, -1 between gestures.
     */
    public int draggedThumb = -1;

    /**
     * Finish callback of the player; SimpleAudioPlayerNat reaches this screen through it.
     */
    public static final class TrimPlayerListener implements SimpleAudioPlayerNat.AudioFinishCallback {
        public final AudioTrimActivity activity;

        public TrimPlayerListener(AudioTrimActivity activity) {
            this.activity = activity;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_crop);

        /* Initialize Viewss */
        timelineContainer = findViewById(R.id.audiotrim_timelinecont);
        waveformView = findViewById(R.id.audiotrim_waveform);
        thumbs[0] = findViewById(R.id.audiotrim_thumb1);
        thumbs[1] = findViewById(R.id.audiotrim_thumb2);
        shadowView = findViewById(R.id.audiotrim_shadow);
        playButton = findViewById(R.id.audiotrim_playBut);
        playBar = findViewById(R.id.audiotrim_playBar);
        topBar = findViewById(R.id.audiotrim_topbar);
        totalTimeText = findViewById(R.id.audiotrim_totalTime);
        startTimeText = findViewById(R.id.audiotrim_startTime);
        endTimeText = findViewById(R.id.audiotrim_endTime);
        trimmedTimeText = findViewById(R.id.audiotrim_trimedTime);

        /* Setup ToolBar */
        topBar.setSubtitle(R.string.audiotools_subtitle);
        topBar.setTitle(R.string.audio_tool);
        getDelegate().setSupportActionBar(topBar);
        topBar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        topBar.setNavigationOnClickListener(new AudioTrimBackListener(this));


        /* Load audioObject */
        String audio_json = null;
        // Saved state takes precedence, so a recreated screen keeps the trim edits instead of
        // reloading the intent's object.
        if (savedInstanceState != null) {
            audio_json = savedInstanceState.getString("audioObject");
        } else {
            audio_json = getIntent().getStringExtra("audioObject");
        }
        if (audio_json != null && !audio_json.isEmpty()) {
            audioObject = new Gson().fromJson(audio_json, AudioObject.class);
        } else {
            audioObject = null;
        }

        /* Inititalize player */

        player = new SimpleAudioPlayerNat();
        // If the native decoder rejects the file, the player is dropped and a dialog that cannot
        // be dismissed is shown. The return skips the waveform,
        // play-button, handler and label setup.
        try {
            player.startPlayback(audioObject.path);
        } catch (FFExeption e) {
            player = null;
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            builder.setTitle("Unsupprted Audio Format").setMessage("Audio Format is unsupported")
                    .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new AudioTrimFinishListener(this)).show();
            return;
        }
        Log.d("AudioTrimAct", "onCreate Duration:"+player.decoder.getDuration());
        // The stored duration comes from the decoder rather than the JSON, so the later layout
        // math uses the value the decoder reports.
        audioObject.setDuration(player.decoder.getDuration());
        player.finishCallback = playerCallback;
        // The decoder end is given in milliseconds, hence trimEnd/1000; moveThumb updates it the
        // same way when the end thumb moves.
        player.decoder.setEnd((int) (audioObject.trimEnd/1000));

        /* Setup waveformView */
        MediaUtils.onNextPreDraw(waveformView, new Runnable() {
            @Override
            public void run() {
                // Runs just before the next draw, after layout, so the waveform and thumbs report
                // their measured widths.
                waveWidth = waveformView.getWidth();
                // Integer division. If the duration is smaller than the width in pixels, this is
                // 0, and the divisions below by usPerPixel throw.
                usPerPixel = audioObject.duration/waveWidth;
                thumbWidth = thumbs[1].getWidth();
                // Provisional position at the right edge; it is replaced below once trimEnd is
                // converted to pixels.
                thumbs[1].setX(waveWidth - thumbWidth);

                // Touch handling is attached only once usPerPixel and thumbWidth are known,
                // because dragging converts pixels back to time with them.
                timelineContainer.setOnTouchListener(new AudioTrimTouchListener(AudioTrimActivity.this));

                /* Initalize Mask */
                int w = waveWidth;
                int h = waveformView.getHeight();
                canvas = new Canvas();
                canvas.drawColor(Color.LTGRAY);
                // The mask bitmap has the waveform's size, so its x coordinates line up with the
                // thumbs' positions.
                maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(maskBitmap);

                /* Position Thumbs */
                int startPos = (int) (audioObject.trimStart/usPerPixel);
                thumbs[0].setX(startPos);
                // A thumb's X is its left edge, so thumbWidth is subtracted to make the end
                // thumb's right edge sit on the trimEnd pixel.
                startPos = (int) (audioObject.trimEnd/usPerPixel) - thumbWidth;
                thumbs[1].setX(startPos);

                // The mask leaves clear the span from the start thumb's left edge to the end
                // thumb's right edge.
                drawTrimMask((int) thumbs[0].getX(), (int) (thumbs[1].getX() + thumbWidth));

                /* Draw the waveform, one bucket of samples per pixel */
                WaveformRenderer renderer = new WaveformRenderer(AudioTrimActivity.this, audioObject.path,
                        waveformView, waveWidth, waveformView.getHeight());
                waveformView.waveform = renderer;
                renderer.totalSamples = audioObject.duration;
                // Samples per pixel: a 44,100 Hz source lasting 60 s over 1,000 px gives 44,100 *
                // 60 / 1,000 = 2,646 samples per bucket.
                renderer.samplesPerBucket = (int) (renderer.sampleRate * (audioObject.duration / 1000000f) / waveWidth);
                renderer.startExtraction();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playing) {
                    playing = true;
                    // Each start seeks back to trimStart, so playback restarts from the trim start
                    // rather than from where it stopped.
                    player.seekTo(audioObject.trimStart);
                    AudioReader decoder = player.decoder;
                    if (decoder != null)
                        decoder.read();
                    // Taken after the seek and read, so the elapsed time the play bar uses counts
                    // from this point.
                    playStartMillis = System.currentTimeMillis();
                    // Each press starts a new thread on the same PlaybackRunnable, which sets
                    // running back to true.
                    new Thread(playbackRunnable).start();
                    Drawable playAnim = getDrawable(R.drawable.playbut_anim03);
                    playButton.setImageDrawable(playAnim);
                    AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable)playAnim;
                    animatedVectorDrawable.start();
                }
                else if (playing) {
                    AudioReader decoder = player.decoder;
                    if (decoder != null)
                        decoder.stop();
                    playing = false;
                    runOnUiThread(new AudioTrimPlayAnimRunnable(AudioTrimActivity.this));
                    PlaybackRunnable runnable = AudioTrimActivity.this.playbackRunnable;
                    Log.d("AudioTrimAct", "BArRun stop");
                    // Clearing the volatile flag ends the tick loop after at most one more 33 ms
                    // wait and message.
                    runnable.running = false;
                }
            }
        });

        /* Setup handler and runnable */
        ProgressHandler progressHandler = new ProgressHandler(this);
        playbackRunnable = new PlaybackRunnable(progressHandler);
        totalTimeText.setText(MediaUtils.formatDuration(audioObject.duration));

        // The labels are filled from the restored trim values before any drag happens.
        updateTimeLabels();
    }

    /*****************************************************************************************************************/
    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the current trim values under the key that onCreate reads first.
        Gson mapper = new Gson();
        String audio_json = mapper.toJson(audioObject);
        outState.putString("audioObject", audio_json);
        super.onSaveInstanceState(outState);
    }

    /*****************************************************************************************************************/
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.videotools_toolbarmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*****************************************************************************************************************/
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The complete action releases the decoder and stops the tick loop before returning the
        // object, so onDestroy later finds these fields null and skips them.
        if (item.getItemId() == R.id.videotools_topbar_complete) {
            /* Release used resources */
            if (player != null) {
                player.decoder.destroy();
                player = null;
            }
            if (waveformView != null) {
                waveformView = null;
            }
            if (playbackRunnable != null) {
                Log.d("AudioTrimAct", "BArRun stop");
                playbackRunnable.running = false;
                playbackRunnable = null;
            }

            Gson mapper = new Gson();
            String audio_json = mapper.toJson(audioObject);

            Intent data = new Intent();
            // Uses the same JSON key as the launching intent, with trimStart and trimEnd as
            // moveThumb last wrote them.
            data.putExtra("audioObject", audio_json);
            setResult(RESULT_OK, data);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /*****************************************************************************************************************/
    @Override
    public final void onDestroy() {
        Log.d("AudioTrimAct", "OnDestroy");
        // The null checks let this run after the complete action has already released everything.
        if (player != null) {
            player.decoder.destroy();
            player = null;
        }
        if (waveformView != null) {
            waveformView = null;
        }
        if (playbackRunnable != null) {
            Log.d("AudioTrimAct", "BArRun stop");
            playbackRunnable.running = false;
            playbackRunnable = null;
        }
        super.onDestroy();
    }

    /*****************************************************************************************************************/
    public final void updateTimeLabels() {
        // The third label is the kept length, trimEnd minus trimStart, formatted the same way as
        // the two ends.
        String s = MediaUtils.formatDuration(audioObject.trimEnd);
        endTimeText.setText(s);
        s = MediaUtils.formatDuration(audioObject.trimStart);
        startTimeText.setText(s);
        s = MediaUtils.formatDuration(audioObject.trimEnd - audioObject.trimStart);
        trimmedTimeText.setText(s);
    }

    /**
     * posX is the start thumb's left edge for thumb 0 but the end thumb's right edge for thumb 1.
     * The first clamps keep the start thumb at least 2 px left of the end thumb's left edge and
     * the end thumb's right edge at least 2 px past the start thumb's right edge. posX is then
     * held within 0 to waveWidth.
     */
    public final void moveThumb(final int thumbNum, float posX) {
        if (thumbNum == 0 && posX > (thumbs[1].getX() - 2)) {
            posX = thumbs[1].getX() - 2;
        }
        else if (thumbNum == 1 && posX < (thumbs[0].getX() + thumbWidth + 2)) {
            posX = thumbs[0].getX() + thumbWidth + 2;
        }
        posX = Math.max(0, posX);
        posX = Math.min(waveWidth, posX);
        if (thumbNum == 1) {
            // Pixel to time, truncating posX first: at 60,000 µs per pixel, a posX of 500.8 gives
            // 500 * 60,000 = 30,000,000 µs, and the decoder end becomes 30,000 ms.
            long cropEnd = (int) posX * usPerPixel;
            player.decoder.setEnd((int) (cropEnd/1000));
            audioObject.setTrimEnd(cropEnd);
            // Converts the right edge back to the left edge that setX expects.
            posX -= thumbWidth;
        } else {
            long cropStart = (int) posX * usPerPixel;
            this.audioObject.setTrimStart(cropStart);
        }
        updateTimeLabels();
        thumbs[thumbNum].setX(posX);

        // Drawn after setX because drawTrimMask is fed the thumbs' new X values.
        drawTrimMask((int) thumbs[0].getX(), (int) (thumbs[1].getX() + thumbWidth));
    }

    /*
        Creates a mask over the area that is not trimmed
     */
    public final void drawTrimMask(int start, int end) {
        // Clears the whole bitmap first, so shading from the previous position does not stay
        // behind when a thumb moves inward.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Rect r = new Rect(0, 0, start, maskBitmap.getHeight());
        Paint p = new Paint();
        // An alpha of 150 out of 255 makes the shading partly transparent.
        p.setARGB(150, 255, 152, 0);
        canvas.drawRect(r, p);
        r = new Rect(end, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        canvas.drawRect(r, p);
        shadowView.setImageBitmap(maskBitmap);
    }

    /*****************************************************************************************************************/
    /* PlayBack Methods */

    public PlaybackRunnable playbackRunnable;
    public final class PlaybackRunnable implements Runnable {
        /**
         * volatile, so the loop on the playback thread sees the false written from the UI thread.
         */
        public volatile boolean running;
        public final ProgressHandler progressHandler;
        public final Object lock = new Object();

        public PlaybackRunnable(ProgressHandler progressHandler) {
            this.progressHandler = progressHandler;
        }

        @Override
        public void run() {
            running = true;

            /* Advance SeekBar */
            while (running) {
                try {
                    synchronized (lock) {
                        // The timed wait paces the loop to about 30 ticks per second; an interrupt
                        // is only logged and the loop continues.
                        lock.wait(33);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each tick is a what=0 message handled on the handler's thread, so the play bar
                // is moved on the main thread rather than here.
                progressHandler.sendMessage(progressHandler.obtainMessage(0));
            }
            Log.d("AudioTrimAct", "run: Seekbar stoped!");
        }
    }

    /*****************************************************************************************************************/

    public static final class ProgressHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep a finished activity in memory.
         */
        public final WeakReference<AudioTrimActivity> activityRef;
        public ProgressHandler(AudioTrimActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioTrimActivity activity = activityRef.get();

            // Elapsed wall time plus trimStart in milliseconds. The bar moves only while this is
            // at or below trimEnd. For example, 12,000 ms * 1000 / 60,000 puts it at 200 px.
            long playTimeMs = (System.currentTimeMillis() - activity.playStartMillis)
                    + (activity.audioObject.trimStart/1000);

            // Once the elapsed time passes trimEnd, the bar stays where it last was, while ticks
            // keep arriving until running is cleared.
            if (playTimeMs <= (activity.audioObject.trimEnd/1000)) {
                int pos = (int) (playTimeMs * 1000 / activity.usPerPixel);
                activity.playBar.setX(pos);
            }
        }
    }

}
