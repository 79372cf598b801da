/*
 * Declares adding and removing RenderTarget instances, plus play, flush, prepare, unconfigure,
 * seek, per-timestamp frame rendering and teardown.
 */
package editor.core

interface RenderPipeline {
    fun addTarget(target: RenderTarget)
    fun removeTarget(target: RenderTarget)
    fun play()
    fun flush()
    fun prepare()
    fun unconfigure()
    fun seek(pos: Long)
    fun renderFrame(timestamp: Long)
    fun destroy()
}
