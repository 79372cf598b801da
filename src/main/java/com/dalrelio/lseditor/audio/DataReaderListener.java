package com.dalrelio.lseditor.audio;

import android.util.Log;

import com.dalrelio.ffimp.AudioReaderListener;

/**
 * Listens to reader events for one DataReader, fixed at construction.
 */
class DataReaderListener implements AudioReaderListener {
    final DataReader outer;

    public DataReaderListener(DataReader reader) {
        this.outer = reader;
    }

    @Override
    public boolean OnData(byte[] data) {
        return outer.put(data);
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
        outer.finish();
    }

    @Override
    public void OnStop() {
    }
}
