package com.lorvalor.audio;

import android.util.Log;

import com.dalrelio.ffimp.AudioReaderListener;

/**
 * Listens to reader events for one DataReaderST2, fixed at construction.
 */
class DataReaderST2Listener implements AudioReaderListener {
    final DataReaderST2 outer;

    public DataReaderST2Listener(DataReaderST2 reader) {
        this.outer = reader;
    }

    @Override
    public boolean OnData(byte[] data) {
        int length = data.length;
        throw null;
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
        throw null;
    }

    @Override
    public void OnStop() {
    }
}
