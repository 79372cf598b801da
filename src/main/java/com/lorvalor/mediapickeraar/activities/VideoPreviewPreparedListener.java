/*
 * Keeps the VideoView passed in and starts it when its MediaPlayer reports prepared; set on that
 * view, it begins the preview with no other start call.
 */
package com.lorvalor.mediapickeraar.activities;

import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Starts preview playback from the prepared callback, once the video is ready to play.
 */
public final class VideoPreviewPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public VideoPreviewPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {videoView.start();}
}
