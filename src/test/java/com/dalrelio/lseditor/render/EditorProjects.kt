/*
 * Builds the serialized project that the editor's done button hands to the export screen.
 * withShapeLayer writes a one-second WAV into the given file and registers it both as MediaStore
 * row DATA_ID and in the editor's video list. It then opens EditorActivity on a VideoObject for
 * that clip and opens the PrivacyEdit tool over the whole clip. Finally it taps done and returns
 * the "EditorProject" extra of the activity that tap starts. RenderHost.install clears
 * MediaStoreHost.rows, so it must run before this.
 */
package com.dalrelio.lseditor.render

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import com.dalrelio.blurvideoeditor.R
import com.google.gson.Gson
import com.lorvalor.media.objects.VideoObject
import com.lorvalor.partialblur.activities.EditorActivity
import com.lorvalor.partialblur.activities.EditorActivityTest
import com.lorvalor.partialblur.editor.PrivacyEdit
import com.lorvalor.tools.MediaRows
import editor.core.AdvancedEditorHost
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editor's side of the export: a 1 s clip (a WAV, which the audio stand-in decodes) in MediaStore. */
object EditorProjects {
    /**
     * The same id names the MediaStore row and the video added to the editor's list, so both
     * lookups reach the written clip.
     */
    const val DATA_ID = 7L

    /** Opens the clip in the editor, adds a shape layer over it and clicks done: the "EditorProject" extra. */
    @JvmStatic
    fun withShapeLayer(clip: File): String {
        val app = RuntimeEnvironment.getApplication()
        clip.writeBytes(MediaRows.wav(1))
        RenderHost.MediaStoreHost.rows[DATA_ID] = ContentValues().apply { put(MediaStore.MediaColumns.DATA, clip.path) }
        EditorActivityTest.addVideo(DATA_ID, "1000", "2000000")
        val video = VideoObject(DATA_ID, clip.path).apply {
            duration = 1_000_000L; width = 640; height = 360; speed = 1f
            setTrimStartEnd(0, duration)
        }
        val intent = Intent(app, EditorActivity::class.java).putExtra("VideoObject", Gson().toJson(video))
        val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        // Runs the activity's posted setup before the tool is opened on its editor.
        shadowOf(Looper.getMainLooper()).idle()
        AdvancedEditorHost.Defaults.openWithDefaults(editor.editor, PrivacyEdit::class.java, 0L, 1_000_000L, 1, true)
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<android.view.View>(R.id.editor_menu_ok).performClick()
        // The !! fails the test if the started activity carries no project extra.
        return shadowOf(editor).nextStartedActivity.getStringExtra("EditorProject")!!
    }
}
