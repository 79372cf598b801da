/*
 * Toggles playback on the video tools screen through the activity's isPlaying flag. When not
 * playing, it sets the flag, rewinds to the trim start if the video has ended, resets the video
 * player's state when flag 10 is set, reads the audio decoder, starts the position poller on a new
 * thread and animates the play button. When playing, it calls stopPlayback.
 */
package editor.ui;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.media.players.NativeVideoPlayer;
import com.lorvalor.tools.VideoToolsActivity;

public final class VideoPlayClickListener implements View.OnClickListener {
    public final VideoToolsActivity activity;

    public VideoPlayClickListener(VideoToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.isPlaying) {
            activity.isPlaying = true;
            // flag 16 marks the end-of-video state
            if (activity.videoPlayer.hasFlag(16)) {
                Log.d("VideoToolsActivity", "play: video END state");
                // The audio player, when there is one, seeks to the same trim start so sound and
                // picture begin together.
                long seekTo = activity.videoObject.trimStart;
                activity.videoPlayer.seekTo(seekTo);
                if (activity.audioPlayer != null) {
                    activity.audioPlayer.seekTo(seekTo);
                }
            }
            NativeVideoPlayer player = activity.videoPlayer;
            // Tested again after that seek, so the jump to 0 happens only if flag 16 is still set.
            if (player.hasFlag(16)) {
                player.seekTo(0L);
            }
            if (player.hasFlag(10)) {
                player.lastSeekTarget = -1L;
                player.flags = 4;

                NativeVideoPlayer.stopNat(player.nativePlayerPtr, false);
                player.handler.sendEmptyMessage(1);
            }
            if (activity.audioPlayer != null && activity.audioPlayer.decoder != null) {
                activity.audioPlayer.decoder.read();
            }
            // Moves the play bar while playing and swaps in the play-to-pause animation.
            new Thread(activity.positionPoller).start();
            Drawable drawable = activity.getDrawable(R.drawable.playbut_anim03);
            activity.playButton.setImageDrawable(drawable);
            ((AnimatedVectorDrawable) drawable).start();
        } else {
            activity.stopPlayback();
        }
    }
}
