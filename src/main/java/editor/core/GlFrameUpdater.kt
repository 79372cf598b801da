/*
 * Declares one callback, glUpdate, that receives a Long timestamp.
 */
package editor.core

interface GlFrameUpdater {
    fun glUpdate(timestamp: Long)
}
