/*
 * Turns render events from the RenderManager into screen changes on one RenderActivity2. onStart
 * keeps the screen on and shows the progress screen, and onProgress feeds the progress fragment.
 * onComplete fills the bar, records a success event and shows the share screen unless the activity
 * is paused. onError builds a diagnostic text and shows a dialog whose positive button mails it.
 * onRelease works on the fragment manager, catching any failure, and drops the keep-screen-on
 * flag.
 */
package app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.x_2;

import app.media.MediaUtils;
import app.render.RenderBase;
import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.ads.wq0;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrelio.blurvideoeditor.R;

import java.io.File;

public final class RenderListenerImpl implements RenderBase.RenderListener {

    public final RenderActivity2 activity;

    public RenderListenerImpl(RenderActivity2 activity) {
        this.activity = activity;
    }

    @Override public final void onStart() {
        RenderActivity2 owner = activity;
        // The flag set here is cleared again in onComplete and onRelease.
        owner.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        owner.showProgressLayout();
    }

    @Override public final void onMessage(int status, String message) {
        kg.f("RenderListener", message);
        // Every message is passed to kg.f; only those with status 1 also go to wq0.h.
        if (status == 1) wq0.h(message);
    }

    @Override public final void onComplete(RenderBase r) {
        kg.f("RenderListener", "RenderComplete");
        RenderActivity2 owner = activity;

        // The bar is set to the full value 1.0 whatever the last onProgress value was.
        owner.progressFragment.updateProgress(1.0F);
        r.getClass();
        boolean ok = MediaUtils.scanMediaFile(owner, null);

        // The boolean from scanMediaFile only picks which of these two log texts is written.
        if (ok) kg.f("RenderListener", "FileDel");
        else kg.f("RenderListener", "FileNotDel");

        owner.getClass();
        FirebaseAnalytics t = wq0.t;
        // The success event is logged only when the shared FirebaseAnalytics instance exists.
        if (t != null) {
            t.a(null, "RENDER_SUCCESS");
        }

        owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // When the activity is paused, stage stays as it was and the share screen is not shown
        // from here.
        if (owner.paused == false) owner.showShareLayout();
    }

    @Override public final void onProgress(float percent) {
        activity.progressFragment.updateProgress(percent);
    }

    @Override public final void onError(final RenderBase r, int errcode, Exception e) {
        kg.f("RenderListener", "Rendererror " + errcode);

        String info = "";

        // Diagnostics are gathered only when an exception is given. Without one, info stays empty;
        // for example code 601 yields "ErrorCode:601 message:\n" and nothing more.
        if (e != null) {
            info = e.toString() + e.getLocalizedMessage();
            info += "\nEncoder:" + r.videoWidth + "x" + r.videoHeight;
            // The source size comes from the activity's renderManager, while the encoder size and
            // output values come from the r argument.
            info += "\nSource:" + activity.renderManager.findVideoObject().width + "x" + activity.renderManager.findVideoObject().height;
            info += "\nOut:" + r.frameRate + "x" + r.bitRate;

            StackTraceElement[] ex = e.getStackTrace();

            // Each stack frame is appended on its own line after the size lines.
            for (int i = 0; i < ex.length; ++i) {
                info = info + "\n" + ex[i].toString();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        String title = "";
        String desc = "";

        // Each code maps to a title, often with the shared configure hint; an unknown code leaves
        // the title empty. For example 402 gives the e_402 title and a desc of error_v_configure
        // followed by the report request.
        if (errcode == 300) {
            title = activity.getString(R.string.error_300);
        } else if (errcode == 400) {
            title = activity.getString(R.string.e_400);
            desc += activity.getString(R.string.error_v_configure);
        } else if (errcode == 402) {
            title = activity.getString(R.string.e_402);
            desc += activity.getString(R.string.error_v_configure);
        } else if (errcode == 401) {
            title = activity.getString(R.string.e_401);
        } else if (errcode == 500) {
            title = "Cannot create Video Encoder!";
            desc += activity.getString(R.string.error_v_configure);
        } else if (errcode == -100) {
            title = "Audio Encoder Type error!";
        } else if (errcode == -101) {
            title = "Audio Encoder configure error!";
            desc += activity.getString(R.string.error_v_configure);
        } else if (errcode == -102) {
            title = "Audio Encoder Start error!";
            desc += activity.getString(R.string.error_v_configure);
        } else if (errcode == -103) {
            title = "Audio Encoder Read error!";
            desc += activity.getString(R.string.error_v_configure);
        } else if (errcode == 501) {
            title = "Video Encoder Buffer Error!";
            desc += activity.getString(R.string.error_v_configure);
        } else if (errcode == 503) {
            title = "Video Encoder Release error!";
        } else if (errcode == 601) {
            title = "Render Error!";
            // For 601, desc is replaced rather than appended to.
            desc = "An Error happened while rendering the video";
        }

        desc += "\n\nPlease take a moment to send error report to developer.";
        // errmess is never reassigned, so the anonymous click listener below can capture it.
        String errmess = "ErrorCode:" + errcode + " message:\n" + info;

        builder.setTitle(title)
                .setMessage(desc)
                .setPositiveButton("Send Report!", new DialogInterface.OnClickListener() {
                    @Override public final void onClick(DialogInterface dialog, int which) {
                        Context context = activity;
                        String[] recipients = new String[]{"support@app.example"};
                        String subject = "Error Report";
                        String content = errmess;

                        Rect r = MediaUtils.tmpRect;
                        final Intent intent = new Intent("android.intent.action.SENDTO");
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra("android.intent.extra.EMAIL", recipients);
                        intent.putExtra("android.intent.extra.SUBJECT", subject);
                        intent.putExtra("android.intent.extra.TEXT", content);

                        PackageManager pm = context.getPackageManager();
                        boolean isGmail = false;
                        // The mail package is looked up by name. If it is missing,
                        // NameNotFoundException leaves isGmail false. An installed but disabled
                        // copy also stays untargeted, and the chooser then lists every SENDTO
                        // handler.
                        try {
                            ApplicationInfo appInfo = pm.getApplicationInfo("com.google.android.gm", 0);
                            isGmail = appInfo.enabled;
                        } catch (PackageManager.NameNotFoundException exception) { /*empty*/ }

                        if (isGmail) intent.setPackage("com.google.android.gm");

                        context.startActivity(Intent.createChooser(intent, "Send Email"));

                    }
                })
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();


        if (e != null) kg.k(e);

        r.getClass();
        Rect ra = MediaUtils.tmpRect;
        String path = null;

        boolean ok2;

        File file = new File(path);
        if (file.exists()) ok2 = file.delete();
        else ok2 = false;

        if (ok2) kg.f("RenderListener", "FileDel");
    }

    @Override public final void onRelease() {
        kg.f("RenderListener", "RenderManRelease");
        activity.H();

        // Any exception from the fragment-manager call goes to kg.k, so the rest of the release
        // still runs.
        try {
            x_2 fragmentManager = activity.H();
            x_2.m_2 popState = fragmentManager.new m_2(-1, 0);
            fragmentManager.w(popState, false);
        } catch (Exception e) {
            kg.k(e);
        }


        activity.getClass();
        Rect r = MediaUtils.tmpRect;
        String path = null;

        boolean ok2;

        File file = new File(path);
        if (file.exists()) ok2 = file.delete();
        else ok2 = false;

        if (ok2) {
            Log.d("RenderListener", "onDestroy: File Deleted");
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override public final void onDestroy() {
        kg.f("RenderListener", "RenderManager onDestroy: ");
    }
}
