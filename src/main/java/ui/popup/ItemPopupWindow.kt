/*
 * Builds a timeline item popup whose layout always holds a delete button tagged 0, and lets
 * callers append more icon-and-label buttons tagged with their own flags. Every button shares the
 * base class's click listener, so the tag is what tells taps apart.
 */
package ui.popup

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dalrelio.blurvideoeditor.R
import com.lorvalor.partialblur.activities.EditorActivity
import app.editor.tasks.EditObject2

class ItemPopupWindow(activity: EditorActivity, item: EditObject2) : BasePopupWindow(activity, item) {

    init {
        LayoutInflater.from(activity).inflate(R.layout.popup_tl_default, null).also { v ->

            contentView = v

            // Must be assigned here, before any addButton call, since addButton dereferences it
            // with !!.
            buttonContainer = v.findViewById(R.id.button_container)

            val delButton = contentView.findViewById<View>(R.id.timelinemenu_deletebut)
            // Tag 0 marks delete, so flags passed to addButton need other values for taps to stay
            // distinguishable.
            delButton.tag = 0
            delButton.setOnClickListener(clickListener)

        }

    }

    fun addButton(@DrawableRes iconId: Int, @StringRes labelId: Int, flag: Int) {

        // Each call inflates a fresh row and appends it, so two calls with the same flag add two
        // buttons that report the same tag.
        LayoutInflater.from(contentView.context).inflate(R.layout.timeline_button, null).let { v ->
            val icon = v.findViewById<ImageView>(android.R.id.icon)
            if(icon == null) {
                Log.d("ItemPopupWindow", "addButton: Icon view is null")
            }
            icon.setImageDrawable(ContextCompat.getDrawable(context, iconId))
            v.findViewById<TextView>(android.R.id.text1).setText(contentView.context.getString(labelId))

            buttonContainer!!.addView(v)
            v.tag = flag
            v.setOnClickListener(clickListener)
        }
    }

}
