package view;

import android.content.Context;
import android.view.View;

import bc.i_2;

import layers.LayerManager;

import app.billing.MainBillingHandler;

/**
 * The kind selects both the action and the payload type. Kind 1 expects a LayerManager, and any
 * other kind expects a MainBillingHandler.
 */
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
                i_2.e("this$0", layerManager);
                View layerLabel = layerManager.layerLabel;
                i_2.b(layerLabel);
                View layerTopBar = layerManager.layerTopBar;
                i_2.b(layerTopBar);
                layerLabel.setY(layerTopBar.getY());
                View horizontalLayers = layerManager.horizontalLayers;
                i_2.b(horizontalLayers);
                View topBar = layerManager.layerTopBar;
                i_2.b(topBar);
                float y = topBar.getY();
                // Dividing densityDpi by 160 converts dp to pixels; at 480 dpi the offset is 480 /
                // 160 * 20 = 60 px.
                Context context = layerManager.context;
                i_2.e("context", context);
                // Place the horizontal layers 20dp below the top bar.
                horizontalLayers.setY((((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f * 20.0f) + y);
                return;

            default:
                MainBillingHandler handler = (MainBillingHandler) payload;
                i_2.e("this$0", handler);
                // The value 0 is View.VISIBLE.
                handler.contentView.setVisibility(0);
                return;
        }
    }
}
