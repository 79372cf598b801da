/*
 * Stand-in for com.dalrelio.ffimp.AudioReaderListener of the FFmpeg audio reader library (ffimp):
 * the callbacks the reader makes while decoding.
 */
package com.dalrelio.ffimp;

public interface AudioReaderListener {
    /** One block of PCM s16le, stereo, 44.1 kHz; false asks the reader to stop. */
    boolean OnData(byte[] data);

    void OnStop();

    void OnDestroy();

    void OnFinished();
}
