/*
 * Bridges AudioReaderListener callbacks to its DataReader: each data chunk goes to put as it is,
 * put's boolean becomes OnData's answer, and the finish event logs and then calls finish.
 */
package com.dalrelio.lseditor.audio;

import android.util.Log;

import com.dalrelio.ffimp.AudioReaderListener;

/**
 * Listens to reader events for one DataReader, fixed at construction.
 */
class DataReaderListener implements AudioReaderListener {
    final DataReader reader;

    public DataReaderListener(DataReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean OnData(byte[] data) {
        return reader.put(data);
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
        reader.finish();
    }

    @Override
    public void OnStop() {
    }
}
