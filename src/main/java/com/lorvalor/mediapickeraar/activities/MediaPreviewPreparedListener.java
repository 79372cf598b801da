/*
 * Holds the VideoView given at construction and calls its start() from onPrepared, so once it is
 * set on that view, playback begins without a separate start call.
 */
package com.lorvalor.mediapickeraar.activities;

import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Starts preview playback from the prepared callback, once the video is ready to play.
 */
public final class MediaPreviewPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public MediaPreviewPreparedListener(VideoView view) {
        videoView = view;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {videoView.start();}
}
