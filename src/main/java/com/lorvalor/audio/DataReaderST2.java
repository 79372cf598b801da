package com.lorvalor.audio;

/**
 * Adds nothing beyond the flags inherited from AudioReaderBase.
 */
public final class DataReaderST2 extends AudioReaderBase {
}
