package com.dalrelio.lseditor.audio;

import android.content.Context;
import android.net.Uri;

import com.dalrelio.lseditor.components.AudioComponent;

import media.MediaPaths;

/**
 * Reads an audio component's media at normal speed for the mixer.
 */
public final class DataReader extends AudioReaderBase {
    public DataReader(Context context, AudioComponent audio) {
        volume = audio.getVolume();
        reader.setListener(new DataReaderListener(this));
        start(MediaPaths.INSTANCE.resolvePath(context, Uri.parse(audio.getPath())), audio.getTrimStart(), audio.getTrimEnd());
    }
}
