package app.playback

import editor.core.PlaybackClock

class FrameClock: PlaybackClock {
    @JvmField
    var duration = 0L
    var ms = 0
    /**
     * Each call advances one frame and always returns true, so the caller decides when to stop. 30
     * calls give exactly 1000000.
     */
    override fun isPlaying(): Boolean {
        ms++
        // One 30 fps frame in microseconds; every third frame is one longer so three frames add up to 100000.
        duration += if (ms % 3 == 0) 33334L else 33333L
        return true
    }

    override fun getPosition() = duration

    override fun getDuration() = duration

    override fun trySeek(position: Long) : Boolean{
        return true
    }

    override fun setPosition(position: Long) {
    }

    override fun start() {
        duration = 0
    }
}
