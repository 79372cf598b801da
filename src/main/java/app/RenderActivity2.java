/*
 * Hosts the export flow as three fragment screens that share the frame_layout container:
 * resolution choice, progress and share. On resume it binds RenderService2. On connection it
 * reuses or creates the service's RenderManager, registers a RenderListenerImpl on it, and picks
 * the progress screen if a render is already running, or the resolution screen otherwise. The
 * stage field records the screen and controls binding and back handling. The paused flag mirrors
 * the lifecycle into the service, and onDestroy detaches the listener and unbinds while the
 * renderer stays in the service.
 */
package app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.y;

import app.click.ViewClickListener;
import app.media.MediaUtils;
import app.render.ResolutionTable;
import app.render.RenderService2;
import app.render.ui.ProgressFragment;
import app.render.ui.ResolutionFragment;

import b0.z0_2;

import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.ads.wq0;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.media.objects.VideoObject;
import helpers.RenderHelper;

import java.io.IOException;
import java.util.ArrayList;

public final class RenderActivity2 extends g.h_2 {

    public Toolbar toolbar;
    public final ResolutionFragment resolutionFragment = new ResolutionFragment();
    public final ProgressFragment progressFragment;
    public final ShareFragment shareFragment;
    public RenderService2<RenderManager> renderService;

    public RenderManager renderManager;
    public RenderListenerImpl renderListener;
    /**
     * Screen in view: 0 is resolution, 2 is progress and 4 is share. onResume also treats 3 by
     * showing the share screen.
     */
    public int stage;

    public final static int INITIAL_STAGE = 0;
    /**
     * Set in onPause and cleared in onResume. RenderListenerImpl.onComplete reads it to decide
     * whether to switch to the share screen.
     */
    public boolean paused;
    public int pendingStateA;
    public int pendingStateB;

    /**
     * Built in the constructor, so it exists before onResume first binds. onDestroy sets it to
     * null after unbinding.
     */
    public ServiceConnection serviceConnection;
    /**
     * As named, progressCallback is the ResolutionListener given to the resolution fragment, and
     * resolutionCallback is the ProgressListener given to the progress fragment.
     */
    public final ResolutionFragment.ResolutionListener progressCallback;
    public final ProgressFragment.ProgressListener resolutionCallback;
    public final ShareFragment.ShareCallbacks shareCallback;

    @Override public final void onCreate(Bundle savedInstanceState) {
        kg.f("RenderActivity", "onCreate");
        super.onCreate(savedInstanceState);

        // relaunch through a task stack when this activity is the task root
        if (this.isTaskRoot()) {
            // The new intent copies the inprogress and complete flags, which default to false, and
            // copies output only when the launching intent has it.
            Intent intent = new Intent(this, RenderActivity2.class);
            intent.putExtra("inprogress", this.getIntent().getBooleanExtra("inprogress", false));
            intent.putExtra("complete", this.getIntent().getBooleanExtra("complete", false));
            if (this.getIntent().hasExtra("output")) {
                intent.putExtra("output", this.getIntent().getExtras().getString("output"));
            }

            z0_2 in_stack = new z0_2(this);
            // The intent's explicit component is used. The package manager resolves one only if
            // none is set, and in_stack.e is skipped when nothing resolves.
            ComponentName ex = intent.getComponent();
            ComponentName cmp = ex;
            if (ex == null) {
                cmp = intent.resolveActivity(in_stack.t.getPackageManager());
            }

            if (cmp != null) {
                in_stack.e(cmp);
            }

            in_stack.s.add(intent);
            // finish() does not end onCreate; the layout and toolbar below are still set up on
            // this instance.
            this.finish();
            in_stack.g();
        }

        this.setContentView(R.layout.activity_render);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setSubtitle(this.getString(R.string.render_subtitle));
        toolbar.setTitle(this.getString(R.string.export));
        this.toolbar = toolbar;
        this.K().x(this.toolbar);
        Toolbar bar = this.toolbar;
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, for both title and subtitle.
        bar.setTitleTextColor(-1);
        bar.setSubtitleTextColor(-1);
        bar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        bar.setNavigationOnClickListener(new ViewClickListener(2, this));

        kg.E = true;
    }

    @Override public final void onNewIntent(Intent i) {
        super.onNewIntent(i);
        kg.f("RenderActivity", "onNewIntent");
    }

    @Override public final void onResume() {
        kg.f("RenderActivity", "onResume");

        super.onResume();
        // Cleared before the stage checks, so the service resumes even when no binding follows.
        paused = false;
        if (renderService != null) renderService.setPaused(false);
        else kg.h("RenderActivity", "renderSerive is null!");

        // Stage 3 goes straight to the share screen, which moves stage to 4. Stages 2 and 4 do
        // nothing here, so returning to the progress or share screen does not rebind.
        if (stage == 3) {
            showShareLayout();
        } else if (stage != 2) {
            if (stage != 4) {
                kg.f("RenderActivity", "bindService call");

                // Binding happens only while no service is held. BIND_AUTO_CREATE creates the
                // service if needed, and onServiceConnected follows later.
                if (renderService == null) {
                    Intent intent = new Intent(this, RenderService2.class);
                    if (!this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        kg.h("RenderActivity", "SERVICE CONNECT FAILED!");
                    }
                }
            }
        }
    }

    @Override public final void onPause() {
        kg.f("RenderActivity", "onPause");

        // Set before super.onPause and pushed to the service, so both see the activity as hidden.
        paused = true;
        if (renderService != null) renderService.setPaused(true);
        super.onPause();
    }

    @Override public final void onDestroy() {
        kg.f("RenderActivity", "onDestroy");

        if (renderService != null) {
            kg.h("RenderActivity", "rendersSerive unbind");
            // The renderer outlives this activity in the service, so this instance stops listening.
            if (renderManager != null) renderManager.eventHandler.listeners.remove(renderListener);
            this.unbindService(serviceConnection);
            serviceConnection = null;
            // A null renderService marks the activity as unbound; onResume and onPause check it
            // before touching the service.
            renderService = null;
        }

        super.onDestroy();
    }

    public final void showProgressLayout() {
        kg.f("RenderActivity", "initProgressLayout");

        // Stage 2 is set first. From then on onBackPressed ignores back and onResume skips
        // binding.
        stage = 2;
        y up_fm = H();
        final androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(up_fm);

        transaction.b = R.anim.enter_right_to_left;
        transaction.c = R.anim.exit_right_to_left;
        transaction.d = R.anim.enter_left_to_right;
        transaction.e = R.anim.exit_left_to_right;

        // progressFragment goes into frame_layout under the tag Progress_Frag. Unlike the share
        // screen, this transaction also calls c(null).
        transaction.e(R.id.frame_layout, progressFragment, "Progress_Frag");
        transaction.c(null);
        transaction.f = 4097;

        transaction.g();

        // progressFragment is the single instance made in the constructor, so repeated calls reuse
        // it and reassign the same listener.
        progressFragment.listener = resolutionCallback;
    }

    public final void showShareLayout() {
        kg.f("RenderActivity", "initShareLayout");

        // Stage 4 is set, the fragment's outputPath is cleared and shareCallback is handed over
        // before the fragment is placed as Share_Frag.
        stage = 4;
        ShareFragment upd_fm = shareFragment;
        upd_fm.outputPath = null;
        upd_fm.callbacks = shareCallback;

        y frame = H();
        final androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(frame);

        transaction.b = R.anim.enter_right_to_left;
        transaction.c = R.anim.exit_right_to_left;
        transaction.d = R.anim.enter_left_to_right;
        transaction.e = R.anim.exit_left_to_right;

        transaction.e(R.id.frame_layout, upd_fm, "Share_Frag");
        transaction.f = 4097;

        transaction.g();


        Context cntx = this.getApplicationContext();
        // Falls back to the activity itself when there is no application context. New review
        // objects are built each time the share screen is shown.
        if (cntx == null) cntx = this;
        e7.d_2 manager = new e7.d_2(new e7.g_2(cntx));

        h7.m_2 task = manager.b();
        // RateReviewListener gets the same manager so that, on success, it can continue the review
        // with it.
        h7.a_2 listener = new RateReviewListener(this, manager);
        task.a(listener);
    }

    @Override public final void onBackPressed() {
        kg.f("RenderActivity", "onBackPressed");

        // While the progress screen is showing (stage 2) back is ignored; in every other stage the
        // activity finishes.
        if (stage != 2) finish();
    }

    public RenderActivity2() {
        // Both fragments and all callbacks are made here, before onCreate runs, and stage starts
        // at 0.
        new RenderHelper();
        progressFragment = new ProgressFragment();
        shareFragment = new ShareFragment();
        stage = 0;

        this.serviceConnection = new ServiceConnection() {
            // Each connection sets the service's notification icon, title, paused state and target
            // activity, then reuses the service's renderer. This lets a render outlive a recreated
            // activity.
            @Override public final void onServiceConnected(ComponentName name, IBinder iBinder) {
                kg.h("RenderActivity", "onService CONNECTED");

                RenderService2.LocalBinder s = (RenderService2.LocalBinder) iBinder;
                renderService = s.getService();
                renderService.notifIcon = R.mipmap.ic_launcher_round;
                renderService.notifTitle = "PartialBlur Effect";
                renderService.setPaused(false);
                renderService.targetActivity = RenderActivity2.class;

                RenderService2<RenderManager> service = renderService;
                // Only the first connection creates a RenderManager. newInstance needs its public
                // no-argument constructor, and initialize can throw IOException.
                if (service.renderer == null) {
                    kg.h("RenderService", "get NEW RenderManager");
                    try {
                        service.renderer = RenderManager.class.newInstance();
                        service.renderer.initialize(service.getApplicationContext());
                        // The service's own listener is added only when the renderer is created,
                        // whereas renderListener below is added on every connection.
                        service.renderer.eventHandler.listeners.add(service.serviceListener);
                    } catch (IOException | IllegalAccessException | InstantiationException e) {
                        kg.k(e);
                        e.printStackTrace();
                        // A renderer that failed to set up is not kept, and nothing below can run
                        // without one.
                        service.renderer = null;
                        return;
                    }
                } else {
                    kg.h("RenderService", "get EXISTNG RenderManager");
                }

                renderManager = (RenderManager) service.renderer;

                renderListener = new RenderListenerImpl(RenderActivity2.this);
                // A new listener is added on every connection; onDestroy removes it again.
                renderManager.eventHandler.listeners.add(renderListener);

                renderManager.videoBitRate = 0x8235; //vid bitrate
                renderManager.audioBitRate = 0x8236; //aud bitrate
                // These encoder settings and the null project are written on every connection,
                // even while a render is already running.
                renderManager.encoderSettings.frameRate = 30;
                renderManager.project = null;
                boolean batch = false;

                // running is read under renderManager.lock so the check sees the render thread's
                // latest value. The screen change happens after the lock is released.
                synchronized (renderManager.lock) {
                    if (renderManager.running) {
                        batch = true;
                    }
                }

                // A running render goes straight to the progress screen. Otherwise the resolution
                // screen is filled from the renderer's encoder size and from the width, height and
                // length of the first video object.
                if (batch) {
                    RenderActivity2.this.showProgressLayout();
                } else {
                    kg.f("RenderActivity", "initResolutionFrag");
                    RenderActivity2.this.stage = 0;
                    VideoObject v = renderManager.findVideoObject();
                    ArrayList<Integer> resArr = ResolutionTable.resolutions;
                    final int encW = renderManager.videoWidth;
                    final int encH = renderManager.videoHeight;
                    final int srcW = v.width;
                    final int srcH = v.height;

                    final ResolutionFragment upd = RenderActivity2.this.resolutionFragment;
                    upd.encoderWidth = encW;
                    upd.encoderHeight = encH;
                    upd.sourceWidth = srcW;
                    upd.sourceHeight = srcH;
                    upd.resolutions = resArr;
                    upd.videoLength = v.length;
                    y up_fm = RenderActivity2.this.H();
                    final androidx.fragment.app.a_2 trans = new androidx.fragment.app.a_2(up_fm);

                    // The resolution fragment is added without a tag and, unlike the other two
                    // screens, without animations.
                    trans.e(R.id.frame_layout, upd, (String) null);
                    trans.f = 4097;
                    trans.g();
                    upd.listener = RenderActivity2.this.progressCallback;
                }
            }

            // Disconnection only logs; renderService and renderManager stay set.
            @Override public final void onServiceDisconnected(ComponentName name) {
                kg.h("RenderActivity", "onService DISCONNECTED");
            }
        };

        this.progressCallback = new ResolutionFragment.ResolutionListener() {
        };

        new Object() {
        };

        this.resolutionCallback = new ProgressFragment.ProgressListener() {
        };

        this.shareCallback = new ShareFragment.ShareCallbacks() {

            @Override public final void onPrimaryAction() {
                kg.f("RenderActivity", "makeAnother");
                wq0.h("MAKE_ANOTHER");

                Intent i = new Intent();
                // Result code -1 equals Activity.RESULT_OK. The caller receives an empty intent
                // and this activity finishes.
                setResult(-1, i);
                finish();
            }

            @Override public final void onSecondaryAction() {
                wq0.h("RATE_BUT");

                Rect r = MediaUtils.tmpRect;
                Context c = RenderActivity2.this;
                // Opens the market page for this app's own package name.
                MediaUtils.openMarketPage(c, c.getPackageName());
            }
        };
    }
}
