package com.lorvalor.media.players;

/**
 * Empty listener implementation for NativeVideoPlayer
 */
public final class NoOpVideoListener implements NativeVideoPlayerListener {
}
