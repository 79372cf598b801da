package app.editor.listeners

import android.content.Intent
import com.lorvalor.partialblur.activities.EditorActivity
import com.lorvalor.partialblur.activities.MainActivity
import ui.popup2.OpenProjectPopup.OpenProjectListener

/**
 * A new project goes through the permission check and video picking first. Opening a draft opens
 * EditorActivity directly.
 */
class MainNavigationCallback(val activity: MainActivity) : OpenProjectListener {
	override fun onNewProject() {
		activity.checkPermissionAndPickVideo()
	}

	override fun onOpenDraft() {
		with(activity) {
			startActivity(Intent(this, EditorActivity::class.java))
		}
	}
}
