/*
 * One click listener serves three unrelated targets, picked by the action code given at
 * construction: 0 adds a layer on a Timeline, 1 dismisses an UpgradeDialog, and any other code
 * sends a back press to a PhotoCropTool. The target must be of the type its action casts to, or
 * onClick throws ClassCastException.
 */
package app.timeline;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.editor.tasks.Logger;

import com.lorvalor.tools.PhotoCropTool;

import editor.core.LogSink;

import ui.dialog.UpgradeDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public ActionClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        KeyEvent.Callback target = this.target;
        switch (action) {
            case 0: {
                Timeline tl = (Timeline) target;
                try {
                    // Logging goes to Log.d, falls back to standard output if Log.d throws, and
                    // also goes to Logger.logger when that sink is set.
                    Log.d("TimelineBase", "add new layer button clicked");
                } catch (Exception e) {
                    System.out.println("TimelineBase add new layer button clicked");
                }
                LogSink sink = Logger.logger;
                if (sink != null) {
                    sink.log("TimelineBase", "add new layer button clicked");
                }
                // the new layer goes below the others
                LayerManager manager = tl.getLayerManager();
                manager.getLayerListener().onAddClicked(manager.getLayerCount());
            }
            break;
            case 1: {
                UpgradeDialog dialog = (UpgradeDialog) target;
                dialog.dismiss();
            }
            break;
            default:
                PhotoCropTool cropTool = (PhotoCropTool) target;
                cropTool.onBackPressed();
        }
    }

}
