/*
 * A wall-clock PlaybackClock in microseconds. Each isPlaying call adds the real time elapsed since
 * the previous call, or since start, to currentTime. It then reports whether currentTime is still
 * within playlistDuration, which setPosition sets.
 */
package app.playback

import editor.core.PlaybackClock

class RealtimeClock : PlaybackClock {

    internal var playlistDuration: Long = 0
    internal var currentTime: Long = 0
    private var currentTimeEOS: Long = 0
    private var deltaTime: Long = 0

    override fun isPlaying(): Boolean {
        // E.g. 16 ms between calls adds 16000 to currentTime. start must run first; otherwise
        // currentTimeEOS is 0 and the first step adds the whole epoch time.
        deltaTime = (System.currentTimeMillis() * 1000 - currentTimeEOS)
        currentTimeEOS = System.currentTimeMillis() * 1000
        currentTime += deltaTime

        return currentTime <= playlistDuration
    }

    override fun getPosition(): Long {
        return currentTime
    }

    override fun getDuration(): Long {
        return currentTime
    }

    override fun trySeek(position: Long): Boolean {
        if (position != currentTime) {
            currentTime = position
            return true
        }
        return false
    }

    override fun setPosition(position: Long) {
        playlistDuration = position
    }

    override fun start() {
        currentTimeEOS = System.currentTimeMillis() * 1000
    }
}
