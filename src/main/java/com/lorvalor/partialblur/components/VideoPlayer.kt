/*
 * load creates the NativeVideoPlayer, connects its callbacks to the editor core, and prepares the
 * media path now and on every later path change. render, seek, unconfigure and destroy pass
 * straight to the player.
 */
package com.lorvalor.partialblur.components

import android.net.Uri
import com.dalrelio.lseditor.components.ComponentBase
import com.dalrelio.lseditor.components.MediaComponent
import com.dalrelio.lsplayers.NativeVideoPlayer
import editor.core.RenderTarget
import media.MediaPaths

/**
 * Plays the video of a VideoEdit through the native player (id = the edit object's id). It is the
 * editor's render target: each rendered frame (and each finished seek) asks the engine for the next
 * playback tick while playing, and the end of the video ends playback.
 */
class VideoPlayer : ComponentBase(), RenderTarget {
    /**
     * Kept out of serialized state; load builds a new player, so nothing may touch it before load.
     */
    @Transient
    lateinit var player: NativeVideoPlayer
        private set

    override fun load() {
        player = NativeVideoPlayer(id)
        player.listener = object : NativeVideoPlayer.PlayerListener() {
            override fun onFrameRendered(id: Int) {
                val engine = editObject.core.getEngine()
                engine.flush()
                engine.play()
            }

            // A finished seek has its frame ready too (the render starts from its seek to 0).
            override fun onSeekEnded(id: Int) = onFrameRendered(id)

            override fun onVideoEnded(id: Int) {
                editObject.core.end()
            }
        }
        val media = getComponent<MediaComponent>()!!
        // Each new path is prepared again, so changing the media reloads the player.
        media.pathChangeListener.add { prepare(it) }
        // A null or empty path prepares nothing until the listener receives a real one.
        if (!media.path.isNullOrEmpty()) prepare(media.path!!)
    }

    private fun prepare(path: String) {
        // An edit object with error set is never prepared.
        if (editObject.error) return
        player.prepare(MediaPaths.resolvePath(context, Uri.parse(path)))
    }

    override fun render(timestamp: Long) {
        player.renderFrame(timestamp)
    }

    override fun unconfigure() {
        player.unconfigure()
    }

    override fun seek(pos: Long) {
        player.seek(pos)
    }

    override fun destroy() {
        player.destroy()
    }
}
