/*
 * Holds a playback position that callers read and write directly through a public field.
 */
package com.lorvalor.media.players;

public final class PlaybackController {

    public long position;


    public final boolean isReady() {
        throw new NullPointerException();
    }

    public final void setState(int state) {
        throw new NullPointerException();
    }
}
