/*
 * Declares start, position get and set, a Boolean-returning seek attempt, playing state and
 * duration.
 */
package editor.core

interface PlaybackClock {
    fun start()
    fun getPosition(): Long
    fun setPosition(pos: Long)
    fun trySeek(pos: Long): Boolean
    fun isPlaying(): Boolean
    fun getDuration(): Long
}
