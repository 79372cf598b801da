/*
 * Declares per-timestamp render, plus unconfigure, seek and destroy calls.
 */
package editor.core

interface RenderTarget {
    fun render(timestamp: Long)
    fun unconfigure()
    fun seek(pos: Long)
    fun destroy()
}
