package app.editor.listeners

import android.content.Intent
import com.lorvalor.partialblur.activities.EditorActivity
import com.lorvalor.partialblur.activities.MainActivity
import ui.popup2.OpenProjectPopup.OpenProjectListener

/**
 * A new project opens EditorActivity directly. Opening a draft goes through the permission check
 * and video picking first.
 */
class MainNavigationCallback(val activity: MainActivity) : OpenProjectListener {
	override fun onNewProject() {
		with(activity) {
			startActivity(Intent(this, EditorActivity::class.java))
		}
	}

	override fun onOpenDraft() {
		activity.checkPermissionAndPickVideo()
	}
}
