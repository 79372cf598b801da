package com.google.android.gms.internal.ads;

import editor.core.PlaybackControl;

/**
 * The editor's audio manager: holds the one PlaybackControl (the project's audio player), or null.
 */
public final class xd1 {
    public PlaybackControl playback;
}
