/*
 * Runs one of two UI actions chosen by kind. Kind 1 aligns a LayerManager's label with its top bar
 * and moves its horizontal layers a density-scaled distance below that bar; every other kind makes
 * a MainBillingHandler's remove-ad button visible. The payload must have the type its kind
 * expects, or the cast throws ClassCastException.
 */
package view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.timeline.LayerManager;

import app.billing.MainBillingHandler;

public final class ViewTask implements Runnable {

    public final int kind;
    public final Object payload;

    public ViewTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 1:
                LayerManager layerManager = (LayerManager) payload;
                Intrinsics.checkNotNullParameter(layerManager, "this$0");
                View layerLabel = layerManager.getLayerLabel();
                // Each view getter's result is checked non-null, so run throws if the layer views
                // are not yet set.
                Intrinsics.checkNotNull(layerLabel);
                View layerTopBar = layerManager.getLayerTopBar();
                Intrinsics.checkNotNull(layerTopBar);
                layerLabel.setY(layerTopBar.getY());
                View horizontalLayers = layerManager.getHorizontalLayers();
                Intrinsics.checkNotNull(horizontalLayers);
                View topBar = layerManager.getLayerTopBar();
                Intrinsics.checkNotNull(topBar);
                float y = topBar.getY();
                // Offset in pixels is densityDpi / 160 × 20; at densityDpi 480 that is 3.0 × 20 =
                // 60 pixels added to the top bar's y.
                Context context = layerManager.getContext();
                Intrinsics.checkNotNullParameter(context, "context");
                // Place the horizontal layers 20dp below the top bar.
                horizontalLayers.setY((((float) context.getResources().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT * 20.0f) + y);
                return;

            default:
                MainBillingHandler handler = (MainBillingHandler) payload;
                Intrinsics.checkNotNullParameter(handler, "this$0");
                // 0 is View.VISIBLE.
                handler.removeAdButton.setVisibility(0);
                return;
        }
    }
}
