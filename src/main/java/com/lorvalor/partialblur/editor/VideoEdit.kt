/*
 * Defines the editable video object, with media, video, player, view and audio components. `load`
 * caches the `VideoComponent`, which the width, height and duration getters and `setMedia` then
 * read. `setMedia` copies the video's duration into the `MediaComponent` as duration and trim end,
 * and resets the timeline span to start at 0. Calling these before `load` fails on the
 * uninitialised cache.
 */
package com.lorvalor.partialblur.editor

import android.util.Log
import com.dalrelio.lseditor.components.AudioComponent
import com.dalrelio.lseditor.components.AudioPlayerComponent
import com.dalrelio.lseditor.components.ComponentBase as Component
import com.dalrelio.lseditor.components.MediaComponent
import com.dalrelio.lseditor.components.VideoComponent
import com.lorvalor.partialblur.components.PBVideoViewComponent
import com.lorvalor.partialblur.components.VideoPlayer
import editor.core.EditorHost
import app.editor.tasks.EditObject2
import app.editor.tasks.Logger

class VideoEdit : EditObject2() {
    /**
     * Excluded from Java serialization and filled in only by `load`. Reading it before `load`
     * throws `UninitializedPropertyAccessException`.
     */
    @Transient
    private lateinit var videoComponent: VideoComponent

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initComponents() {
        initComponent(MediaComponent::class.java)
        initComponent(VideoComponent::class.java)
        initComponent(VideoPlayer::class.java)
        initComponent(PBVideoViewComponent::class.java)
        initComponent(AudioComponent::class.java)
        initComponent(AudioPlayerComponent::class.java)

    }

    override fun load(core: EditorHost) {
        // The parent `load` runs first, before the component search.
        super.load(core)
        var video: VideoComponent? = null
        for (component: Component in components)
            // First exact `VideoComponent` match wins. Otherwise the first assignable instance is
            // taken, and `!!` throws if there is none.
            if (component::class.java == VideoComponent::class.java) {
                video = component as VideoComponent
                break
            }
        if (video == null)
            video = components.firstNotNullOfOrNull { it as? VideoComponent }
        this.videoComponent = video!!
    }

    fun setMedia(path: String) {
        val msg = "setMedia: $path"
        try {
            Log.d("VideoEdit", msg)
        } catch (e: Exception) {
            println("VideoEdit $msg")
        }
        Logger.logger?.log("VideoEdit", msg)
        var tc: MediaComponent? = null;
        for (component: Component in components)
            if (component::class.java == MediaComponent::class.java) {
                tc = component as MediaComponent
                break
            }
        if (tc == null)
            tc = components.firstNotNullOfOrNull { it as? MediaComponent }
        // The duration is read from the cached video component at call time. If it is 5000000,
        // then duration, trimEnd and the timeline end all become 5000000.
        tc!!.path = path
        tc.duration = videoComponent.duration
        tc.trimEnd = videoComponent.duration
        timeline.setStartEnd(0, tc.duration)
    }

    override fun toString(): String {
        var media: MediaComponent? = null
        for (component: Component in components)
            if (component::class.java == MediaComponent::class.java) {
                media = component as MediaComponent
                break
            }
        if (media == null)
            media =
                components.firstNotNullOfOrNull { it as? MediaComponent }

        // Uses the media component's own `toString` after `path:`. Width and height come from the
        // cached video component.
        return "path: " + media!! + " w:" + getWidth() + " h:" + getHeight()
    }

    fun getWidth(): Int {
        return videoComponent.width
    }

    fun getHeight(): Int {
        return videoComponent.height
    }

    fun getDuration(): Long {
        return videoComponent.duration
    }


    companion object {
    }

}
