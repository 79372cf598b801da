/*
 * Forwards audio mixer callbacks to its MixerRenderBase. A mixer error stops the recording and is
 * reported through the dispatcher, while log text is passed on only when a logger is set.
 */
package app.render;

import android.os.Handler;

import com.google.android.gms.internal.ads.kg;

import com.lorvalor.audio.AudioMixer;

public final class MixerListener implements AudioMixer.MixerOwner {
    public final MixerRenderBase owner;

    public MixerListener(MixerRenderBase renderer) {
        owner = renderer;
    }

    @Override
    public void onMixerError(int code, Exception e) {
        RenderBase renderer = owner;
        renderer.stopRecording();
        Handler handler = renderer.eventHandler;
        // Code 5 carries the code in arg1 and the exception in obj, which the dispatcher passes to
        // onError.
        handler.sendMessage(handler.obtainMessage(5, code, 0, e));
    }

    @Override
    public void onMixerLog(String message) {
        if (owner.logger != null) {
            kg.f("RenderWAudioMixer", message);
        }
    }
}
