/*
 * Connects the editor activity to its privacy tools. The inner listener closes painting: it shows
 * the timeline and menu again, hides the paint tab and turns paint mode off in both the native
 * renderer and the GL view. showPrivacyEditor slides a PrivacyEditFragment into the editor frame,
 * hides the editor menu and gives the fragment a binder built from a ShapeToolHost.
 */
package com.lorvalor.partialblur.editortools

import android.view.View
import app.editor.tools.EditorToolBinder
import app.editor.tools.PrivacyEditFragment
import app.editor.tools.ShapeToolHost
import com.dalrelio.blurvideoeditor.R
import com.lorvalor.partialblur.activities.EditorActivity
import com.lorvalor.partialblur.components.PrivacyComponent
import com.lorvalor.partialblur.editor.PBNativeLib

class EditorToolHost(val activity: EditorActivity) {
    inner class EditorPaintListener : PaintTab.PaintTabListener {
        override fun onDone() {
            activity.paintTab.visibility = View.GONE;
            activity.timeline.visibility = View.VISIBLE;
            activity.menuView.visibility = View.VISIBLE
            (activity.editor.getRenderer() as PBNativeLib).setPaintMode(-1, false)
            // The !! throws if glView is null.
            activity.editor.glView!!.paintMode = false
        }
    }

    val paintListener = EditorPaintListener()


    fun showPrivacyEditor(ps: PrivacyComponent) {
        val toolsHost = ShapeToolHost(ps, activity.editor)
        val dialog = PrivacyEditFragment(ps)
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_from_bottom,
                R.anim.enter_from_bottom, R.anim.exit_from_bottom)
            .add(R.id.editor_frame, dialog, null)
            .addToBackStack("wasda")
            .commit()

        activity.findViewById<View>(R.id.editor_menu).visibility = View.GONE
        // commit only schedules the transaction, so the listener is assigned before the fragment
        // is attached.
        dialog.listener = EditorToolBinder(toolsHost, this)
    }
}
