package com.dalrelio.lseditor.audio;

import android.content.Context;
import android.net.Uri;

import com.dalrelio.lseditor.components.AudioComponent;

import java.util.ArrayDeque;

import app.audio.AudioReader;
import media.MediaPaths;

/**
 * The three lifecycle flags are volatile for cross-thread reads; cancelled is not.
 * The reader thread puts decoded PCM blocks (s16le stereo 44.1 kHz) here and the mix thread takes
 * them in 4096-byte pieces; about one second of audio is held at most.
 */
public class AudioReaderBase {
    public volatile boolean started;
    public volatile boolean finished;
    public volatile boolean stopRequested;
    public boolean cancelled;

    public final AudioReader reader = new AudioReader();
    public float volume = 1f;
    private final ArrayDeque<byte[]> blocks = new ArrayDeque<>();
    private int offset;
    private int buffered;

    /**
     * Reads the component's media from its trimStart to trimEnd (µs) at its volume; a file the
     * reader can't open gives no data.
     */
    public final void start(Context context, AudioComponent audio) {
        volume = audio.getVolume();
        String path = MediaPaths.INSTANCE.resolvePath(context, Uri.parse(audio.getPath()));
        try {
            reader.init(path);
            reader.seek(audio.getTrimStart() / 1_000_000f);
            if (audio.getTrimEnd() > 0) reader.setEnd((int) (audio.getTrimEnd() / 1000));
            started = true;
            reader.read();
        } catch (Throwable e) {
            finish();
        }
    }

    /** Called on the read thread; waits while a second of audio is queued. false stops the reader. */
    public final synchronized boolean put(byte[] data) {
        while (buffered > 176_400 && !stopRequested) {
            try { wait(); } catch (InterruptedException e) { return false; }
        }
        if (stopRequested) return false;
        blocks.add(data);
        buffered += data.length;
        notifyAll();
        return true;
    }

    public final synchronized void finish() {
        finished = true;
        notifyAll();
    }

    /** Fills out with up to length bytes, waiting for data until the reader finishes; returns the count. */
    public final synchronized int take(byte[] out, int length) {
        int n = 0;
        while (n < length) {
            while (blocks.isEmpty() && !finished && !stopRequested) {
                try { wait(); } catch (InterruptedException e) { return n; }
            }
            if (blocks.isEmpty()) break;
            byte[] block = blocks.peek();
            int count = Math.min(length - n, block.length - offset);
            System.arraycopy(block, offset, out, n, count);
            n += count;
            offset += count;
            buffered -= count;
            if (offset == block.length) {
                blocks.poll();
                offset = 0;
            }
        }
        notifyAll();
        return n;
    }

    public final void stop() {
        synchronized (this) {
            stopRequested = true;
            notifyAll();
        }
        reader.destroy();
    }
}
