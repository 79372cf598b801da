/*
 * Lets the user trim a video between two draggable thumbs on a thumbnail timeline and set a
 * four-corner crop over a preview, then returns the edited VideoObject as JSON. onCreate reads the
 * object from saved state or the intent, or builds one from a "path" extra, and finishes when
 * neither yields one. After layout, prepareVideoScreenSize sizes the preview, adds the SurfaceView
 * and builds the crop overlay. surfaceChanged then creates the VideoPlayer, and initVideoTimeline
 * sets the pixel-to-time scale, loads thumbnails and a waveform, and places the thumbs. Thumb
 * drags turn pixels into times, update the trim range and shading, and seek the preview, while
 * PlaybackTicker moves the play bar from a background thread.
 */
package com.lorvalor.media.tools;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import core.media.video.R;
import core.media.video.player.VideoPlayer;
import core.media.video.ui.CropOverlay;
import core.media.video.ui.NavigationClickListener;
import core.media.video.ui.PlayClickListener;
import core.media.video.util.ThumbsLoader;
import core.media.video.util.ViewUtils;
import core.media.waveform.WaveformLoader;

import com.dalrelio.ffimp.FFExeption;
import com.dalrelio.ffimp.FFmpegJava;
import com.lorvalor.media.objects.VideoObject;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoToolsActivity extends AppCompatActivity implements View.OnTouchListener {

      private static final String TAG = "VideoToolsActivity";

      /**
       * Trim bounds in the same unit as videoObject.duration; setTrimRange keeps them in step with
       * the object and the trimmed-length label.
       */
      public long trimStart;
      public long trimEnd;
      public boolean playing = false;
      /**
       * Time per timeline pixel, set in initVideoTimeline as duration / timelineWidth with integer
       * division, so the remainder is dropped.
       */
      public long pixelToUs;
      /**
       * Thumb offsets converted from dp at startup; the inset is added to the end thumb's x when
       * shading and subtracted from drag positions.
       */
      public float thumbInset;
      public float thumbHalfWidth;
      /**
       * Zero means no limit on trim length; any other value makes the thumbs keep the range at or
       * under this length.
       */
      public long maxTrim = 0;
      /**
       * Length of the trim range in max-trim mode; start-thumb drags keep the end this far after
       * the start. onCreate always overwrites the initial value.
       */
      public long currentTrim = 20000000L;

      public RelativeLayout videoViewContainer;
      public RelativeLayout timelineContainer;
      public LinearLayout waveformContainer;
      public SurfaceView surfaceView;
      public ImageView cropView;
      public ImageView shadowView;
      public VideoThumbsView thumbsView;
      public View playBar;
      public ImageView playButton;
      public TextView startTimeText;
      public TextView endTimeText;
      public TextView trimmedTimeText;
      public TextView totalTimeText;
      public TextView maxTimeText;
      /**
       * Index 0 is the start thumb and index 1 the end thumb; onTouch and setThumbPosition rely on
       * this order.
       */
      public View[] thumbs = new View[2];
      public Toolbar toolbar;


      public int surfaceWidth;
      public int surfaceHeight;
      /**
       * Shading bitmap the size of the timeline, redrawn by updateCropOverlay and shown in
       * shadowView; it stays null until initVideoTimeline, which onTouch checks.
       */
      public Bitmap overlayBitmap;
      public Canvas overlayCanvas;
      /**
       * Raw screen x at ACTION_DOWN; move events compare against it to find drag direction and
       * whether the finger moved at all.
       */
      public float rawDownX;


      /**
       * One reused Runnable that PlaybackTicker fills with a new x and posts to the UI thread.
       */
      public PlayBarUpdater progressUpdater = new PlayBarUpdater();
      public VideoPlayer player;
      public int timelineWidth;
      /**
       * Touch x inside the thumb at ACTION_DOWN, subtracted during moves so the thumb keeps its
       * grip point instead of jumping to the finger.
       */
      public float touchDownX;
      /**
       * Set when a touch on the end thumb also lands inside the start thumb, so a leftward drag
       * can be passed to the start thumb; cleared on ACTION_UP.
       */
      public boolean dragInBounds;
      /**
       * Makes the player bind to the surface only on the first surfaceChanged with the expected
       * size.
       */
      public boolean surfaceInited = false;


      public CropOverlay cropOverlay;
      public WaveformLoader waveformLoader;

      public PlaybackTicker playbackTicker;
      public VideoObject videoObject;

      @Override
      public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_tools);

            // Converted once here; later drags and the play bar reuse these pixel values.
            thumbInset = ViewUtils.dpToPx(5, this);
            thumbHalfWidth = ViewUtils.dpToPx(10, this);

            String json = null;
            // Saved state takes precedence. A fresh launch takes maxTrim from the intent and
            // starts currentTrim equal to it.
            if(savedInstanceState != null){
                  json = savedInstanceState.getString("VideoObject");
                  maxTrim = savedInstanceState.getLong("maxTrim", 0);
                  currentTrim = savedInstanceState.getLong("currentTrim", 0);
            }else{
                  json = getIntent().getStringExtra("VideoObject");
                  maxTrim = getIntent().getLongExtra("maxTrim", 0);
                  currentTrim = maxTrim;
            }

            VideoObject vi = null;
            // A null or empty string skips parsing, which sends control to the path fallback
            // below.
            if(json != null && !json.isEmpty()){
                  Log.d(TAG, "setup: " + json);
                  vi = new Gson().fromJson(json, VideoObject.class);
            }

            if(vi != null){
                  Log.d(TAG,"Setup: Video Object Exists");
                  trimStart = vi.startPoint;
                  trimEnd = vi.endPoint;
            }else{
                  Log.d(TAG, "setup: Noo video obj");
                  // The fallback leaves trimStart and trimEnd at 0, and it keeps a file only if it
                  // exists and is non-empty.
                  String path = getIntent().getStringExtra("path");
                  vi = null;
                  File file = new File(path);
                  if(file.exists() && file.length() > 0){
                        vi = new VideoObject(0, path);
                        vi.fileSize = file.length();
                  }
            }

            videoObject = vi;
            // Without a readable video there is nothing to edit.
            if(videoObject == null){
                  finish();
                  return;
            }

            toolbar = findViewById(R.id.videotools_topbar);
            videoViewContainer = findViewById(R.id.videotools_videoViewCont);
            cropView = findViewById(R.id.videotools_cropView);
            thumbsView = findViewById(R.id.videotools_timeline);
            timelineContainer = findViewById(R.id.videotools_timelineCont);
            waveformContainer = findViewById(R.id.waveform_cont);
            thumbs[0] = findViewById(R.id.cropThumb1);
            thumbs[1] = findViewById(R.id.cropThumb2);
            playBar = findViewById(R.id.videotools_playBar);
            shadowView = findViewById(R.id.videotools_shadow);
            playButton = findViewById(R.id.videotools_playBut);
            totalTimeText = findViewById(R.id.videotools_totalTime);
            startTimeText = findViewById(R.id.videotools_startTime);
            endTimeText = findViewById(R.id.videotools_endTime);
            trimmedTimeText = findViewById(R.id.videotools_trimedTime);
            maxTimeText = findViewById(R.id.max_text);

            // Zero max trim hides the limit label; otherwise the int cast drops any fraction of a
            // second.
            if(maxTrim == 0){
               maxTimeText.setVisibility(View.GONE);
            }else{
                  int maxText = (int)ViewUtils.toSeconds(maxTrim);
                  maxTimeText.setText(maxText + " sec");
            }

            endTimeText.setText(ViewUtils.formatTime(trimEnd));
            startTimeText.setText(ViewUtils.formatTime(trimStart));
            trimmedTimeText.setText(ViewUtils.formatTime(trimEnd - trimStart));
            totalTimeText.setText(ViewUtils.formatTime(videoObject.duration));

            // Posted because the container's width is known only after layout, and
            // prepareVideoScreenSize reads it.
            ViewUtils.post(videoViewContainer, () -> {
                  prepareVideoScreenSize(videoObject.width, videoObject.height);
            });

            thumbs[0].setOnTouchListener(this);
            thumbs[1].setOnTouchListener(this);
            playButton.setOnClickListener(new PlayClickListener(this));
            // The ticker is only built here; nothing in this method starts its thread.
            playbackTicker = new PlaybackTicker(this);


            toolbar.setSubtitle(R.string.videotools_subtitle);
            toolbar.setTitle(R.string.video_tools);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back_ios);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
      }

      /**
       * Fits the video into the container's width and half the screen height, then resizes the
       * container to match. It records the result as surfaceWidth/surfaceHeight, which
       * surfaceChanged waits for. The SurfaceView goes in at child index 0 so it sits beneath the
       * overlay views, and the crop overlay gets a bitmap of the same size.
       */
      private void prepareVideoScreenSize(int videoWidth, int videoHeight) {
            Log.d(TAG,"prepareVideoScreenSize: ");

            int mw = videoViewContainer.getWidth();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int[] dim = ViewUtils.fitSize(videoWidth, videoHeight, mw, (int)(metrics.heightPixels * 0.5f));

            ViewGroup.LayoutParams params = videoViewContainer.getLayoutParams();
            params.width = dim[0];
            params.height = dim[1];
            videoViewContainer.setLayoutParams(params);

            surfaceHeight = dim[1];
            surfaceWidth= dim[0];

            RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);

            surfaceView= new SurfaceView(this);
            videoViewContainer.addView(surfaceView, 0, svParams );
            surfaceView.getHolder().addCallback(surfaceCallback);

            cropOverlay = new CropOverlay(cropView);
            int overlayWidth = params.width;
            int overlayHeight = params.height;
            float height = overlayHeight;
            cropOverlay.height = height;
            float width = overlayWidth;
            cropOverlay.width = width;
            cropOverlay.canvas = new Canvas();
            cropOverlay.canvas.drawColor(Color.LTGRAY);
            cropOverlay.bitmap = Bitmap.createBitmap(overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888);
            cropOverlay.canvas.setBitmap(cropOverlay.bitmap);
            // Corners start at the overlay's edges in the order top-left, bottom-left,
            // bottom-right, top-right, with y growing downward.
            cropOverlay.corners[0] = cropOverlay.new Corner(0, 0);
            cropOverlay.corners[1] = cropOverlay.new Corner(0, height);
            cropOverlay.corners[2] = cropOverlay.new Corner(width, height);
            cropOverlay.corners[3] = cropOverlay.new Corner(width, 0);
            cropOverlay.redraw();

            // A stored object restores its crop. The UV pairs map in order to corners 1, 0, 3 and
            // 2; for example a pair (0.25, 0.8) on a 400x300 overlay gives x = 100 and y = (1 -
            // 0.8) * 300 = 60.
            if(videoObject.id > -1){
                  // stored UVs have their vertical origin at the bottom
                  float[] uvs = videoObject.uvs;
                  CropOverlay.Corner[] corners = cropOverlay.corners;
                  corners[1].x = uvs[0] * cropOverlay.width;
                  corners[1].y = (1 - uvs[1]) * cropOverlay.height;
                  corners[0].x = uvs[2] * cropOverlay.width;
                  corners[0].y = (1 - uvs[3]) * cropOverlay.height;
                  corners[3].x = uvs[4] * cropOverlay.width;
                  corners[3].y = (1 - uvs[5]) * cropOverlay.height;
                  corners[2].x = uvs[6] * cropOverlay.width;
                  corners[2].y = (1 - uvs[7]) * cropOverlay.height;
                  cropOverlay.redraw();
            }
      }

      /**
       * Runs posted from surfaceChanged after the player exists, since it reads player.mediaCodec
       * and needs the timeline's laid-out size. Example: a duration of 10,000,000 over a 1000 px
       * timeline gives pixelToUs = 10,000.
       */
      private void initVideoTimeline(){
            Log.d(TAG, "initVideoTimeline");

            timelineWidth = thumbsView.getWidth();
            float durationSecs = ViewUtils.toSeconds(videoObject.duration);
            pixelToUs = videoObject.duration / timelineWidth;

            Log.d(TAG, "initVideoTimeline: Video Sec:" + durationSecs + " PixelToUS:" + pixelToUs);

            // Thumbnails are requested as squares the height of the timeline. Old children are
            // cleared, the loader's callback points at the view, and the loader runs on its own
            // thread.
            thumbsView.load(videoObject.dataId, thumbsView.getHeight(), thumbsView.getHeight());
            thumbsView.removeAllViews();
            thumbsView.thumbsLoader.callback = new ThumbsLoader.ViewCallback(thumbsView);
            new Thread(thumbsView.thumbsLoader).start();

            // With no mediaCodec the timeline container shrinks to 50dp and no waveform is built.
            if(player.mediaCodec == null){
                  timelineContainer.getLayoutParams().height = (int)ViewUtils.dpToPx(50, this);
                  timelineContainer.requestLayout();
            }else{
                  try {
                        // The waveform spans the full timeline width at 30dp tall and covers the
                        // whole duration. On failure waveformLoader stays null, which
                        // releasePlayer checks.
                        waveformLoader = new WaveformLoader(this, videoObject.path, waveformContainer, timelineWidth, (int)ViewUtils.dpToPx(30, this));
                        waveformLoader.load(0, videoObject.duration);
                        waveformLoader.configure(3 ,3);
                  } catch (IOException | FFExeption e) {
                        waveformLoader = null;
                        e.printStackTrace();
                  }
            }

            int thumbWidth = thumbs[1].getWidth();
            int trackWidth = thumbsView.getWidth();
            int trackHeight = thumbsView.getHeight();

            // Shading bitmap matches the timeline track so pixel positions of thumbs map directly
            // onto it.
            overlayCanvas = new Canvas();
            overlayCanvas.drawColor(Color.LTGRAY);
            overlayBitmap = Bitmap.createBitmap(trackWidth, trackHeight, Bitmap.Config.ARGB_8888);
            overlayCanvas.setBitmap(overlayBitmap);

            Log.d(TAG, "initVideoTimeline: ID:" + videoObject.id);
            // A stored object places both thumbs from its saved times. Under a max trim, the end
            // thumb goes maxTrim after the start instead of at the saved end.
            if(videoObject.id > -1){
                  Log.d(TAG, "initVideoTimeline: POS0");
                  setThumbPosition(0, videoObject.startPoint);
                  if(maxTrim == 0) {
                        setThumbPosition(1, videoObject.endPoint);
                  }else{
                        setThumbPosition(1, videoObject.startPoint + maxTrim);
                  }
            }else{
                  // A new object puts the end thumb at the right edge, less half of thumbHalfWidth
                  // (5dp), and keeps the video up to its end.
                  thumbs[1].setX(thumbsView.getWidth() - thumbHalfWidth/2);
                  // The end label and trim end take the full duration, so the whole video is kept
                  // until the user drags.
                  updateTimeText(1, videoObject.duration);
                  setTrimRange(trimStart, videoObject.duration);
            }
      }

      /**
       * Converts a time to pixels with the current pixelToUs, moves the thumb, and redraws the
       * shading between both thumbs. It needs pixelToUs and overlayCanvas, which initVideoTimeline
       * sets before calling it.
       */
      public final void setThumbPosition(int index, long time){
            int px = ViewUtils.timeToPixel(time, pixelToUs);
            thumbs[index].setX(px);
            updateCropOverlay((int)thumbs[0].getX(), (int)(thumbs[1].getX() + thumbInset));
      }

      /**
       * Does not call super. With no player, releasePlayer finishes at once; with one, closing is
       * left to PlayerListener.onDestroy, which calls finish.
       */
      @Override
      public void onBackPressed() {
            releasePlayer();
      }
      @Override
      public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.videotools_toolbarmenu, menu);
            return super.onCreateOptionsMenu(menu);
      }

      @Override
      public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            // Only the complete item saves; other items fall through to the default handling.
            if(item.getItemId() == R.id.videotools_topbar_complete){
                  saveAndFinish();
            }
            return super.onOptionsItemSelected(item);
      }

      /**
       * Copies the crop UVs into the object and returns it under the same "VideoObject" key
       * onCreate reads, so the result can be fed back in. The result is set before release so it
       * is attached when the screen closes.
       */
      public final void saveAndFinish(){
            videoObject.uvs = cropOverlay.getUVData();
            String json = new Gson().toJson(videoObject);
            Intent data = new Intent();
            data.putExtra("VideoObject", json);
            setResult(RESULT_OK, data);
            releasePlayer();
      }
      /**
       * Stops playback state, then flags the video decoder halted and interrupted and sends it
       * message 5. It also releases the mediaCodec session, cancels the waveform and thumbnail
       * loaders, and ends the ticker loop. The ticker reference is then cleared, which onPause
       * checks for.
       */
      public final void releasePlayer(){
            playing = false;
            // Before the player exists nothing is loaded, and no onDestroy will finish the screen.
            if(player == null){
                  finish();
                  return;
            }
            player.videoDecoder.halted = true;
            player.videoDecoder.interrupted = true;
            player.videoDecoder.handler.sendEmptyMessage(5);
            if(player.mediaCodec != null)
                  player.mediaCodec.decodeSession.release();
            if(waveformLoader != null)
                  waveformLoader.cancel();
            thumbsView.thumbsLoader.cancelled = true;
            playbackTicker.running = false;
            playbackTicker = null;
      }

      /**
       * Only surfaceChanged does work; the other callbacks just log.
       */
      public SurfaceHolder.Callback2 surfaceCallback = new SurfaceHolder.Callback2() {
            @Override
            public void surfaceRedrawNeeded(SurfaceHolder holder) {
                  Log.d(TAG,"surfaceRedrawNeeded: ");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                  Log.d(TAG,"surfaceCreated: ");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                  Log.d(TAG,"surfaceChanged: w:" + width + "height:" + height);

                  // Earlier surfaceChanged calls may report another size, so the player is bound
                  // only once the surface matches the computed preview size. Player creation
                  // happens once; if it fails, the screen finishes. Timeline setup is posted so it
                  // runs after layout.
                  if(!surfaceInited && width == surfaceWidth && height == surfaceHeight){
                        Log.d(TAG, "surfaceChanged: Surface Inited!");
                        Log.d(TAG, "surfaceChanged: Valid:" + holder.getSurface().isValid());

                        if(player == null){
                              try {
                                    player = new VideoPlayer(getApplicationContext(), videoObject, playerListener);
                              } catch (IOException e) {
                                    e.printStackTrace();
                                    finish();
                                    return;
                              }
                              ViewUtils.post(thumbsView, () -> {
                                    initVideoTimeline();
                              });
                        }
                        player.videoDecoder.surface = holder.getSurface();
                        surfaceInited = true;
                  }
                  // Every surfaceChanged with a player seeks both the video decoder and the
                  // mediaCodec back to the object's start point, so the preview reopens at the
                  // trim start.
                  if(player != null){
                        player.positionUs = videoObject.startPoint;
                        player.videoDecoder.seekTo(player.positionUs);
                        if(player.mediaCodec != null){
                              player.mediaCodec.seek(player.positionUs);
                        }
                  }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                  Log.d(TAG,"surfaceDestroyed: ");
            }
      };

      /**
       * A decoder not in state 0 is halted, interrupted and sent message 4; the mediaCodec is
       * paused and the ticker stopped. The play button icon is left unchanged.
       */
      @Override
      public void onPause() {
            Log.d(TAG,"onPause: ");
            super.onPause();
            if(player != null) {
                  if(!player.videoDecoder.isState(0)){
                        player.videoDecoder.halted = true;
                        player.videoDecoder.interrupted = true;
                        player.videoDecoder.handler.sendEmptyMessage(4);
                  }
                  if(player.mediaCodec != null)
                        player.mediaCodec.pause();
            }
            if(playbackTicker != null)
                  playbackTicker.running = false;
            playing = false;
      }
      @Override
      public void onResume() {
            Log.d(TAG,"onResume: ");
            super.onResume();
      }

      /**
       * Does nothing unless playing. A decoder in state 2 or 3 is interrupted, then the mediaCodec
       * is paused, the ticker stopped, and the button animated from pause to play. onTouch calls
       * this before every thumb event.
       */
      public void stopPlayback(){
            Log.d(TAG, "stop: ");
            if(playing){
                  if(player.videoDecoder.isState(2) || player.videoDecoder.isState(3)){
                        player.videoDecoder.interrupted = true;
                  }
                  if(player.mediaCodec != null){
                        player.mediaCodec.pause();
                  }
                  playing = false;
                  playbackTicker.running = false;
                  Drawable icon = getDrawable(R.drawable.ic_anim_pausetoplay);
                  playButton.setImageDrawable(icon);
                  ((AnimatedVectorDrawable)icon).start();
            }
      }

      /**
       * onComplete resets the same UI and ticker state as stopPlayback without touching the
       * decoder. onDestroy clears the player and finishes the screen.
       */
      public VideoPlayer.PlayerListener playerListener = new VideoPlayer.PlayerListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onSeeked(long time) {

            }

            @Override
            public void onComplete() {
                  Log.d(TAG, "onComplete: ");
                  playing = false;
                  playbackTicker.running = false;
                  Drawable icon = getDrawable(R.drawable.ic_anim_pausetoplay);
                  playButton.setImageDrawable(icon);
                  ((AnimatedVectorDrawable)icon).start();
            }

            @Override
            public void onDestroy() {
                  Log.d(TAG, "onDestroy: ");
                  player = null;
                  finish();
            }

            @Override
            public void onProgress(long currentUs) {

            }
      };


      /**
       * Thumb 0 writes the start label; any other value writes the end label.
       */
      public void updateTimeText(int thumb, long time){
            Log.d(TAG, thumb + " updateTimeText: US" + time);
            if(thumb == 0){
                  startTimeText.setText(ViewUtils.formatTime(time));
            }else{
                  endTimeText.setText(ViewUtils.formatTime(time));
            }
      }

      /**
       * Single place that updates the trim fields, the VideoObject's trim and the trimmed-length
       * label together.
       */
      public final void setTrimRange(long start, long end){
            trimStart = start;
            trimEnd = end;
            videoObject.setTrimStartEnd(trimStart, trimEnd);
            trimmedTimeText.setText(ViewUtils.formatTime(trimEnd - trimStart));
      }

      /**
       * Always returns true so the thumb keeps receiving the MOVE and UP events of its gesture.
       * Any view other than cropThumb1 is treated as the end thumb.
       */
      @Override
      public boolean onTouch(View view, MotionEvent event) {
            stopPlayback();

            int thumb = view.getId() == R.id.cropThumb1 ? 0 : 1;
            switch (event.getAction()){
                  case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "ACTION_DOWN: thumb:" + thumb);
                        touchDownX = event.getX();
                        rawDownX = event.getRawX();
                        // When the thumbs overlap, a touch on the end thumb may also fall inside
                        // the start thumb; that is remembered for the move logic.
                        if(thumb == 1 && ViewUtils.isInside(thumbs[0], (int)event.getRawX(), (int)event.getRawY()))  {
                              Log.d(TAG, "onTouch: IN BOUNDS");
                              dragInBounds = true;
                        }
                        break;
                  case MotionEvent.ACTION_UP:
                        dragInBounds = false;
                        break;
                  case MotionEvent.ACTION_MOVE:

                        // Moves with no raw horizontal change since the down event are ignored.
                        if(Math.abs(rawDownX - event.getRawX()) == 0){
                              return true;
                        }
                        // Nothing moves before the player and the timeline are set up.
                        if(player == null || overlayCanvas == null){
                              return true;
                        }

                        // the end thumb lies over the start thumb: dragging left moves the start thumb
                        if(dragInBounds && thumb == 1 && (rawDownX - event.getRawX()) > 0) {
                              // The forwarded event reaches this same listener with the start
                              // thumb as the view, so it is handled as thumb 0.
                              Log.d(TAG, "DILEMMA: " + thumbs[0].dispatchTouchEvent(event));
                              return true;
                        }
                        Log.d(TAG, "ACTION_MOVE: thumb:" + thumb);
                        // Finger position less the inset and the grip offset, clamped to [0,
                        // timelineWidth]. Example: raw x 300, inset 10 and grip 20 give pos 270.
                        float pos = Math.max(0, event.getRawX() - thumbInset - touchDownX);
                        pos = Math.min(pos, timelineWidth);

                        Log.d(TAG, "positionThumb " + thumb + ":" + pos);

                        // Keeps the thumbs from crossing: the start thumb stops at the end thumb's
                        // x, and the end thumb at the start thumb's x.
                        if(thumb == 0 && pos > thumbs[1].getX()){
                              pos = thumbs[1].getX();
                        }else if(thumb == 1 && pos < thumbs[0].getX()){
                              pos = thumbs[0].getX();
                        }

                        long timePos = ViewUtils.pixelToTime((int) pos, pixelToUs);

                        // In max-trim mode, dragging the start thumb carries the end thumb
                        // currentTrim later, capped at the timeline's end. Example: pixelToUs
                        // 10,000 and currentTrim 5,000,000 give 500 px, so a start at 200 puts the
                        // end at 700, which is time 7,000,000.
                        if(maxTrim != 0){
                              if(thumb == 0) {
                                    thumbs[0].setX(pos);
                                    int endPos = Math.min((int)(pos + (int)(currentTrim / pixelToUs)), timelineWidth);
                                    thumbs[1].setX(endPos);
                                    long endTime = endPos * pixelToUs;
                                    updateTimeText(0, timePos);
                                    updateTimeText(1, endTime);
                                    setTrimRange(timePos, endTime);
                              }else{
                                    // The end-thumb distance is turned into time. Beyond maxTrim
                                    // the thumb is pulled back; otherwise the new length becomes
                                    // currentTrim for later start drags. Example: maxTrim
                                    // 3,000,000, pixelToUs 10,000 and a start at 100 with pos 450
                                    // give diff 3,500,000, so pos becomes 400 and timePos
                                    // 4,000,000.
                                    long diff = (int)(pos - thumbs[0].getX()) * pixelToUs;
                                    if(diff > maxTrim){
                                          pos = Math.min(thumbs[0].getX() + (int) (maxTrim / pixelToUs), timelineWidth);
                                          timePos = (int)pos * pixelToUs;
                                    }else{ //update the trim range length
                                          currentTrim = diff;
                                    }
                                    thumbs[1].setX(pos);
                                    setTrimRange(trimStart, timePos);
                                    updateTimeText(1, timePos);
                                    if(player.mediaCodec != null){
                                          // Passes the new end, divided by 1000 and truncated to
                                          // int, to the mediaCodec's decode session.
                                          FFmpegJava.SetEnd(player.mediaCodec.decodeSession.id, (int)(timePos/1000));

                                    }
                              }
                        }else{ //normal resizing
                              // Without a max trim only the dragged thumb moves, and only its side
                              // of the trim range changes.
                              thumbs[thumb].setX(pos);
                              updateTimeText(thumb, timePos);
                              if(thumb == 0) {
                                    setTrimRange(timePos, trimEnd);
                              }else{
                                    if(player.mediaCodec != null){
                                          FFmpegJava.SetEnd(player.mediaCodec.decodeSession.id, (int)(timePos/1000));
                                    }
                                    setTrimRange(trimStart, timePos);
                              }
                        }

                        // Shading is redrawn after any thumb move, from the start thumb's x to the
                        // end thumb's x plus the inset.
                        updateCropOverlay((int)thumbs[0].getX(), (int)(thumbs[1].getX() + thumbInset));

                        // The preview seeks to the dragged thumb's time, so the frame shown
                        // follows whichever thumb moves.
                        player.positionUs = timePos;
                        player.videoDecoder.seekTo(timePos);
                        if(player.mediaCodec != null){
                              player.mediaCodec.seek(player.positionUs);
                        }
                        break;
            }
            return true;
      }

      /**
       * Clears the bitmap, then paints translucent orange (alpha 150 of 255) over [0, start) and
       * [end, width), leaving the kept range clear. Setting the bitmap on shadowView again
       * refreshes the display.
       */
      public final void updateCropOverlay(int start, int end){

            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            Rect left = new Rect(0, 0, start, overlayBitmap.getHeight());

            Paint pt = new Paint();
            pt.setARGB(150, 255, 152, 0);
            overlayCanvas.drawRect(left, pt);

            Rect right = new Rect(end, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
            overlayCanvas.drawRect(right, pt);

            shadowView.setImageBitmap(overlayBitmap);
      }

      /**
       * Saves the same three keys onCreate restores, with the crop UVs copied into the object
       * first.
       */
      @Override
      public void onSaveInstanceState(@NonNull Bundle outState) {
            Gson gson = new Gson();
            videoObject.uvs = cropOverlay.getUVData();

            outState.putString("VideoObject", gson.toJson(videoObject));
            outState.putLong("maxTrim", maxTrim);
            outState.putLong("currentTrim", currentTrim);
            super.onSaveInstanceState(outState);
      }

      /**
       * Background loop that moves the play bar every 100 ms while running is true. It holds the
       * activity through a WeakReference, which does not keep the activity alive. running is
       * volatile so stops from the UI thread are seen by the loop, and run sets it to true on
       * entry.
       */
      public static class PlaybackTicker implements Runnable{
            public volatile  boolean running = false;
            public WeakReference<VideoToolsActivity> activityRef;
            public VideoToolsActivity activity;
            public PlaybackTicker(VideoToolsActivity activity){
                  activityRef = new WeakReference<>(activity);
            }
            @Override
            public void run() {
                  running = true;
                  while(running){
                        try {
                              Thread.sleep(100);
                        } catch (InterruptedException e) {
                              e.printStackTrace();
                        }
                        Log.d(TAG, "run: ");

                        activity = activityRef.get();
                        // Once the activity is collected, the update is skipped and the loop keeps
                        // going until running is cleared.
                        if(activity == null){
                              continue;
                        }

                        try {
                              // Both values are divided by 1000, so their ratio is the played
                              // fraction. Example: half played on a 1000 px timeline with
                              // thumbHalfWidth 30 puts the bar at x = 530.
                              float currentSecs = (float)activity.player.getPosition() / 1000f;
                              float durationSecs = (float)activity.videoObject.duration/ 1000f;
                              float completedFract = (float)currentSecs/durationSecs;
                              float newPos = activity.timelineWidth * completedFract;
                              activity.progressUpdater.x = activity.thumbHalfWidth + newPos;
                              activity.runOnUiThread(activity.progressUpdater);

                        }catch (IllegalStateException e){
                              e.printStackTrace();
                        }
                  }
            }
      }

      /**
       * Inner class, so it reaches playBar. It runs on the UI thread, where views are changed,
       * with an x written by the ticker thread.
       */
      public class PlayBarUpdater implements Runnable{

            public float x;
            @Override
            public void run() {
                  playBar.setX(x);
            }
      }
}
