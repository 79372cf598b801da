package com.lorvalor.audio;

import android.util.Log;

import com.dalrelio.ffimp.AudioReaderListener;

/**
 * Listens to reader events for one DataReader2, fixed at construction.
 */
class DataReader2Listener implements AudioReaderListener {
    final DataReader2 outer;

    public DataReader2Listener(DataReader2 reader) {
        this.outer = reader;
    }

    @Override
    public boolean OnData(byte[] data) {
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
        Log.d("DataReader", "OnFinished: ");
        throw null;
    }

    @Override
    public void OnStop() {
    }
}
