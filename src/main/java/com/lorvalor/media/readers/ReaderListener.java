/*
 * Implements AudioReaderListener for an AudioReaderST. The constructor receives the reader but
 * keeps no reference to it, and the class is visible only inside its package.
 */
package com.lorvalor.media.readers;

import com.dalrelio.ffimp.AudioReaderListener;

class ReaderListener implements AudioReaderListener {

    public ReaderListener(AudioReaderST reader) {
    }

    @Override
    public boolean OnData(byte[] data) {
        throw new NullPointerException();
    }

    @Override
    public void OnStop() {
        throw new NullPointerException();
    }

    @Override
    public void OnDestroy() {
        throw new NullPointerException();
    }

    @Override
    public void OnFinished() {
        throw new NullPointerException();
    }
}
