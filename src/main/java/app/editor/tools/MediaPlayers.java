package app.editor.tools;

import com.dalrelio.ffimp.FFExeption;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.media.players.NativeVideoPlayer;
import com.lorvalor.media.players.SimpleAudioPlayerNat;

/**
 * Pairs the video player with the audio player of one video; the audio player is null when
 * the audio could not be opened.
 */
public final class MediaPlayers {
    public final NativeVideoPlayer videoPlayer;
    public SimpleAudioPlayerNat audioPlayer;

    public MediaPlayers(VideoEditorController editorController, VideoObject videoObject) {
        this.videoPlayer = new NativeVideoPlayer(editorController.activity, editorController.videoListener);
        this.videoPlayer.prepare(videoObject);
        NativeVideoPlayer.setReleaseOnFinishNat(this.videoPlayer.nativePlayerPtr, false);
        SimpleAudioPlayerNat simpleAudioPlayerNat = new SimpleAudioPlayerNat();
        this.audioPlayer = simpleAudioPlayerNat;
        // The video player is prepared before audio is tried, so a failure here never blocks
        // video. Users of audioPlayer must null-check it, as seekTo and pausePlayback do.
        try {
            simpleAudioPlayerNat.startPlayback(videoObject.path);
        } catch (FFExeption e) {
            this.audioPlayer = null;
            e.printStackTrace();
        }
    }
}
