/*
 * An AudioReaderBase whose reader passes each PCM chunk on unchanged through DataReaderListener.
 */
package com.dalrelio.lseditor.audio;

import android.content.Context;

import com.dalrelio.lseditor.components.AudioComponent;

/**
 * Reads an audio component's media at normal speed for the mixer.
 */
public final class DataReader extends AudioReaderBase {
    /**
     * start is called last, after the listener is wired to this reader.
     */
    public DataReader(Context context, AudioComponent audio) {
        reader.setListener(new DataReaderListener(this));
        start(context, audio);
    }
}
