package com.dalrelio.lseditor.audio;

import android.util.Log;

import com.dalrelio.ffimp.AudioReaderListener;

/**
 * Listens to reader events for one DataReaderST, fixed at construction.
 */
class DataReaderSTListener implements AudioReaderListener {
    final DataReaderST outer;

    public DataReaderSTListener(DataReaderST reader) {
        this.outer = reader;
    }

    @Override
    public boolean OnData(byte[] data) {
        int length = data.length;
        // Takes every speed-th 4-byte stereo frame.
        int frames = (int) (length / 4 / outer.speed);
        byte[] out = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(data, Math.min((int) (i * outer.speed), length / 4 - 1) * 4, out, i * 4, 4);
        }
        return outer.put(out);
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
        outer.finish();
    }

    @Override
    public void OnStop() {
    }
}
