/*
 * Adds an AudioMixer to RenderBase. setupRenderer, which initialize runs last, creates the mixer
 * and points its owner callbacks at a MixerListener. After that, startCapture posts message 0 to
 * the mixer's handler and stopCapture sets the mixer's stop flag.
 */
package app.render;

import android.content.Context;
import android.util.Log;

import com.lorvalor.audio.AudioMixer;

import java.io.IOException;

public abstract class MixerRenderBase extends RenderBase {
    public AudioMixer mixer;


    public MixerRenderBase() {
        super();
        Log.d("RenderWAudioMixer", "RenderWAudioMixer: Cons");
    }


    @Override
    public void initialize(Context context) throws IOException {
        super.initialize(context);
    }

    @Override
    public final void setupRenderer() {
        mixer = new AudioMixer();
        mixer.encodeDirect = true;
        mixer.owner = new MixerListener(this);
        mixer.durationLimit = 0L;
    }

    @Override
    public final void startCapture() {
        // The mixer only exists after setupRenderer has run, so initialize must come first.
        mixer.handler.sendEmptyMessage(0);
    }

    @Override
    public final void stopCapture() {
        MixerListener listener = (MixerListener) mixer.owner;
        listener.onMixerLog("aStopReq");
        mixer.stopRequested = true;
    }


}
