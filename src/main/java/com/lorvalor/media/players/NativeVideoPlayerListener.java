package com.lorvalor.media.players;

/**
 * Listener handed to the native player
 */
public interface NativeVideoPlayerListener {
}
