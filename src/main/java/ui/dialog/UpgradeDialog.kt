/*
 * Builds a non-cancelable upgrade dialog from a layout with an upgrade control, a watch-ad button
 * and a cancel icon, each given a click listener built from this dialog and a flag. How the ad
 * button looks depends on adAvailable, which is read once while the views are set up.
 */
package ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import com.dalrelio.blurvideoeditor.R
import com.lorvalor.partialblur.activities.RenderActivity
import app.timeline.ActionClickListener

class UpgradeDialog(context: RenderActivity) : Dialog(context) {
    var listener: UpgradeDialogListener? = null
    /**
     * Read only in onCreate, which runs when the dialog is first shown, so it must be set before
     * that; later changes don't restyle the button.
     */
    var adAvailable = false

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_popup)

        findViewById<LinearLayout>(R.id.upgrade_but).run {
            setOnClickListener(RatioClickListener(DEFAULT_FLAG, this@UpgradeDialog))
        }

        findViewById<Button>(R.id.watch_ad).run {
            setOnClickListener(OkClickListener(DEFAULT_FLAG, this@UpgradeDialog))
            // Without an ad the button keeps its layout background and only gets the unavailable
            // text; its click listener is still attached.
            if(adAvailable) {
                background = AppCompatResources.getDrawable(this@UpgradeDialog.context, R.drawable.ripple_round_rect)
                text = this@UpgradeDialog.context.getString(R.string.watch_ad)
            } else {
                text = this@UpgradeDialog.context.getString(R.string.ad_anavailable)
            }

        }

        findViewById<ImageView>(R.id.cancel_action).run {
            // The cancel icon gets flag DEFAULT_FLAG + 1, which is 1, distinct from the 0 passed
            // to the other two listeners.
            setOnClickListener(ActionClickListener(this@UpgradeDialog, DEFAULT_FLAG + 1))
        }
        // The back key and outside taps don't cancel the dialog.
        setCancelable(false)
        // A transparent window background lets the layout's own shape show instead of the default
        // window background.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

    }

    interface UpgradeDialogListener {

        fun onWatchAd()
        fun onUpgrade()
    }


}
