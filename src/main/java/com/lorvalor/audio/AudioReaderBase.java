package com.lorvalor.audio;

/**
 * The three lifecycle flags are volatile for cross-thread reads; cancelled is not.
 */
public class AudioReaderBase {
    public volatile boolean started;
    public volatile boolean finished;
    public volatile boolean stopRequested;
    public boolean cancelled;

}
