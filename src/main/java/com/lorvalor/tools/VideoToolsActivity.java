/*
 * Runs a trim-and-crop screen for one video. It loads a VideoObject from saved state, from JSON in
 * the launching intent, or from a bare file path, previews it, and on Done returns the edited
 * object as JSON in the result intent. A NativeVideoPlayer and a SimpleAudioPlayerNat are built in
 * surfaceChanged once the surface reaches surfaceWidth by surfaceHeight; releasePlayers or
 * surfaceDestroyed frees them and leaves both fields null. Two thumb views on a timeline set the
 * trim range: onTouch turns their pixel x into time through usPerPixel, holds the kept length to
 * maxTrimUs when that is non-zero, and sends the end to the players. drawCropOverlay shades the
 * cut-away parts of the timeline, and a PositionPoller thread reads the playback time about every
 * 100 ms and posts the shared PositionUpdater to move the play bar.
 */
package com.lorvalor.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.CallbackBridge;
import app.editor.tasks.ViewUpdateTask;
import app.editor.tools.VideoTimelineInitTask;
import app.media.MediaUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.ads.kg;
import com.dalrelio.blurvideoeditor.R;
import com.dalrelio.ffimp.FFExeption;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.media.players.NativeVideoPlayer;
import com.lorvalor.media.players.SimpleAudioPlayerNat;
import com.lorvalor.waveform.WaveformRenderer;

import androidx.appcompat.content.res.AppCompatResources;

import editor.ui.CropOverlay;
import editor.ui.VideoPlayClickListener;
import editor.ui.VideoRatioClickListener;
import editor.ui.VideoToolsBackListener;
import editor.ui.VideoToolsFinishListener;

import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoToolsActivity extends AppCompatActivity implements android.view.View.OnTouchListener {

    /**
     * Polls the playback position on its own thread. It holds the activity through a
     * WeakReference, so a poller that is still running does not keep a finished activity
     * reachable.
     */
    public static final class PositionPoller implements Runnable {

        public PositionPoller(VideoToolsActivity videotoolsactivity) {
            activityRef = new WeakReference<>(videotoolsactivity);
        }

        /**
         * Sets running itself, then loops until running reads false at the top of a tick, so a
         * stop written during the 100 ms sleep ends the loop once that tick finishes.
         */
        public void run() {
            running = true;
            label0:
            do {
                do {
                    if (!running)
                        break label0;
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException interruptedexception) {
                        interruptedexception.printStackTrace();
                    }
                    // Ticks where the activity is gone or its player was released are skipped, but
                    // the loop keeps going. The player is read once, since the UI thread may null
                    // it at any time.
                    VideoToolsActivity videotoolsactivity = activityRef.get();
                    NativeVideoPlayer player = videotoolsactivity == null ? null : videotoolsactivity.videoPlayer;
                    if (player == null)
                        continue;
                    try {
                        Log.d("VideoToolsActivity", (new StringBuilder()).append("positionSeekThumb: ").
                                append(NativeVideoPlayer.getCurrentTimeNat
                                        (player.nativePlayerPtr)).
                                append(" duratio:").append(videotoolsactivity.videoObject.duration).toString());
                        // The two divisions by 1000 cancel, leaving current time over duration: at
                        // 2,500,000 of 10,000,000 the fraction is 0.25, and with timelineWidth 800
                        // barX is 200 before playBarOffsetPx is added.
                        float fraction =
                                NativeVideoPlayer.getCurrentTimeNat(player.nativePlayerPtr) / 1000F
                                        / (videotoolsactivity.videoObject.duration / 1000F);
                        float barX = (float) videotoolsactivity.timelineWidth * fraction;
                        // One PositionUpdater object serves every tick. This thread writes
                        // thumbPosition and the UI thread reads it when the posted run executes,
                        // so a newer tick can overwrite the value before an older post runs.
                        VideoToolsActivity.PositionUpdater positionupdater = videotoolsactivity.positionUpdater;
                        positionupdater.thumbPosition = barX + videotoolsactivity.playBarOffsetPx;
                        videotoolsactivity.runOnUiThread(positionupdater);
                    } catch (IllegalStateException illegalstateexception) {
                        illegalstateexception.printStackTrace();
                    }
                } while (true);
            } while (true);
        }

        public volatile boolean running;
        public final WeakReference<VideoToolsActivity> activityRef;
    }

    /**
     * Runs on the UI thread through runOnUiThread and reads videoPlayer afresh each time, so posts
     * that arrive after a release leave the views unchanged.
     */
    public final class PositionUpdater implements Runnable {

        public void run() {
            if (videoPlayer != null) {
                playBar.setX(thumbPosition);
                currentTimeText.setText(MediaUtils.formatDuration
                        (NativeVideoPlayer.getCurrentTimeNat(videoPlayer.nativePlayerPtr)));
            }
        }

        /**
         * Play bar x in pixels, with playBarOffsetPx already added.
         */
        public float thumbPosition;

    }

    /**
     * Builds only what needs no views or layout; onCreate replaces the 20,000,000 given to
     * currentTrimUs with the bundle or intent value.
     */
    public VideoToolsActivity() {
        surfaceReady = false;
        isPlaying = false;
        maxTrimUs = 0L;
        currentTrimUs = 20000000L;
        stateLock = new Object();
        overlayHelper = new CallbackBridge(this);
        cropThumbs = new View[2];
        surfaceCallback = new SurfaceHolder.Callback2() {

            public void surfaceCreated(SurfaceHolder surfaceholder) {
                kg.h("VideoToolsActivity", "surfaceCreated: ");
            }

            // Frees the video and audio players in the same steps as releasePlayers, but without
            // taking stateLock and without touching the waveform, thumb loader or poller. Clearing
            // surfaceReady lets the next surfaceChanged of the expected size build new players.
            public void surfaceDestroyed(SurfaceHolder surfaceholder) {
                kg.h("VideoToolsActivity", "surfaceDestroyed:");
                if (videoPlayer != null) {
                    kg.f("VideoToolsActivity", "VD0");
                    NativeVideoPlayer player = videoPlayer;
                    SurfaceTexture surfaceTexture = player.surfaceTexture;
                    if (surfaceTexture != null) {
                        surfaceTexture.release();
                        player.surfaceTexture = null;
                        kg.f("NativeVideoPlayer", "SurfaceTexture Released");
                    }
                    if (player.hasFlag(4)) {
                        NativeVideoPlayer.stopNat(player.nativePlayerPtr, true);
                        player.flags = 8;
                    }
                    player.handler.sendEmptyMessage(4);
                    videoPlayer = null;
                    kg.f("VideoToolsActivity", "VD1");
                }
                if (audioPlayer != null) {
                    kg.f("VideoToolsActivity", "AD0");
                    audioPlayer.decoder.destroy();
                    audioPlayer = null;
                    kg.f("VideoToolsActivity", "AD1");
                }
                surfaceReady = false;
            }

            public void surfaceRedrawNeeded(SurfaceHolder surfaceholder) {
                Log.d("VideoToolsActivity", "surfaceRedrawNeeded: ");
            }

            public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
                kg.h("VideoToolsActivity", (new StringBuilder()).append("surfaceChanged: w:").append(w).append("height:").append(h).toString());
                // Players are set up once, when the surface reaches the expected size
                if (!surfaceReady && w == surfaceWidth && h == surfaceHeight) {
                    kg.h("VideoToolsActivity", "surfaceChanged:Surface Inited!");
                    Surface surface = surfaceholder.getSurface();
                    // Prepare from the beginning of the video, then restore the trim start
                    long savedTrimStart = videoObject.trimStart;
                    videoObject.trimStart = 0L;
                    // The surface is handed to the native player only after prepare returns; the
                    // err code is logged but does not stop set-up.
                    videoPlayer = new NativeVideoPlayer(VideoToolsActivity.this, playerListener);
                    int err = videoPlayer.prepare(videoObject);
                    videoObject.trimStart = savedTrimStart;
                    kg.f("VideoToolsActivity", "vp prepared:" + err);
                    NativeVideoPlayer.setSurfaceNat(videoPlayer.nativePlayerPtr, surface);
                    audioPlayer = new SimpleAudioPlayerNat();
                    try {
                        audioPlayer.startPlayback(videoObject.path);
                    } catch (FFExeption ffexeption) {
                        audioPlayer = null;
                        ffexeption.printStackTrace();
                    }
                    surfaceReady = true;
                    // The timeline reads audioPlayer, so it is laid out once the players exist.
                    if (overlayBitmap == null)
                        thumbsView.post(new VideoTimelineInitTask(1, VideoToolsActivity.this));
                }
                // Runs on every surfaceChanged once a player exists, including the call that just
                // built it, so video and audio return to the trim start after any surface change.
                if (videoPlayer != null) {
                    long trimStart = videoObject.trimStart;
                    videoPlayer.seekTo(trimStart);
                    if (audioPlayer != null)
                        audioPlayer.seekTo(trimStart);
                }
            }

        };
        playerListener = new PlayerEventListener();
        positionUpdater = new PositionUpdater();
    }

    /**
     * Keeps the two fields, videoObject and the trimmed-length text in step: start 2,000,000 and
     * end 7,000,000 show a length of 5,000,000 through formatDuration. Needs videoObject and
     * trimmedTimeText, so onCreate must have bound them.
     */
    public final void setTrimRange(long start, long end) {
        trimStartUs = start;
        trimEndUs = end;
        videoObject.setTrimStartEnd(trimStartUs, trimEndUs);
        trimmedTimeText.setText(MediaUtils.formatDuration(trimEndUs - trimStartUs));
    }

    /**
     * Clears the bitmap, then tints all left of start and right of end with translucent orange
     * (alpha 150 of 255). The kept range between them stays clear.
     */
    public final void drawCropOverlay(int start, int end) {
        // Clearing first removes the previous shading. The paint is translucent, so drawing over
        // old rectangles would stack them into darker bands.
        overlayCanvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        Rect rect = new Rect(0, 0, start, overlayBitmap.getHeight());
        Paint paint = new Paint();
        paint.setARGB(150, 255, 152, 0);
        overlayCanvas.drawRect(rect, paint);
        rect = new Rect(end, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        overlayCanvas.drawRect(rect, paint);
        shadowView.setImageBitmap(overlayBitmap);
    }

    /**
     * Under stateLock, stops everything tied to this screen: the players, the waveform workers,
     * the thumb loader and the poller. Each player step checks for null and nulls what it frees,
     * so a second call does not free a player twice.
     */
    public final void releasePlayers() {
        kg.f("VideoToolsActivity", "destroyThings");
        synchronized (stateLock) {
            // With isPlaying false, a later stopPlayback returns at once, before it reads
            // videoPlayer or positionPoller; this method may leave both null.
            isPlaying = false;
            if (videoPlayer != null) {
                NativeVideoPlayer player = videoPlayer;
                SurfaceTexture surfaceTexture = player.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    player.surfaceTexture = null;
                    kg.f("NativeVideoPlayer", "SurfaceTexture Released");
                }
                if (player.hasFlag(4)) {
                    NativeVideoPlayer.stopNat(player.nativePlayerPtr, true);
                    player.flags = 8;
                }
                player.handler.sendEmptyMessage(4);
                videoPlayer = null;
            }
            if (audioPlayer != null) {
                audioPlayer.decoder.destroy();
                audioPlayer = null;
            }
            if (waveformView != null)
                waveformView.stopWorkers();
            // The loader exists once the timeline is laid out, after the players.
            if (thumbsView != null && thumbsView.thumbsLoader != null)
                thumbsView.thumbsLoader.cancelled = true;
            // The poller thread leaves its loop at its next check of running, within about one 100
            // ms tick; dropping the reference here does not stop it any sooner.
            if (positionPoller != null) {
                positionPoller.running = false;
                positionPoller = null;
            }
            return;
        }
    }

    /**
     * thumb 0 updates the start text and any other value updates the end text; time is in the same
     * units as the trim fields.
     */
    public final void updateTimeText(long time, int thumb) {
        Log.d("VideoToolsActivity",
                (new StringBuilder()).append(thumb).append(" updateTimeText: US").append(time).toString());
        if (thumb == 0)
            startTimeText.setText(MediaUtils.formatDuration(time));
        else
            endTimeText.setText(MediaUtils.formatDuration(time));
    }

    @Override
    public final void onBackPressed() {
        kg.f("VideoToolsActivity", "BackPress");
        // The players are released before super, whose default handling finishes the activity.
        releasePlayers();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        kg.f("VideoToolsActivity", "onCreate");
        setContentView(R.layout.activity_video_tools);
        // onTouch subtracts leftMarginPx from the raw touch x, and the poller adds playBarOffsetPx
        // to the play bar x.
        leftMarginPx = MediaUtils.dpToPx(15F, this);
        playBarOffsetPx = MediaUtils.dpToPx(10F, this);
        String s;
        // A restored bundle keeps the trim length reached so far. A fresh start sets it to
        // maxTrimUs, so with a limit the first start-thumb drag places the end thumb the full
        // allowed length away.
        if (bundle != null) {
            s = bundle.getString("VideoObject");
            maxTrimUs = bundle.getLong("maxTrim", 0L);
            currentTrimUs = bundle.getLong("currentTrim", 0L);
        } else {
            s = getIntent().getStringExtra("VideoObject");
            maxTrimUs = getIntent().getLongExtra("maxTrim", 0L);
            currentTrimUs = maxTrimUs;
        }
        VideoObject videoobject = null;
        if (s != null && !s.isEmpty()) {
            Log.d("VideoToolsActivity", (new StringBuilder()).append("setup: ").append(s).toString());
            Gson jsonmapper = new Gson();
            videoobject = jsonmapper.fromJson(s, VideoObject.class);
        }
        if (videoobject != null) {
            Log.d("VideoToolsActivity", "Setup: Video Object Exists");
            videoObject = videoobject;
            trimStartUs = videoObject.trimStart;
            trimEndUs = videoObject.trimEnd;
        } else {
            // Without JSON only the path extra is used, and trimStartUs and trimEndUs keep their
            // default 0.
            Log.d("VideoToolsActivity", "setup: Noo video obj");
            String s1 = getIntent().getStringExtra("path");
            File file = new File(s1);
            if (file.exists() && file.length() > 0L) {
                videoObject = new VideoObject(0L, s1);
                videoObject.fileSize = file.length();
            } else {
                videoObject = null;
            }
        }
        File file1 = videoObject != null ? new File(videoObject.path) : null;
        kg.h("VideoToolsActivity", (new StringBuilder()).append("onCreate video exists:").append(file1 != null && file1.exists()).toString());
        // A missing file ends onCreate here with only the dialog shown: no views are bound, no
        // listeners are set and no poller is created.
        if (file1 == null || !file1.exists()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("File coundn't found!");
            builder.setPositiveButton(android.R.string.ok, new VideoToolsFinishListener(this));
            builder.show();
            return;
        }
        toolbar = findViewById(R.id.videotools_topbar);
        videoViewContainer = findViewById(R.id.videotools_videoViewCont);
        cropView = findViewById(R.id.videotools_cropView);
        thumbsView = findViewById(R.id.videotools_timeline);
        timelineContainer = findViewById(R.id.videotools_timelineCont);
        waveformContainer = findViewById(R.id.waveform_cont);
        cropThumbs[0] = findViewById(R.id.cropThumb1);
        cropThumbs[1] = findViewById(R.id.cropThumb2);
        playBar = findViewById(R.id.videotools_playBar);
        shadowView = findViewById(R.id.videotools_shadow);
        playButton = findViewById(R.id.videotools_playBut);
        totalTimeText = findViewById(R.id.videotools_totalTime);
        startTimeText = findViewById(R.id.videotools_startTime);
        endTimeText = findViewById(R.id.videotools_endTime);
        trimmedTimeText = findViewById(R.id.videotools_trimedTime);
        maxTimeText = findViewById(R.id.max_text);
        currentTimeText = findViewById(R.id.current_time_text);
        cropRatioButton = findViewById(R.id.crop_ratio_button);
        cropRatioText = findViewById(R.id.crop_ratio_text);
        // A maxTrimUs of 0 means no limit on the kept length, so the limit text is hidden.
        if (maxTrimUs == 0L) {
            maxTimeText.setVisibility(View.GONE);
        } else {
            // Whole seconds, truncated: 15,500,000 becomes 15,500, then 15.5, then 15, shown as
            // "15 sec".
            int i = (int) ((float) (maxTrimUs / 1000L) / 1000F);
            maxTimeText.setText((new StringBuilder()).append(i).append(" sec").toString());
        }
        endTimeText.setText(MediaUtils.formatDuration(trimEndUs));
        startTimeText.setText(MediaUtils.formatDuration(trimStartUs));
        trimmedTimeText.setText(MediaUtils.formatDuration(trimEndUs - trimStartUs));
        totalTimeText.setText(MediaUtils.formatDuration(videoObject.duration));
        // Sizes the preview on its next pre-draw pass; the timeline follows in surfaceChanged.
        MediaUtils.onNextPreDraw(videoViewContainer, new ViewUpdateTask(2, this));
        // Both thumbs share this activity's onTouch, which tells them apart by view id.
        cropThumbs[0].setOnTouchListener(this);
        cropThumbs[1].setOnTouchListener(this);
        playButton.setOnClickListener(new VideoPlayClickListener(this));
        cropRatioButton.setOnClickListener(new VideoRatioClickListener(this));
        // Constructing the poller does not start it; the play bar moves only while its run
        // executes on a thread.
        positionPoller = new PositionPoller(this);
        toolbar.setSubtitle(R.string.videotools_subtitle);
        toolbar.setTitle(R.string.video_tools);
        getDelegate().setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_ffffff_24dp);
        toolbar.setNavigationOnClickListener(new VideoToolsBackListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.videotools_toolbarmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        kg.h("VideoToolsActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Done writes the crop corners into videoObject and returns it as JSON, then releases the
        // players and finishes; super is still called for every item.
        if (menuItem.getItemId() == R.id.videotools_topbar_complete) {
            kg.f("VideoToolsActivity", "Done");
            // cropController is not assigned anywhere in this class, so it must already be set by
            // the time Done is chosen.
            videoObject.uvs = cropController.getNormalizedCorners();
            Gson jsonmapper = new Gson();
            String s = jsonmapper.toJson(videoObject);
            Intent intent = new Intent();
            intent.putExtra("VideoObject", s);
            setResult(RESULT_OK, intent);
            releasePlayers();
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        kg.h("VideoToolsActivity", "onPause: ");
        // Only the poller and isPlaying are reset here; the players are neither stopped nor
        // released.
        super.onPause();
        if (positionPoller != null)
            positionPoller.running = false;
        isPlaying = false;
    }

    @Override
    public final void onResume() {
        kg.h("VideoToolsActivity", "onResume: ");
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        kg.h("VideoToolsActivity", "onSaveInstanceState");
        Gson jsonmapper = new Gson();
        // The crop corners are copied only while a video player exists; otherwise the saved JSON
        // keeps whatever uvs videoObject already held. The three keys match the ones onCreate
        // reads back.
        if (videoPlayer != null)
            videoObject.uvs = cropController.getNormalizedCorners();
        String s1 = jsonmapper.toJson(videoObject);
        bundle.putString("VideoObject", s1);
        bundle.putLong("maxTrim", maxTrimUs);
        bundle.putLong("currentTrim", currentTrimUs);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Maps a time to a thumb x through usPerPixel, which must be non-zero: 2,500,000 at 12,500 per
     * pixel gives x 200. The overlay is then redrawn from the current x of both thumbs.
     */
    public final void setThumbPosition(long time, int thumb) {
        int x = (int) (time / usPerPixel);
        cropThumbs[thumb].setX(x);
        drawCropOverlay((int) cropThumbs[0].getX(), (int) cropThumbs[1].getX());
    }

    /**
     * Does nothing unless isPlaying, so a stop while paused touches neither the players nor the
     * poller.
     */
    public final void stopPlayback() {
        Log.d("VideoToolsActivity", "stop: ");
        if (!isPlaying)
            return;
        NativeVideoPlayer player = videoPlayer;
        if (player.hasFlag(4)) {
            NativeVideoPlayer.stopNat(player.nativePlayerPtr, true);
            player.flags = 8;
        }
        if (audioPlayer != null && audioPlayer.decoder != null)
            audioPlayer.decoder.stop();
        isPlaying = false;
        positionPoller.running = false;
        // The cast below starts the pause-to-play animation, and it expects this resource to
        // inflate to an AnimatedVectorDrawable.
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_anim_pausetoplay);
        playButton.setImageDrawable(drawable);
        ((android.graphics.drawable.AnimatedVectorDrawable) drawable).start();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Every touch on either thumb, DOWN and UP included, halts playback first.
        stopPlayback();
        int i;
        // Index 0 is the start thumb and 1 the end thumb, matching cropThumbs.
        if (view.getId() == R.id.cropThumb1)
            i = 0;
        else
            i = 1;
        switch (event.getAction()) {
            default:
                return true;

            case MotionEvent.ACTION_DOWN:
                Log.d("VideoToolsActivity",
                        (new StringBuilder()).append("ACTION_DOWN: thumb:").append(i).toString());
                // touchOffsetX is the press point inside the thumb. Each move subtracts it, so the
                // thumb keeps its offset from the finger instead of jumping its left edge to it.
                touchOffsetX = event.getX();
                // lastRawX is written only here, so each move check below measures from the press
                // point, not from the previous move.
                lastRawX = event.getRawX();
                if (i == 1) {
                    // Remember whether the end thumb was pressed on top of the start thumb
                    View view1 = cropThumbs[0];
                    int touchX = (int) event.getRawX();
                    int touchY = (int) event.getRawY();
                    Rect rect = MediaUtils.tmpRect;
                    view1.getDrawingRect(rect);
                    int ai[] = MediaUtils.tmpLocation;
                    view1.getLocationOnScreen(ai);
                    // getDrawingRect gives view-local bounds, so the rect is shifted by the start
                    // thumb's screen position before it is compared with raw screen coordinates.
                    rect.offset(ai[0], ai[1]);
                    if (rect.contains(touchX, touchY)) {
                        Log.d("VideoToolsActivity", "onTouch: IN BOUNDS");
                        thumbTouchActive = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                thumbTouchActive = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves with no horizontal change are ignored, and so are moves while there is no
                // player or the timeline is not laid out yet.
                if (Math.abs(lastRawX - event.getRawX()) != 0.0D && videoPlayer != null && overlayBitmap != null) {
                    // When the end thumb was pressed over the start thumb, a drag left of the
                    // press point goes to the start thumb instead: this listener runs again with i
                    // 0 and moves the start. Dragging right still moves the end thumb.
                    if (thumbTouchActive && i == 1 && lastRawX - event.getRawX() > 0.0F) {
                        Log.d("VideoToolsActivity", (new StringBuilder()).append("DILEMMA: ").append(cropThumbs[0].dispatchTouchEvent(event)).toString());
                        return true;
                    }
                    Log.d("VideoToolsActivity", (new StringBuilder()).append("ACTION_MOVE: thumb:").append(i).toString());
                    // Finger x in timeline pixels, clamped to 0..timelineWidth: raw x 300,
                    // leftMarginPx 40 and touchOffsetX 20 give 240.
                    float f = Math.min(Math.max(0.0F, (event.getRawX() - (float) leftMarginPx) - touchOffsetX), timelineWidth);
                    Log.d("VideoToolsActivity", (new StringBuilder()).append("positionThumb ").append(i).append(":").append(f).toString());
                    // Clamping to the other thumb keeps the start x at most the end x; both may
                    // share one x.
                    if (i == 0 && f > cropThumbs[1].getX())
                        f = cropThumbs[1].getX();
                    else
                    if (i == 1 && f < cropThumbs[0].getX())
                        f = cropThumbs[0].getX();
                    // The pixel is truncated before scaling: 240.7 at 12,500 per pixel gives
                    // 3,000,000.
                    long l = (int) f * usPerPixel;
                    // With a limit, a start drag carries the end along at currentTrimUs, and an
                    // end drag is held to at most maxTrimUs past the start.
                    if (maxTrimUs != 0L) {
                        if (i == 0) {
                            // The end thumb follows the start thumb at the current trim length
                            cropThumbs[0].setX(f);
                            // With currentTrimUs 5,000,000 and 12,500 per pixel, the end sits 400
                            // pixels on: start 240 gives 640, while start 500 gives 900, capped to
                            // a timelineWidth of 800, which shortens the kept length at the right
                            // edge.
                            int endX = Math.min((int) (f + (int) (currentTrimUs / usPerPixel)), timelineWidth);
                            cropThumbs[1].setX(endX);
                            long l2 = endX * usPerPixel;
                            updateTimeText(l, 0);
                            updateTimeText(l2, 1);
                            setTrimRange(l, l2);
                            NativeVideoPlayer.setStartEndNat(videoPlayer.nativePlayerPtr, 0L, l2);
                            // The audio end is the trim end divided by 1000: 8,000,000 becomes
                            // 8,000.
                            if (audioPlayer != null)
                                audioPlayer.decoder.setEnd((int) (l2 / 1000L));
                        } else {
                            // An over-long drag is cut back: maxTrimUs 10,000,000 at 25,000 per
                            // pixel allows 400 pixels, so with the start at 100 a finger at 600
                            // puts the end at 500, and l becomes 12,500,000.
                            int j = (int) (f - cropThumbs[0].getX());
                            long l1 = j * usPerPixel;
                            if (l1 > maxTrimUs) {
                                j = (int) (maxTrimUs / usPerPixel);
                                f = Math.min((float) j + cropThumbs[0].getX(), timelineWidth);
                                l = (int) f * usPerPixel;
                            } else {
                                // Only an end drag within the limit changes currentTrimUs, so the
                                // next start drag keeps this length; a clamped drag leaves it as
                                // it was.
                                currentTrimUs = l1;
                            }
                            cropThumbs[1].setX(f);
                            setTrimRange(trimStartUs, l);
                            updateTimeText(l, 1);
                            NativeVideoPlayer.setStartEndNat(videoPlayer.nativePlayerPtr, 0L, l);
                            if (audioPlayer != null)
                                audioPlayer.decoder.setEnd((int) (l / 1000L));
                        }
                    } else {
                        // Without a limit only the dragged thumb moves; the other thumb keeps its
                        // place and its trim bound.
                        cropThumbs[i].setX(f);
                        updateTimeText(l, i);
                        if (i == 0) {
                            // A start drag changes neither player's end; only the trim fields and
                            // texts change before the seek below.
                            setTrimRange(l, trimEndUs);
                        } else {
                            NativeVideoPlayer.setStartEndNat(videoPlayer.nativePlayerPtr, 0L, l);
                            if (audioPlayer != null)
                                audioPlayer.decoder.setEnd((int) (l / 1000L));
                            setTrimRange(trimStartUs, l);
                        }
                    }
                    drawCropOverlay((int) cropThumbs[0].getX(), (int) cropThumbs[1].getX());
                    // The preview seeks to the time under the thumb just placed: the start for a
                    // start drag, and the end, possibly clamped, for an end drag.
                    videoPlayer.seekTo(l);
                    if (audioPlayer != null)
                        audioPlayer.seekTo(l);
                    return true;
                }
                break;
        }
        // Every event is consumed, so the thumb views' own touch handling never runs.
        return true;
    }

    public static final int defaultFlags;
    /**
     * Request code kept for a custom aspect ratio; no screen for one exists.
     */
    public static final int RC_CUSTOM_ASPECT = 1;
    /**
     * Trim bounds in the units of videoObject.trimStart and trimEnd; setTrimRange writes them
     * together with videoObject.
     */
    public long trimStartUs;
    public long trimEndUs;
    public Toolbar toolbar;
    public RelativeLayout videoViewContainer;
    public NativeVideoPlayer videoPlayer;
    public SimpleAudioPlayerNat audioPlayer;
    public RelativeLayout timelineContainer;
    public VideoThumbsView thumbsView;
    public LinearLayout waveformContainer;
    public WaveformRenderer waveformView;
    public TextView endTimeText;
    public TextView startTimeText;
    public TextView totalTimeText;
    public TextView trimmedTimeText;
    public TextView maxTimeText;
    public TextView currentTimeText;
    /**
     * Width in pixels that the thumbs may span; the poller maps the full duration onto it.
     */
    public int timelineWidth;
    public ImageView cropView;
    public CropOverlay cropController;
    public View cropRatioButton;
    public TextView cropRatioText;
    public ImageView shadowView;
    public Canvas overlayCanvas;
    /**
     * Null until the timeline is laid out; surfaceChanged and onTouch treat null as not ready.
     */
    public Bitmap overlayBitmap;
    /**
     * Size the surface must report before surfaceChanged builds the players.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * True from player set-up in surfaceChanged until surfaceDestroyed, so set-up runs once per
     * surface.
     */
    public boolean surfaceReady;
    public boolean isPlaying;
    /**
     * Timeline time per pixel; setThumbPosition divides by it and onTouch multiplies by it.
     */
    public long usPerPixel;
    /**
     * Only releasePlayers synchronizes on this lock in this class.
     */
    public final Object stateLock;
    public final CallbackBridge overlayHelper;
    /**
     * Index 0 is the start thumb and 1 the end thumb.
     */
    public final View cropThumbs[];
    public View playBar;
    public ImageView playButton;
    public VideoObject videoObject;
    public final android.view.SurfaceHolder.Callback2 surfaceCallback;

    static {
        defaultFlags = 0;
    }

    public final PlayerEventListener playerListener;
    /**
     * A single instance, reused by every poller tick.
     */
    public final PositionUpdater positionUpdater;
    /**
     * Created in onCreate and nulled by releasePlayers.
     */
    public PositionPoller positionPoller;
    /**
     * Zero means no limit on the kept length.
     */
    public long maxTrimUs;
    /**
     * Kept length that the start thumb carries while a limit applies.
     */
    public long currentTrimUs;
    public float leftMarginPx;
    public float playBarOffsetPx;
    /**
     * Set on DOWN when the end thumb is pressed over the start thumb, and cleared on UP.
     */
    public boolean thumbTouchActive;
    public float lastRawX;
    public float touchOffsetX;

}
