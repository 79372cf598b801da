/*
 * Stand-in for com.dalrelio.ffimp.FFExeption of the FFmpeg audio reader library (ffimp): thrown
 * when a file can't be opened for decoding. Unchecked, as its callers catch it around calls that
 * declare nothing.
 */
package com.dalrelio.ffimp;

public class FFExeption extends RuntimeException {
    public FFExeption(String message) {
        super(message);
    }
}
