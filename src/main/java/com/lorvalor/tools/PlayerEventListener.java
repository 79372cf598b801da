/*
 * Subclasses NativeVideoPlayer.SeekCallback without overriding anything; VideoToolsActivity hands
 * one to its video player.
 */
package com.lorvalor.tools;

import com.lorvalor.media.players.NativeVideoPlayer;

public final class PlayerEventListener extends NativeVideoPlayer.SeekCallback {

    public PlayerEventListener() {
    }

}
