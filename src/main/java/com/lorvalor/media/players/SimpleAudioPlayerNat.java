package com.lorvalor.media.players;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import app.audio.AudioReader;
import com.google.android.gms.internal.ads.kg;
import com.dalrelio.ffimp.AudioReaderListener;
import com.lorvalor.tools.AudioTrimActivity;
import com.lorvalor.tools.AudioTrimActivity.TrimPlayerListener;
import editor.ui.AudioTrimPlayAnimRunnable;

/**
 * Playing Audio from file using AudioTrack
 * */
public final class SimpleAudioPlayerNat {

    public AudioFinishCallback finishCallback;
    /**
     * Using for playing audio from file
     * */
    public AudioTrack audioTrack;

    /**
     * Audio reader decoding the file
     * */
    public AudioReader decoder;

    /**
     * OnData writes each decoded block unchanged; in MODE_STREAM write blocks until the bytes are
     * queued, so decoding is paced by playback.
     */
    public final AudioReaderListener readerListener = new AudioReaderListener() {
        @Override
        public boolean OnData(byte[] data) {

            if (audioTrack != null) {
                audioTrack.write(data, 0, data.length);
            }
            return true;
        }

        @Override
        public void OnStop() {
        }

        @Override
        public void OnDestroy() {
            kg.f("SimpleAudioPlayerNat", "destroyed!");
            // After this, OnData drops further data through its null check.
            audioTrack.release();
            audioTrack = null;
        }

        @Override
        public void OnFinished() {
            if (finishCallback != null) {
                // The cast requires finishCallback to be a TrimPlayerListener; any other
                // AudioFinishCallback throws ClassCastException.
                TrimPlayerListener listener = (TrimPlayerListener) finishCallback;
                Log.d("AudioTrimAct", "OnFinished: ");
                AudioTrimActivity activity = listener.activity;
                activity.playing = false;
                // Only the animation is posted to the UI thread; playing and running are set on
                // the calling thread.
                activity.runOnUiThread(new AudioTrimPlayAnimRunnable(activity));
                AudioTrimActivity.PlaybackRunnable barRunner = activity.playbackRunnable;
                Log.d("AudioTrimAct", "BArRun stop");
                barRunner.running = false;
            }
        }
    };

    public interface AudioFinishCallback {
    }

    /**
     * Start playing audio with the decoder
     * Will read from file and write pcm to audioTrack
     *
     * @param path file path
     */
    public final void startPlayback(String path) {
        // Data delivered before audioTrack is assigned below is dropped by the null check in
        // OnData.
        decoder = new AudioReader();
        decoder.init(path);
        decoder.setListener(readerListener);

        // 44100 Hz, stereo, 16-bit PCM; decoded bytes must already be in this format, as they are
        // written unconverted.
        int bufSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufSize, AudioTrack.MODE_STREAM);

        audioTrack.play();
    }

    /**
     * Shifts playing time
     * @param newTS new ts
     * */
    public final void seekTo(long newTS) {
        // Discards queued, unplayed PCM so audio from the old position does not play after the
        // seek. newTS 2,500,999 becomes 2500 by long division, then 2.5f. After OnDestroy there is
        // no track left to flush.
        if (audioTrack != null)
            audioTrack.flush();
        if (decoder != null)
            decoder.seek(newTS / 1000 / 1000f);
    }

}
