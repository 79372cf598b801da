package editor.core

import app.playback.PlaybackState

/**
 * Session lifecycle: one PlaybackState listener, with separate reset and finish steps.
 */
interface Session {
    fun setListener(listener: PlaybackState)
    fun reset()
    fun onFinished()
}
