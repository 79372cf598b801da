/*
 * Runs the editor screen around a VideoEditorController. onCreate wires the menu buttons to
 * menuClickListener and attaches the timeline to the controller. It then loads a project from
 * saved state, else from a videoJson extra, else from the editorProject1 draft, and finishes when
 * none of these exists. Before the video container first draws, initGLSurface fits a GL surface to
 * the project's aspect ratio. The OK button serializes the project for RenderActivity2. Lifecycle
 * callbacks pause playback, seek again on resume and save the project under editorProject1.
 */
package com.lorvalor.partialblur;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.RenderActivity2;

import app.audio.AudioReader;

import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.ads.l50;
import com.google.android.gms.internal.ads.wq0;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.editor.EditObject;
import com.lorvalor.editor.EditorBase;
import com.lorvalor.editor.ui.TimePlaner;
import com.lorvalor.media.objects.MediaObjectBase;
import com.lorvalor.media.objects.ProjectObject;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.media.players.NativeVideoPlayer;
import com.lorvalor.media.players.SimpleAudioPlayerNat;
import com.lorvalor.partialblur.gl.PBJava;

import app.editor.tools.MediaPlayers;
import app.editor.tools.PaintTab2;
import editing.TimelineInitListener;
import app.editor.tools.VideoEditorController;

import json.JsonMapper;
import json.SerializerBuilder;

import surface.GLSurface;

import timeline.TimelineContainer;

import app.ads.TutorialClickListener;
import tutorial.TutorialVideoClickListener;

import app.media.MediaUtils;

public class EditorActivity extends AppCompatActivity implements EditorBase.EditorHost {

    public VideoEditorController editorController;

    public RelativeLayout videoContainer;

    public View facetrackView;

    public View editorMenu;
    public View okButton;

    

    public ImageView playButton;
    public ImageView seekStartButton;

    /**
     * Swaps in the animated icon for the new state and starts it; the cast requires both drawables
     * to be animated vectors.
     */
    public final void updatePlayButton(boolean play){
        boolean animate = true;

        Log.d("EditorActivity", "playButtonAnim play:"+play + " animate:"+ animate);

        Drawable icon = getIcon(play);
        playButton.setImageDrawable(icon);
        ((AnimatedVectorDrawable)icon).start();
    }

    private Drawable getIcon(boolean play){
        if (!play) { // show play animation
            return ContextCompat.getDrawable(this, R.drawable.ic_anim_pausetoplay);
        }
        else { // pause animation
            return ContextCompat.getDrawable(this, R.drawable.ic_anim_playtopause);
        }
    }

    /**
     * A disabled button stops taking clicks and is tinted dark gray instead of the accent color;
     * MULTIPLY darkens the icon by the tint while keeping its shape.
     */
    public final void setMenuButtonEnabled(final ImageView ib, boolean enabled) {
        ib.setClickable(enabled);
        if (enabled) {
            ib.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        } else {
            ib.setColorFilter(ContextCompat.getColor(this, R.color.DarkGray), PorterDuff.Mode.MULTIPLY);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the render screen started by the OK button. A RESULT_OK from it closes the
        // editor as well, and any other result leaves the editor open.
        if(requestCode==0){
            if(resultCode==RESULT_OK){
                finish();
            }
        }
    }


    /**
     * Reached from the exit button and from the back key. The negative button uses a listener that
     * does nothing, so it only closes the dialog.
     */
    public final void showExitDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);
        builder.setTitle(getString(R.string.goback))
                .setMessage(getString(R.string.sure_leave_project))
                .setPositiveButton(R.string.save_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        wq0.h("GO_BACK");
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new EditorActivity$NoClickListener())
                .setNeutralButton(getString(R.string.discard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       // Discarding removes the editorProject1 draft through the controller's
                       // preferences editor before finishing; commit writes the removal
                       // synchronously.
                       SharedPreferences.Editor prefsEditor = editorController.prefsEditor;
                        if (prefsEditor != null) {
                            prefsEditor.remove("editorProject1");
                            prefsEditor.commit();
                        }
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.editor_menu_exitbut:
                    showExitDialog();
                    break;
                case R.id.tut_button: {
                    // Every key in the TUT preferences is cleared before the tutorial dialog
                    // opens.
                    SharedPreferences sprefs = editorController.tutorial.host.context.getSharedPreferences("TUT", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sprefs.edit();
                    editor.clear();
                    editor.apply();
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(EditorActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    @SuppressLint("InflateParams") View alertview = getLayoutInflater().inflate(R.layout.view_editor_tut,null, false);
                    View videobut = alertview.findViewById(R.id.video_tut_button);
                    videobut.setOnClickListener(new TutorialVideoClickListener(EditorActivity.this));
                    alertBuilder.setView(alertview);
                    alertBuilder.setPositiveButton(android.R.string.ok, new TutorialClickListener(EditorActivity.this));
                    alertBuilder.show();
                    break;
                }
                case R.id.playButton:
                    // To start playback, the video player is sent message 2 carrying the
                    // controller's playbackTime, audio reading starts when an audio player with a
                    // reader exists, and message 0 goes to the controller's handler. elapsedTime
                    // restarts at 0 for this run. A press while already playing calls
                    // pausePlayback instead.
                    if(!editorController.playing){
                        editorController.playing = true;
                        editorController.elapsedTime = 0L;
                        MediaPlayers playback = editorController.playback;
                        long startTime = editorController.playbackTime;
                        NativeVideoPlayer videoPlayer = playback.videoPlayer;
                        videoPlayer.seekPosition = startTime;
                        Handler playerHandler = videoPlayer.handler;
                        playerHandler.sendMessage(playerHandler.obtainMessage(2, Long.valueOf(startTime)));
                        SimpleAudioPlayerNat audioPlayer = playback.audioPlayer;
                        if (audioPlayer != null) {
                            AudioReader reader = audioPlayer.reader;
                            if (reader != null) {
                                reader.read();
                            }
                        }
                        editorController.handler.sendEmptyMessage(0);
                        updatePlayButton(true);
                        if (kg.E) FirebaseCrashlytics.getInstance().setCustomKey("state", "playing");
                    }else{
                        editorController.pausePlayback();
                    }
                    break;
                case R.id.seek_start_button:
                    // Playback is paused before seeking to 0, and then the button's own animated
                    // icon is played.
                    editorController.pausePlayback();
                    editorController.seekTo(0, true);
                    AnimatedVectorDrawable playAnim = (AnimatedVectorDrawable) seekStartButton.getDrawable();
                    playAnim.start();
                    break;
                case R.id.editor_menu_ok: {
                    // Collects each edit object's media object, in the SparseArray's ascending key
                    // order, into a ProjectObject together with the current screen ratio;
                    // projectDuration is written as 0. The JSON, produced with
                    // EditorBase.jsonAdapter registered, goes to RenderActivity2 as the
                    // ProjectObject extra under request code 0, which onActivityResult checks.
                    ProjectObject project = new ProjectObject();
                    SparseArray editObjects = (SparseArray) editorController.objectManager.editObjects;
                    MediaObjectBase[] mediaObjects = new MediaObjectBase[editObjects.size()];
                    Log.d("ObjectManagerBase", "mediaObjecjs2: " + editObjects.size());
                    for (int i = 0; i < editObjects.size(); i++) {
                        mediaObjects[i] = (MediaObjectBase) ((EditObject) editObjects.valueAt(i)).getObject();
                    }
                    project.mediaOjects = mediaObjects;
                    project.screenRatioId = editorController.screenRatioId;
                    project.screenRatio = editorController.screenRatio;
                    project.projectDuration = 0L;
                    Log.d("EditorBase", "getserializeData: " + project.mediaOjects.length);
                    SerializerBuilder serializerBuilder = new SerializerBuilder();
                    serializerBuilder.registerAdapter(EditorBase.jsonAdapter);
                    String serializedData = serializerBuilder.build().toJson(project);
                    Intent render = new Intent(EditorActivity.this,RenderActivity2.class);
                    render.putExtra("ProjectObject",serializedData);
                    startActivityForResult(render, 0);
                    break;
                }
            }
        }
    };

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ev.getRawX();
            ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        kg.E = true;
        kg.f("EditorActivity", "onCreate");

        playButton = findViewById(R.id.playButton);
        seekStartButton = findViewById(R.id.seek_start_button);

        editorMenu = findViewById(R.id.editor_menu);
        okButton = findViewById(R.id.editor_menu_ok);
        View exitButton = findViewById(R.id.editor_menu_exitbut);

        playButton.setOnClickListener(menuClickListener);
        okButton.setOnClickListener(menuClickListener);
        exitButton.setOnClickListener(menuClickListener);
        seekStartButton.setOnClickListener(menuClickListener);
        findViewById(R.id.tut_button).setOnClickListener(menuClickListener);

        facetrackView = findViewById(R.id.facetrack_view);

        PaintTab2 paintView = findViewById(R.id.paint_tab);
        TimePlaner timePlaner = findViewById(R.id.timeplaner);

        editorController = new VideoEditorController(this, this);

        boolean dataexist = false;
        TimelineContainer timeline = findViewById(R.id.timeline_cont);
        kg.f("Editor", "InitTimeline");
        editorController.timeline = timeline;
        timeline.setEditor(editorController);
        timeline.setOnInitListener(new TimelineInitListener(editorController));
        timeline.setHandler(new l50(11, editorController));

        // Load order: the saved state of a recreated activity comes first, then a videoJson extra
        // for a new project, then a draft in preferences.
        if(savedInstanceState!=null && savedInstanceState.containsKey("editorProject1")){
            editorController.loadProject(savedInstanceState.getString("editorProject1"));
            dataexist = true;
        }

        if (dataexist) {
            kg.f("EditorActivity", "LoadFromSavedInstance");
        } else if (getIntent().hasExtra("videoJson")) {
            String videoJson = getIntent().getStringExtra("videoJson");
            // A null or empty extra loads nothing and leaves the activity open with the
            // controller's defaults.
            if (videoJson != null && !videoJson.isEmpty()) {
                kg.f("EditorActivity", "newProject");
                Log.d("EditorActivity", "onCreate: ".concat(videoJson));
                VideoObject videoObject = (VideoObject) new JsonMapper().fromJson(VideoObject.class, videoJson);
                // The float cast keeps the division from truncating; for example, 1920 × 1080
                // gives about 1.78 rather than 1.
                editorController.screenRatio = (float) videoObject.width / videoObject.height;
                editorController.videoObject = videoObject;
                Log.d("EditorActivity", "onCreate: " + videoObject.duration);
            }
        } else {
            SharedPreferences prefs = editorController.prefs;
            if (prefs.contains("editorProject1")) {
                String savedProject = prefs.getString("editorProject1", "");
                Log.d("EditorBase", "loading Save:" + savedProject);
                editorController.loadProject(savedProject);
                dataexist = true;
            }
            if (dataexist) {
                kg.f("EditorActivity", "LoadFromDraft");
            } else {
                // finish only marks the activity to close, so the setup below still runs.
                finish();
            }
        }

        videoContainer = findViewById(R.id.video_container);
        // initGLSurface is deferred to the container's next pre-draw, after the loading above has
        // set screenRatio.
        MediaUtils.onNextPreDraw(videoContainer, new Runnable() {
            @Override
            public void run() {
                initGLSurface();
            }
        });

    }

    /**
     * Creates the GL surface and sizes it to the project's aspect ratio within the full screen
     * width and half the screen height. It centers the surface in the video container and connects
     * it to the controller's renderer and timeline callback.
     */
    private void initGLSurface(){
        kg.f("EditorActivity", "initGLSurface");
        PBJava.SetAssetManager(getAssets());
        GLSurface glSurfaceView = new GLSurface(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int vidheight =(int)(dm.heightPixels*0.5f);
        int width = dm.widthPixels;
        float ratio = editorController.screenRatio;
        // For a 1080 × 2340 screen the box is 1080 × 1170, a ratio of about 0.92. A 16:9 project
        // (1.78) is wider, so it gets 1080 × 607; a 9:16 project (0.5625) is narrower, so it gets
        // 658 × 1170.
        int[] vidsize = new int[2];
        // fit the project's aspect ratio into width x vidheight
        if (ratio > (float) width / vidheight) {
            vidsize[0] = width;
            vidsize[1] = (int) (width / ratio);
        } else {
            vidsize[0] = (int) (ratio * vidheight);
            vidsize[1] = vidheight;
        }
        kg.f("EditorActivity", "GLSurf w:"+vidsize[0] + " h:"+vidsize[1] + "rat"+editorController.screenRatio);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(vidsize[0], vidsize[1]);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        videoContainer.addView(glSurfaceView, lp1);

        // The container is then made exactly as tall as the surface, at full width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, vidsize[1]);
        videoContainer.setLayoutParams(lp);
        editorController.glView = glSurfaceView;
        editorController.glView.renderer = editorController.renderer;
        editorController.glView.setListener(editorController.timelineCallback);
    }

    @Override
    public final void onBackPressed() {
        // Back never closes the editor directly; it always goes through the exit dialog.
        showExitDialog();
    }

    @Override
    public final void onDestroy() {
        kg.f("EditorActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        kg.f("EditorActivity", "onPause");
        super.onPause();
        // Both checks let this run before playback exists. After pausing, the video player is set
        // to state 1 and sent message 3 unless it is already in state 1, so repeated pauses send
        // nothing more.
        if (editorController != null && editorController.playback!=null) {
            editorController.pausePlayback();
            NativeVideoPlayer videoPlayer = editorController.playback.videoPlayer;
            if (!videoPlayer.isInState(1)) {
                videoPlayer.state = 1;
                videoPlayer.handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public final void onResume() {
        kg.f("EditorActivity", "onResume");
        super.onResume();
        if (editorController != null && editorController.playback!=null) {
            // Seeks again to the stored playbackTime after the player was stopped in onPause.
            editorController.seekTo(editorController.playbackTime, false);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        kg.f("EditorActivity", "onSaveInstanceState: ");
        if (editorController != null) {
            // The project is stored under editorProject1, the key onCreate checks first when the
            // activity is recreated.
            outState.putString("editorProject1", editorController.serializeProject());
        }
        super.onSaveInstanceState(outState);
    }
}
