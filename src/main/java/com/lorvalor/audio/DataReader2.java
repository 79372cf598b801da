package com.lorvalor.audio;

/**
 * Adds nothing beyond the flags inherited from AudioReaderBase.
 */
public final class DataReader2 extends AudioReaderBase {
}
