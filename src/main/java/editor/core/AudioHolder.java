/*
 * A bare holder: callers read and replace playback directly.
 */
package editor.core;

/**
 * The editor's audio manager: holds the one PlaybackControl (the project's audio player), or null.
 */
public final class AudioHolder {
    public PlaybackControl playback;
}
