/*
 * Each case casts target to the type its kind expects, so a mismatched pair throws
 * ClassCastException when the task runs. The sizing case fits the video into a box as wide as the
 * container and half as tall as the screen, and resizes the container to the result. It then adds
 * a SurfaceView of that size, connects the activity's surface callback and builds a CropOverlay of
 * the same size. When the video object has a valid id, the overlay's corners are restored from its
 * stored UVs.
 */
package app.editor.tasks;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvalor.partialblur.activities.EditorActivity;
import com.lorvalor.tools.VideoToolsActivity;

import app.media.MediaUtils;
import editor.core.GlInitializable;
import editor.ui.CropOverlay;

import java.util.HashMap;

import app.ads.AdManager;

// Runnable whose action depends on kind: GL initialisation, showing an
// interstitial ad, or sizing the video preview surface.
public final class ViewUpdateTask implements Runnable {
    /**
     * Chooses the case: 0 for GL initialisation, 1 for the ad, and any other value for sizing the
     * preview.
     */
    public final int kind;
    public final Object target;

    public ViewUpdateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GlInitializable glReceiver = (GlInitializable) target;
                // Calls glInit on whatever thread runs this task, so the code that posts the task
                // decides where GL setup happens.
                glReceiver.glInit();
                return;
            }
            case 1: {
                EditorActivity activity = (EditorActivity) target;
                // The emulator check chooses which of the two ad unit ids is passed to showAd.
                String adUnitId = AdManager.AdController.isEmulator()
                        ? "ca-app-pub-3940256099942544/1033173712"
                        : "YOUR_AD_UNIT_ID";
                AdManager.AdController.showAd(activity, adUnitId);
                return;
            }
            default: {
                VideoToolsActivity activity = (VideoToolsActivity) target;
                // The video's own pixel size is what gets fitted into the preview area.
                int width = activity.videoObject.width;
                int height = activity.videoObject.height;
                Log.d("VideoToolsActivity", "prepareVideoScreenSize: ");
                int maxWidth = activity.videoViewContainer.getWidth();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The bounds are the container width and half the screen height, so a screen 1920
                // pixels tall caps the height at 960.
                int[] fitted = MediaUtils.fitSize(width, height, maxWidth,
                        (int) (metrics.heightPixels * 0.5f));
                ViewGroup.LayoutParams containerParams = activity.videoViewContainer.getLayoutParams();
                containerParams.width = fitted[0];
                containerParams.height = fitted[1];
                activity.videoViewContainer.setLayoutParams(containerParams);
                // The fitted size is also stored on the activity, so the surface and any code
                // reading these fields use the container's size.
                activity.surfaceWidth = fitted[0];
                activity.surfaceHeight = fitted[1];
                RelativeLayout.LayoutParams surfaceParams =
                        new RelativeLayout.LayoutParams(activity.surfaceWidth, activity.surfaceHeight);
                android.view.SurfaceView surfaceView = new android.view.SurfaceView(activity);
                // Index 0 adds the surface as the first child, so it is drawn beneath any views
                // already in the container.
                activity.videoViewContainer.addView(surfaceView, 0, surfaceParams);
                // From here on, the activity's surfaceCallback receives this surface's lifecycle
                // events.
                surfaceView.getHolder().addCallback(activity.surfaceCallback);
                activity.cropController = new CropOverlay(activity.cropView);
                // The overlay gets the container's fitted size, so crop coordinates match the
                // preview pixels.
                activity.cropController.setSize(containerParams.width, containerParams.height);
                // An id of -1 or lower leaves the corners as the new overlay set them. An id of 0
                // or more copies the stored UVs onto them.
                if (activity.videoObject.id > -1) {
                    CropOverlay overlay = activity.cropController;
                    float[] uvs = activity.videoObject.uvs;
                    // Each UV pair fills one corner in a fixed order: pairs 0-1, 2-3, 4-5 and 6-7
                    // go to corners 1, 0, 3 and 2.
                    CropOverlay.CropPoint corner1 = overlay.corners[1];
                    // U scales to overlay pixels, so u 0.5 on a 1000-wide overlay gives x 500.
                    corner1.x = uvs[0] * overlay.width;
                    // V counts upward while view y counts downward, so y = height × (1 − v), and v
                    // 0.25 on an 800-tall overlay gives y 600.
                    corner1.y = overlay.height * (1.0f - uvs[1]);
                    CropOverlay.CropPoint corner0 = overlay.corners[0];
                    corner0.x = uvs[2] * overlay.width;
                    corner0.y = overlay.height * (1.0f - uvs[3]);
                    CropOverlay.CropPoint corner3 = overlay.corners[3];
                    corner3.x = uvs[4] * overlay.width;
                    corner3.y = overlay.height * (1.0f - uvs[5]);
                    CropOverlay.CropPoint corner2 = overlay.corners[2];
                    corner2.x = uvs[6] * overlay.width;
                    corner2.y = overlay.height * (1.0f - uvs[7]);
                    overlay.draw();
                }
                return;
            }
        }
    }
}
