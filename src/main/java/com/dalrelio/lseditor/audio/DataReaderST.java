/*
 * Works like DataReader but records the component's speed and installs DataReaderSTListener, which
 * drops or repeats frames to match it.
 */
package com.dalrelio.lseditor.audio;

import android.content.Context;

import com.dalrelio.lseditor.components.AudioComponent;

/**
 * Reads an audio component's media played at another speed: the PCM is resampled by the speed
 * factor, so the audio keeps pace with the sped-up or slowed video.
 */
public final class DataReaderST extends AudioReaderBase {
    public final float speed;

    public DataReaderST(Context context, AudioComponent audio) {
        // Assigned before the listener is set and start runs, so the listener always sees the
        // speed.
        speed = audio.getSpeed();
        reader.setListener(new DataReaderSTListener(this));
        start(context, audio);
    }
}
