package com.dalrelio.lseditor.render

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.provider.MediaStore
import com.dalrelio.blurvideoeditor.R
import com.google.gson.Gson
import com.lorvalor.media.objects.VideoObject
import com.lorvalor.partialblur.activities.EditorActivity
import com.lorvalor.partialblur.editor.PrivacyEdit
import editor.core.AdvancedEditorHost
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The editor's side of the export: a 1 s clip (a WAV, which the audio stand-in decodes) in MediaStore. */
object EditorProjects {
    const val DATA_ID = 7L

    /** Opens the clip in the editor, adds a shape layer over it and clicks done: the "EditorProject" extra. */
    @JvmStatic
    fun withShapeLayer(clip: File): String {
        val app = RuntimeEnvironment.getApplication()
        // 1 s of a tone, 44.1 kHz 16-bit mono
        val pcm = ByteArray(88200) { i -> if (i % 2 == 0) (Math.sin(i / 16.0) * 100).toInt().toByte() else 0 }
        javax.sound.sampled.AudioSystem.write(javax.sound.sampled.AudioInputStream(pcm.inputStream(),
            javax.sound.sampled.AudioFormat(44100f, 16, 1, true, false), 44100), javax.sound.sampled.AudioFileFormat.Type.WAVE, clip)
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, DATA_ID)
        RenderHost.MediaStoreHost.rows[DATA_ID] = ContentValues().apply { put(MediaStore.MediaColumns.DATA, clip.path) }
        val source = DataSource.toDataSource(app, uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000")
        val video = VideoObject(DATA_ID, clip.path).apply {
            duration = 1_000_000L; width = 640; height = 360; speed = 1f
            setTrimStartEnd(0, duration)
        }
        val intent = Intent(app, EditorActivity::class.java).putExtra("VideoObject", Gson().toJson(video))
        val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        AdvancedEditorHost.Defaults.openWithDefaults(editor.editor, PrivacyEdit::class.java, 0L, 1_000_000L, 1, true)
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<android.view.View>(R.id.editor_menu_ok).performClick()
        return shadowOf(editor).nextStartedActivity.getStringExtra("EditorProject")!!
    }
}
