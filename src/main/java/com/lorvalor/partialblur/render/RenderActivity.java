/*
 * Runs the export screen. onCreate parses the project JSON from the intent, builds a RenderManager
 * with a RenderListener on its handler, and shows a ResolutionFragment whose listener stores the
 * chosen width and frame rate. Pressing export posts a configure step followed by exportVideo.
 * exportVideo registers videos and privacy renderers, opens the muxer and encoder surface, resets
 * per-render flags, and starts the drawer and audio before marking the manager running. The
 * manager's lock guards that running flag, which exportVideo and onBackPressed both read. The
 * lifecycle callbacks pause, resume or release the manager's drawer, encoder and audio player.
 */
package com.lorvalor.partialblur.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import b.b.k.h_2;
import b.l.d.a0;

import c.c.b.b.i.a.qh;
import c.c.b.b.i.a.yk;
import c.c.b.d.a.g.p;

import com.google.android.gms.ads.AdView;
import com.google.gson.GsonBuilder;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.media.objects.MediaObjectBase;
import com.lorvalor.media.objects.ProjectObject;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.partialblur.objects.PrivacyObject;
import com.videokit.audio.AudioPlayer;
import com.videokit.dialogs.RateHelper;
import com.videokit.dialogs.ResolutionFragment;
import com.videokit.editor.render.AdHolder;
import com.videokit.editor.render.BillingCallback;
import com.videokit.editor.render.BillingListener;
import com.videokit.editor.render.NavigationClickListener;
import com.videokit.editor.render.PrivacyRenderer;
import com.videokit.editor.render.RenderListener;
import com.videokit.editor.render.RenderManager;
import com.videokit.editor.render.ShareHelper;
import com.videokit.editor.session.EditorSession;
import com.videokit.encoder.VideoEncoder;
import com.videokit.json.JsonAdapters;
import com.videokit.render.RenderConfig;
import com.videokit.render.RenderState;
import com.videokit.render.SurfaceDrawer;
import com.videokit.storage.files.FileUtils;
import com.videokit.ui.ProgressFragment;
import com.videokit.utils.Logger;
import com.videokit.utils.billing.BillingHelper;

import java.io.IOException;

public class RenderActivity extends h_2 {
    public Toolbar toolbar;

    /**
     * Null when its constructor throws in onCreate; onCreate's later setup, onBackPressed,
     * onPause, onResume and onDestroy each check for that.
     */
    public RenderManager renderManager;
    public RenderListener renderListener;
    public ResolutionFragment resolutionFragment = new ResolutionFragment();
    public ProgressFragment progressFragment = new ProgressFragment();
    public RateHelper rateHelper = new RateHelper();

    public AdView adView;
    /**
     * Set on each export to a new path under blurexport/ with prefix rd and suffix .mp4, then
     * copied to the manager before the muxer opens it.
     */
    public String outputPath;
    /**
     * Holds the selection index from the resolution fragment, not frames per second;
     * onFrameRateSelected maps 0 to 25 fps and 1 to 30 fps.
     */
    public int frameRate;
    /**
     * When set, its ad manager gets a remote call with this activity in onPause, onResume and
     * onDestroy.
     */
    public AdHolder projectHolder;
    public ShareHelper shareHelper = new ShareHelper();

    //Listeners
    public BillingListener billingListener;
    public boolean rendering;

    public String statusText = "";

    /**
     * The rotation from the last export press; the posted configure task reads this field, not the
     * callback argument.
     */
    public int rotation;
    /**
     * Assigned to the resolution fragment at the end of onCreate, so it is attached only when a
     * render manager exists.
     */
    public ResolutionFragment.Listener resolutionListener = new ResolutionFragment.Listener() {
        @Override
        public void onResolutionSelected(int resolution) {
            Logger.log("RenderActivity", "ResolutionFragCallBack: " + resolution);

            // The chosen value becomes the output width, while the height stays at the manager's
            // default resolution; configure and the encoder surface later use both.
            renderManager.outputHeight = renderManager.defaultResolution;
            renderManager.outputWidth = resolution;
        }

        @Override
        public void onFrameRateSelected(final int frameRate) {
            Logger.log("RenderActivity", "ResolutionFragCallBack: " + frameRate);
            RenderActivity.this.frameRate = frameRate;
            // A Handler made with no arguments posts to the calling thread's looper, so the update
            // runs after this callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    VideoObject videoObject = renderManager.getVideoObject();
                    // A default resolution of 0 forces 30 fps whatever was chosen. Otherwise
                    // selection 0 gives 25 and selection 1 gives 30, and any other index leaves
                    // the video's rate unchanged. Example: default 720 with selection 0 gives 25.
                    if (renderManager.defaultResolution == 0) {
                        videoObject.frameRate = 30;
                    } else if (frameRate == 0) {
                        videoObject.frameRate = 25;
                    } else if (frameRate == 1) {
                        videoObject.frameRate = 30;
                    }
                    // The encoder always takes the video's resulting rate, so the two match even
                    // when no branch changed it.
                    renderManager.encoder.frameRate = videoObject.frameRate;
                }
            });
        }

        @Override
        public void onBuyPressed() {
            buyRemoveAds();
        }

        @Override
        public void onExportPressed(int rotation) {
            Logger.log("RenderActivity", "exportCallBack");
            RenderActivity.this.rotation = rotation;
            // The posted configure runs only after this method returns; exportVideo follows it, so
            // the export uses the configured size and rotation.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    renderManager.configure(renderManager.defaultResolution, renderManager.outputWidth, RenderActivity.this.rotation);
                    exportVideo();
                }
            });

        }
    };

    public ProgressFragment.Listener progressListener = new ProgressFragment.Listener() {
        @Override
        public void onCancel() {
            Logger.log("RenderActivity", "progressFragmentCancelPressed");
            AudioPlayer audioPlayer = renderManager.audioPlayer;

            // Pausing the audio and flagging the manager as canceled happen at once, while the
            // manager's cancel call is posted to run after this callback returns.
            audioPlayer.pauseRequested = true;
            ((RenderState) audioPlayer.state).setState(1, "Canceled by user");
            renderManager.canceled = true;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    renderManager.cancel();
                }
            });
        }
    };

    public RateHelper.Listener renderCompleteListener = new RateHelper.Listener() {
        public void onFinished() {
            RenderActivity.this.renderManager.finishRender();
        }
    };

    public ShareHelper.Listener shareListener = new ShareHelper.Listener() {

    };


    /**
     * Loads the bundled watermark image into the manager. A read failure is only printed, and the
     * manager's watermark is left as it was.
     */
    private void addSuizi() {
        Logger.log("RenderActivity", "addSuizi");
        AssetManager assetManager = getAssets();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(assetManager.open("img/suizi.png"));
            renderManager.watermark = bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Order matters: media items are registered first, then the running check, muxer, encoder
     * surface and the per-render state, and only then drawer and audio. Each failure is sent as
     * message 5 with a code (400 video, 300 muxer, 500 surface) and the exception, and ends the
     * export.
     */
    private void exportVideo() {
        Logger.log("RenderActivity", "StartRender");
        addSuizi();
        outputPath = FileUtils.createOutputPath("blurexport/", "rd", ".mp4");
        RenderManager manager = renderManager;
        Logger.log("RenderManager", "init");
        // On the first video that fails to add, videoSource is cleared and the export stops, so
        // items after it are not registered.
        for (MediaObjectBase mediaObject : manager.project.mediaOjects) {
            // Media items that are neither videos nor privacy objects are skipped.
            if (mediaObject instanceof VideoObject) {
                Log.d("RenderManager", "completeEditor: VideoObject");
                VideoObject videoObject = (VideoObject) mediaObject;
                try {
                    manager.addVideo(videoObject);
                } catch (IOException e) {
                    Handler handler = manager.handler;
                    handler.sendMessage(handler.obtainMessage(5, 400, 0, e));
                    manager.videoSource = null;
                    return;
                }
            } else if (mediaObject instanceof PrivacyObject) {
                PrivacyObject privacyObject = (PrivacyObject) mediaObject;
                // Each privacy object gets its own renderer bound to this manager, appended in
                // project order.
                PrivacyRenderer privacyRenderer = new PrivacyRenderer(manager, privacyObject);
                manager.privacyRenderers.add(privacyRenderer);
            }
        }
        // The check runs under the manager's lock. An export already in progress is reported as
        // message 6 with a text, and this one stops before the muxer is created.
        synchronized (manager.lock) {
            if (manager.running) {
                manager.handler.obtainMessage(6, 0, 0, "RenderBase already Running!").sendToTarget();
                return;
            }
        }
        manager.outputPath = outputPath;
        try {
            // Output format 0 is MediaMuxer's MPEG-4 format. When rotate is set, a 90 degree
            // orientation hint is written into the file.
            MediaMuxer muxer = manager.muxer = new MediaMuxer(manager.outputPath, 0);
            if (manager.rotate) {
                muxer.setOrientationHint(90);
            }
        } catch (IOException e) {
            Handler handler = manager.handler;
            handler.sendMessage(handler.obtainMessage(5, 300, 0, e));
            return;
        }
        Surface surface;
        try {
            // The surface is sized from the manager's output width and height as they stand after
            // configure.
            surface = manager.encoder.createInputSurface(manager.outputWidth, manager.outputHeight);
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = manager.handler;
            handler.sendMessage(handler.obtainMessage(5, 500, 0, e));
            return;
        }
        // These flags are reset before the drawer and audio start, so values from an earlier
        // render, such as the canceled flag set by onCancel, do not carry over.
        manager.videoEncoded = false;
        manager.audioEncoded = false;
        manager.canceled = false;
        manager.muxerStarted = false;
        manager.presentationTimeUs = 0L;
        manager.frameCount = 0;
        // Without a surface no drawer is created, but the audio still starts and the manager is
        // still marked running.
        if (surface != null) {
            Logger.log("RenderBase", "initDrawer");
            manager.drawer = new SurfaceDrawer(surface, manager.drawConfig);
            manager.drawer.handler.sendEmptyMessage(2);
        } else {
            Log.d("RenderBase", "Surface is null");
        }
        // Audio is started only for projects that have audio.
        if (manager.hasAudio) {
            manager.audioPlayer.handler.sendEmptyMessage(0);
        }
        manager.finished = false;
        manager.paused = false;
        // Running is set last and under the lock, so a check made under the same lock sees it only
        // after every step above has run.
        synchronized (manager.lock) {
            manager.running = true;
        }
    }

    /**
     * Starts a purchase of remove_ads_watermark, the same product id that onCreate checks.
     */
    private void buyRemoveAds() {
        Logger.log("RenderActivity", "buyPRo");
        BillingHelper.purchase(this, "remove_ads_watermark");
    }

    /**
     * Serves as the completion callback attached in onReviewRequestComplete and only writes a log
     * line.
     */
    public static void logRateFlowComplete(p task) {
        String message = "showRatePopup2: Flow complete" + task.f() + "c:";
        boolean complete;
        synchronized (task.a) {
            complete = task.c_4;
        }
        Log.d("RenderActivity", message + complete);
    }

    /**
     * For a successful request, calls the review manager with this activity and a value from the
     * task, then attaches logRateFlowComplete to the returned task. A failed request is only
     * logged.
     */
    public void onReviewRequestComplete(c.c.b.d.a.e.d_2 reviewManager, p task) {
        if (task.f()) {
            Log.d("RenderActivity", "showRatePopup2: request successful");
            reviewManager.a(this, (c.c.b.d.a.e.a_2) task.e()).c(RenderActivity::logRateFlowComplete);
        } else {
            Log.d("RenderActivity", "showRatePopup2: request is NOT successful");
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("RenderActivity", "onBackPressed");
        Fragment progressFragment = o().G("Progress_Frag");
        Fragment shareFragment = o().G("Share_Frag");
        // Back does nothing while the progress fragment exists and passes C(), or while a render
        // is running. Otherwise it finishes the activity when the share fragment passes the same
        // check, and calls f.a() in every other case.
        if (progressFragment == null || !progressFragment.C()) {
            // With no render manager (its construction failed in onCreate) nothing is running.
            boolean running = false;
            if (renderManager != null) {
                synchronized (renderManager.lock) {
                    running = renderManager.running;
                }
            }
            if (!running) {
                if (shareFragment != null && shareFragment.C()) {
                    finish();
                } else {
                    f.a();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_render);
        Logger.enabled = true;
        Logger.log("RenderActivity", "onCreate");
        // finish() only asks for the activity to close, so the rest of onCreate still runs.
        if (savedInstanceState != null) {
            Logger.log("RenderActivity", "savedInstancesNotNULL");
            finish();
        }


        EditorSession.init();

        ProjectObject projectObject = null;
        String projectJson = null;
        // The intent extra is read first; the saved state is used only when the intent lacks the
        // key.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ProjectObject")) {
            projectJson = getIntent().getStringExtra("ProjectObject");
        } else if (savedInstanceState != null && savedInstanceState.containsKey("ProjectObject")) {
            projectJson = savedInstanceState.getString("ProjectObject");
        }

        // Missing or empty JSON leaves the project null. The media adapter factory is registered
        // before parsing, and exportVideo later tells media items apart with instanceof.
        if (projectJson != null && !projectJson.isEmpty()) {

            projectObject = new GsonBuilder()
                    .registerTypeAdapterFactory(JsonAdapters.mediaObjectAdapterFactory)
                    .create()
                    .fromJson(projectJson, ProjectObject.class);
        }

        // A failure here is only logged and leaves renderManager and possibly renderListener null.
        // The toolbar is still set up, but the billing and fragment steps below are skipped.
        try {
            renderManager = new RenderManager(this);
            renderListener = new RenderListener(this);
            renderManager.handler.listeners.add(renderListener);
            // The encoder starts at 30 fps until a frame rate is selected.
            renderManager.encoder.frameRate = 30;
            renderManager.project = projectObject;
        } catch (IOException e) {
            Logger.log("RenderActivity", "InitRenderManError");
            Logger.logException(e);
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(getString(R.string.render_subtitle));
        toolbar.setTitle(getString(R.string.export));
        w(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setSubtitleTextColor(0xFFFFFFFF);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back_ios);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));


        if (renderManager != null) {
            //Creating Billing Listener
            billingListener = new BillingListener(this);
            // Checks whether remove_ads_watermark was bought, with a BillingCallback wrapping the
            // listener receiving the outcome.
            BillingHelper.checkPurchase(billingListener.activity, "remove_ads_watermark", new BillingCallback(billingListener));

            //Creating the Fragment
            Logger.log("RenderActivity", "initResolutionFrag");
            VideoObject videoObject = renderManager.getVideoObject();
            // The fragment's maximum is the video's shorter side. For example, a 1920x1080 video
            // allows up to 1080.
            int maxRes = Math.min(videoObject.width, videoObject.height);
            resolutionFragment.defaultResolution = renderManager.defaultResolution;
            resolutionFragment.maxResolution = maxRes;
            resolutionFragment.resolutions = RenderConfig.resolutions;
            resolutionFragment.videoLength = videoObject.length;

            //Adding the Fragment
            a0 ft = new b.l.d.a_2(o());
            ft.j(R.id.frame_layout, resolutionFragment, null);
            ft.f = 4097;
            ft.e();

            //Adding the listener
            resolutionFragment.listener = resolutionListener;

        }
    }

    @Override
    public void onDestroy() {
        Logger.log("RenderActivity", "onDestroy");
        // With an ad holder set, a remote call on the ad manager runs under a lock on one of its
        // fields; a RemoteException is logged, not thrown.
        if (projectHolder != null) {
            qh adManager = (qh) projectHolder.adManager;
            synchronized (adManager.c) {
                adManager.d.b = null;
                if (adManager.a != null) {
                    try {
                        adManager.a.p7(new c.c.b.b.f.b_2<>(this));
                    } catch (RemoteException e) {
                        yk.W4("#007 Could not call remote method.", e);
                    }
                }
            }
        }
        // The drawer is released directly, message 2 goes to the encoder's and the audio player's
        // handlers, and the audio player is marked released. Each reference is then cleared, and
        // any part that is already null is skipped.
        if (renderManager != null) {
            SurfaceDrawer drawer = renderManager.drawer;
            if (drawer != null) {
                drawer.release();
                renderManager.drawer = null;
            }
            VideoEncoder encoder = renderManager.encoder;
            if (encoder != null) {
                encoder.handler.obtainMessage(2).sendToTarget();
                renderManager.encoder = null;
            }
            AudioPlayer audioPlayer = renderManager.audioPlayer;
            if (audioPlayer != null) {
                audioPlayer.released = true;
                audioPlayer.handler.sendEmptyMessage(2);
                renderManager.audioPlayer = null;
            }
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        Logger.log("RenderActivity", "onPause");
        if (projectHolder != null) {
            qh adManager = (qh) projectHolder.adManager;
            synchronized (adManager.c) {
                if (adManager.a != null) {
                    try {
                        adManager.a.a4(new c.c.b.b.f.b_2<>(this));
                    } catch (RemoteException e) {
                        yk.W4("#007 Could not call remote method.", e);
                    }
                }
            }
        }
        // Pausing applies only to an active render: the manager is marked paused and the audio
        // player gets state 1 and a pause request.
        if (renderManager != null) {
            if (renderManager.active) {
                renderManager.paused = true;
                AudioPlayer audioPlayer = renderManager.audioPlayer;
                ((RenderState) audioPlayer.state).setState(1, "aPauseReq");
                audioPlayer.pauseRequested = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.log("RenderActivity", "onResume");
        // Makes this activity's billing listener the helper's current one each time the screen
        // returns.
        BillingHelper.listener = billingListener;
        if (projectHolder != null) {
            qh adManager = (qh) projectHolder.adManager;
            synchronized (adManager.c) {
                if (adManager.a != null) {
                    try {
                        adManager.a.t2(new c.c.b.b.f.b_2<>(this));
                    } catch (RemoteException e) {
                        yk.W4("#007 Could not call remote method.", e);
                    }
                }
            }
        }
        // For an active render, clears paused, sends message 1 to the audio player only when the
        // project has audio and playback had started, and then resumes the manager.
        if (renderManager != null) {
            if (renderManager.active) {
                renderManager.paused = false;
                if (renderManager.hasAudio) {
                    AudioPlayer audioPlayer = renderManager.audioPlayer;
                    if (audioPlayer.started) {
                        audioPlayer.handler.sendEmptyMessage(1);
                    }
                }
                renderManager.resume();
            }
        }
        super.onResume();
    }
}
