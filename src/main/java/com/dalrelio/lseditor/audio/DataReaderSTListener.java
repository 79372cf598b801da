/*
 * Resamples each PCM chunk by picking the nearest frames before handing it to DataReaderST.put,
 * and finishes the reader when the source ends.
 */
package com.dalrelio.lseditor.audio;

import android.util.Log;

import com.dalrelio.ffimp.AudioReaderListener;

/**
 * Listens to reader events for one DataReaderST, fixed at construction.
 */
class DataReaderSTListener implements AudioReaderListener {
    final DataReaderST reader;

    public DataReaderSTListener(DataReaderST reader) {
        this.reader = reader;
    }

    @Override
    public boolean OnData(byte[] data) {
        int length = data.length;
        // Takes every speed-th 4-byte stereo frame.
        int frames = (int) (length / 4 / reader.speed);
        byte[] out = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            // min clamps the source index to the last whole frame in the chunk.
            System.arraycopy(data, Math.min((int) (i * reader.speed), length / 4 - 1) * 4, out, i * 4, 4);
        }
        return reader.put(out);
    }

    /**
     * OnDestroy and OnStop do nothing here.
     */
    @Override
    public void OnDestroy() {
    }

    @Override
    public void OnFinished() {
        Log.d("DataReaderST", "OnFinished: ");
        reader.finish();
    }

    @Override
    public void OnStop() {
    }
}
