/*
 * Adapts an EditorHost to RenderPipeline: prepare, play and flush call the core, while destroy,
 * seek, unconfigure and renderFrame go to the target last given to addTarget. Before any target is
 * added, those four calls do nothing.
 */
package app.playback

import editor.core.EditorHost
import editor.core.RenderPipeline
import editor.core.RenderTarget

/**
 * Forwards rendering calls to the attached target and playback control to the core.
 */
class PlayerHost(
    val core: EditorHost
) : RenderPipeline {

    private var player: RenderTarget? = null
    override fun addTarget(player: RenderTarget) {
        this.player = player
    }
    override fun removeTarget(player: RenderTarget) {
    }

    /**
     * Calls core.prepare and then core.end, in that order.
     */
    override fun prepare() {
        core.prepare()
        core.end()
    }

    override fun play() {
        core.nextFrame()
    }
    override fun flush() {
        core.update()
    }

    override fun destroy() {
        player?.destroy()
    }

    override fun seek(timeMicros: Long) {
        player?.seek(timeMicros)
    }

    override fun unconfigure() {
        player?.unconfigure()
    }

    override fun renderFrame(timeMicros: Long){
        player?.render(timeMicros)
    }
}
