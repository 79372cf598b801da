/*
 * Static helpers for media screens: fitting a frame into a box, converting dp to pixels, walking a
 * view tree, opening a store page, running a one-shot pre-draw callback, asking the media scanner
 * to index a file and formatting a microsecond duration. The methods are independent, and the only
 * call between them is flattenViews recursing into itself.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.io.File;
import java.util.ArrayList;

public final class MediaUtils {
    public static final Rect tmpRect = new Rect();
    public static final int[] tmpLocation = new int[2];

    /**
     * Keeps the source aspect ratio and pins whichever side hits its limit first: 1920x1080 into
     * 400x400 has ratio 1.78 > 1, so w = 400 and h = (int)(400 / 1.78) = 225. Truncation can leave
     * the free side a pixel short.
     */
    public static int[] fitSize(final int srcW, final int srcH,
                                final int maxW, final int maxH) {
        final float ratio = (float) srcW / srcH;
        int w, h;
        if (ratio > (float) maxW / maxH) {
            w = maxW;
            h = (int) (w / ratio);
        } else {
            h = maxH;
            w = (int) (h * ratio);
        }
        return new int[]{w, h};
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: on a 480 dpi screen, 10 dp gives 30 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns the view and all its descendants in depth-first pre-order, each parent before its
     * children: a group G holding A and a group B with child C yields [G, A, B, C].
     */
    public static ArrayList<View> flattenViews(View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> list = new ArrayList<>();
            list.add(view);
            return list;
        } else {
            ArrayList<View> list = new ArrayList<>();
            list.add(view);
            final ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                list.addAll(flattenViews(vg.getChildAt(i)));
            }
            return list;
        }
    }

    public static void openMarketPage(final Context context, final String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        final PackageManager pm = context.getPackageManager();
        boolean found = false;
        for (final ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activity = info.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // These flags start the store in its own task, resetting an existing task or
                // clearing activities above the target as needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                context.startActivity(intent);
                found = true;
                break;
            }
        }
        if (!found) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName) ));
        }
    }

    /**
     * Runs action once, on the next pre-draw pass of the view's tree.
     */
    public static void onNextPreDraw(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Unregisters first so the listener fires only once, even if action causes another
                // draw; returning true lets the pending draw go ahead.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                action.run();
                return true;
            }
        });
    }

    /**
     * Only an existing file is sent to the media scanner broadcast; a missing path returns false
     * and sends nothing.
     */
    public static boolean scanMediaFile(Context context, String path) {
        final File file = new File(path);
        if (file.exists()) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
            return true;
        }
        return false;
    }

    /**
     * Formats microseconds as mm:ss.cc in hundredths: 83,456,789 us is 83,456 ms, giving 1 min, 23
     * s and 45 hundredths, so "01:23.45". Minutes are not wrapped into hours, so one hour prints
     * as "60:00.00".
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(final long durationUs) {
        final long durationMs = durationUs / 1000;
        final int msLeft = (int) ((durationMs % 1000) / 10);
        final int sec = (int) (durationMs / 1000f);
        final int min = sec / 60;
        return String.format("%02d:%02d.%02d", min, sec % 60, msLeft);
    }
}
