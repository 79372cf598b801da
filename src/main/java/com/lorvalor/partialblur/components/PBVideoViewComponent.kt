/*
 * load does nothing; setup waits for glInit on the GL thread, which registers the video under this
 * id with its size and crop and hands the returned texture to the player's surface.
 */
package com.lorvalor.partialblur.components

import com.dalrelio.lseditor.components.ComponentBase
import com.dalrelio.lseditor.components.VideoComponent
import editor.core.GlFrameUpdater
import editor.core.GlInitializable

/**
 * Shows the VideoPlayer's frames in the preview: on the GL thread it registers the video with the
 * renderer, whose texture receives the player's output, and passes the texture transform on each
 * frame.
 */
class PBVideoViewComponent : ComponentBase(), GlInitializable, GlFrameUpdater {
    override fun load() {
    }

    /**
     * Needs a VideoComponent and a VideoPlayer on the same object, or !! throws; glInit must come
     * before glUpdate, which reads that surface.
     */
    override fun glInit() {
        val video = getComponent<VideoComponent>()!!
        val texture = nativeLib.addVideo(id, video.width, video.height, video.uvs)
        getComponent<VideoPlayer>()!!.player.createSurface(texture)
    }

    override fun glUpdate(timestamp: Long) {
        nativeLib.updateVideoUV(id, getComponent<VideoPlayer>()!!.player.updateSurfaceTexture())
    }
}
