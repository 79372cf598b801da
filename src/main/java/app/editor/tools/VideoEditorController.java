/*
 * Drives playback of the edited video. seekTo clamps a position to the video's duration and moves
 * both players, and pausePlayback stops audio and clears the message queue. The video player's
 * seek-complete listener hands the position to the player's handler or redraws. State goes out
 * through this.handler as messages 1, 2 and 3. The constructor builds the shared serializer
 * registries and the PBJava renderer, and video and playback must be set before seeking or
 * pausing.
 */
package app.editor.tools;

import android.os.Handler;
import android.util.Log;

import app.ads.AppHolder;
import app.audio.AudioReader;
import blur.BlurTools;

import com.google.android.gms.internal.ads.kg;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorvalor.editor.EditObject;
import com.lorvalor.editor.EditorBase;
import com.lorvalor.media.objects.TimelineObject;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.media.players.NativeVideoPlayer;
import com.lorvalor.media.players.SimpleAudioPlayerNat;
import com.lorvalor.partialblur.EditorActivity;
import com.lorvalor.partialblur.editortools.PrivacyEditJ;
import com.lorvalor.partialblur.gl.PBJava;
import com.lorvalor.partialblur.objects.PBVideoEdit;
import com.lorvalor.partialblur.objects.PaintEdit;

import gl.GLView;

import objects.PaintObject;
import objects.PrivacyObject;

import registry.ClassRegistry;

/**
 * Editor controller holding the GL view and the video and audio players of the edited video.
 */
public final class VideoEditorController extends EditorBase<EditorActivity, BlurTools> {

    /**
     * The constructor always sets this to true, so seek completions go through the player's
     * handler rather than a direct requestRender.
     */
    public final boolean seekViaHandler;

    public GLView glView;
    public VideoObject video;
    public MediaPlayers playback;
    public boolean playing = false;
    public boolean seekPending;
    public final AppHolder trackingHelper;
    public final NativeVideoPlayer.Listener videoListener;
    public final VideoEditorController$TimelineCallbackImpl timelineCallback;

    public VideoEditorController(EditorActivity activity, EditorBase.EditorHost shareInitListener) {
        super(activity, shareInitListener);
        this.seekViaHandler = true;
        this.videoListener = new NativeVideoPlayer.Listener() {
            @Override
            public final void onVideoSeekComplete(NativeVideoPlayer player) {
                Log.d("Editor", "onVideoSeekComplete() onSeek:true, e:false");
                VideoEditorController controller = VideoEditorController.this;
                // Cleared first, so the status message sent at the end of this callback reports no
                // pending seek (arg2 0).
                controller.seekPending = false;
                if (controller.seekViaHandler) {
                    // Sets the player's seekPosition to playbackTime, then sends that value, boxed
                    // as a Long, as message 2 to the player's own handler.
                    Long position = player.seekPosition = controller.playbackTime;
                    Handler playerHandler = player.handler;
                    playerHandler.sendMessage(playerHandler.obtainMessage(2, position));
                } else {
                    controller.glView.requestRender();
                }
                controller.handler.obtainMessage(2, 0, controller.seekPending ? 1 : 0).sendToTarget();
            }
        };
        this.timelineCallback = new VideoEditorController$TimelineCallbackImpl(this);

        // Both registries are static fields shared by all editors; the null checks build each one
        // only on the first controller, and later controllers reuse it.
        if (EditorBase.timelineSerializer == null) {
            // Pairs each timeline object class with a tag string, under the base tag media; the
            // edit registry below does the same under edit.
            ClassRegistry<TimelineObject> classRegistry = new ClassRegistry<>(TimelineObject.class, "media");
            classRegistry.register(VideoObject.class, "videoObj");
            classRegistry.register(PrivacyObject.class, "privacyObj");
            classRegistry.register(PaintObject.class, "paintObj");
            EditorBase.timelineSerializer = classRegistry;
        }

        if (EditorBase.objectSerializer == null) {
            ClassRegistry<EditObject> classRegistry2 = new ClassRegistry<>(EditObject.class, "edit");
            classRegistry2.register(PBVideoEdit.class, "videoEdit");
            classRegistry2.register(PrivacyEditJ.class, "privacyEdit");
            classRegistry2.register(PaintEdit.class, "paintEdit");
            EditorBase.objectSerializer = classRegistry2;
        }

        EditorActivity editorActivity = this.activity;
        this.trackingHelper = new AppHolder(this);

        renderer = new PBJava();
    }

    @Override
    public final PBJava getRenderer() {
        return renderer;
    }

    /**
     * Clamps j to the range 0 to video.duration: with duration 10000000, -5 becomes 0 and 12000000
     * becomes 10000000. The video player seeks first, then the audio player if one was opened.
     */
    public final void seekTo(long j, boolean z) {
        Log.d("Editor", "seekTo: " + j + "move:" + z);
        Log.d("Editor", "co: " + this.video.duration);
        this.playbackTime = Math.min(Math.max(0L, j), this.video.duration);
        MediaPlayers mediaPlayers = this.playback;
        long positionUs = this.playbackTime;
        mediaPlayers.getClass();
        Log.d("MovieFrameRender", "seek: " + positionUs);
        mediaPlayers.videoPlayer.seekTo(positionUs);
        SimpleAudioPlayerNat simpleAudioPlayerNat = mediaPlayers.audioPlayer;
        if (simpleAudioPlayerNat != null) {
            simpleAudioPlayerNat.seekTo(positionUs);
        }
        Handler handler = this.handler;
        // When z is true, message 3 is sent as well. Message 2 always follows, with arg1 set to 1
        // only at position 0 and arg2 set to 1.
        if (z) {
            handler.sendEmptyMessage(3);
        }
        handler.obtainMessage(2, this.playbackTime == 0 ? 1 : 0, 1).sendToTarget();
    }

    public final void pausePlayback() {
        if (kg.E) {
            FirebaseCrashlytics.getInstance().setCustomKey("state", "stoped");
        }
        // Repeated calls while already paused change only the crash key.
        if (this.playing) {
            this.playing = false;
            SimpleAudioPlayerNat simpleAudioPlayerNat = this.playback.audioPlayer;
            if (simpleAudioPlayerNat != null) {
                AudioReader audioReader = simpleAudioPlayerNat.decoder;
                if (audioReader != null) {
                    // Only the audio decoder is stopped here; the video player is not called.
                    audioReader.stop();
                }
            }
            Handler handler = this.handler;
            // Drops every pending message and callback, seek updates included, before posting
            // message 1 with false. Posting first would let this call remove it.
            handler.removeCallbacksAndMessages(null);
            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
        }
    }
}
