/*
 * Four playback stages, declared in order from INIT to END.
 */
package app.playback

enum class PlaybackState{
    INIT,
    READY,
    PLAYING,
    END
}
