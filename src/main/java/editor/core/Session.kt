package editor.core

import app.playback.PlaybackState

/**
 * Session lifecycle: playback state changes, position changes and the finish step.
 */
interface Session {
    fun onPlaybackStateChanged(state: PlaybackState)
    fun onPositionChanged()
    fun onFinished()
}
