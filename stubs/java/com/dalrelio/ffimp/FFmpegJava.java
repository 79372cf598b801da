/*
 * Stand-in for com.dalrelio.ffimp.FFmpegJava, the JNI front of the FFmpeg audio reader library
 * (ffimp). It decodes for real by handing on to the JDK's javax.sound.sampled, so it reads the
 * files the JDK reads (WAV, AIFF, AU) and gives them to the listener as PCM s16le stereo 44.1 kHz.
 * Other files fail in InitWithPath with FFmpeg's error codes (AVERROR(ENOENT), AVERROR_INVALIDDATA).
 */
package com.dalrelio.ffimp;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public final class FFmpegJava {
    static final int AVERROR_ENOENT = -2;
    static final int AVERROR_INVALIDDATA = -1094995529;
    static final float RATE = 44100f;
    static final int FRAME_BYTES = 4;
    static final AudioFormat OUT = new AudioFormat(RATE, 16, 2, true, false);

    static final class Reader {
        File file;
        long durationUs = -1;
        AudioReaderListener listener;
        volatile long position;     // in output frames
        volatile long end = -1;     // in output frames, -1: to the end of the file
        volatile boolean stop;
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Reader> readers = new ConcurrentHashMap<>();

    private FFmpegJava() {
    }

    public static long NewAudioReader() {
        long handle = nextHandle.getAndIncrement();
        readers.put(handle, new Reader());
        return handle;
    }

    public static int InitWithPath(long handle, String path) {
        Reader reader = readers.get(handle);
        File file = new File(path);
        if (reader == null || !file.isFile()) {
            return AVERROR_ENOENT;
        }
        try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
            AudioFormat format = in.getFormat();
            if (in.getFrameLength() < 0 || !AudioSystem.isConversionSupported(pcm16(format), format)) {
                return AVERROR_INVALIDDATA;
            }
            reader.durationUs = (long) (in.getFrameLength() * 1_000_000L / format.getFrameRate());
            reader.file = file;
            return 0;
        } catch (UnsupportedAudioFileException | IOException e) {
            return AVERROR_INVALIDDATA;
        }
    }

    public static void SetListener(long handle, AudioReaderListener listener) {
        Reader reader = readers.get(handle);
        if (reader != null) {
            reader.listener = listener;
        }
    }

    /** Decodes from the current position up to the end set, giving each block to OnData. */
    public static void Process(long handle) {
        Reader reader = readers.get(handle);
        if (reader == null || reader.file == null) {
            return;
        }
        reader.stop = false;
        boolean finished = false;
        try (AudioInputStream source = AudioSystem.getAudioInputStream(reader.file);
             AudioInputStream out = toOutput(source)) {
            skipFully(out, reader.position * FRAME_BYTES);
            byte[] block = new byte[4096];
            while (!reader.stop) {
                int want = block.length;
                if (reader.end >= 0) {
                    want = (int) Math.min(want, (reader.end - reader.position) * FRAME_BYTES);
                }
                int read = want > 0 ? readFully(out, block, want) : 0;
                if (read <= 0) {
                    finished = true;
                    break;
                }
                reader.position += read / FRAME_BYTES;
                byte[] data = java.util.Arrays.copyOf(block, read);
                AudioReaderListener listener = reader.listener;
                if (listener != null && !listener.OnData(data)) {
                    break;
                }
            }
        } catch (UnsupportedAudioFileException | IOException e) {
            finished = true;
        }
        AudioReaderListener listener = reader.listener;
        if (listener != null) {
            if (finished) {
                listener.OnFinished();
            } else {
                listener.OnStop();
            }
        }
    }

    public static void Seek(long handle, float seconds) {
        Reader reader = readers.get(handle);
        if (reader != null) {
            reader.position = Math.max(0L, (long) (seconds * RATE));
        }
    }

    public static void SetEnd(long handle, int endMs) {
        Reader reader = readers.get(handle);
        if (reader != null) {
            reader.end = (long) endMs * (long) RATE / 1000L;
        }
    }

    public static void Stop(long handle) {
        Reader reader = readers.get(handle);
        if (reader != null) {
            reader.stop = true;
        }
    }

    public static void Destroy(long handle) {
        Reader reader = readers.remove(handle);
        if (reader != null && reader.listener != null) {
            reader.listener.OnDestroy();
        }
    }

    public static long GetDuration(long handle) {
        Reader reader = readers.get(handle);
        return reader == null ? -1 : reader.durationUs;
    }

    private static AudioFormat pcm16(AudioFormat format) {
        return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16,
                format.getChannels(), format.getChannels() * 2, format.getSampleRate(), false);
    }

    private static AudioInputStream toOutput(AudioInputStream source) {
        AudioInputStream pcm = AudioSystem.getAudioInputStream(pcm16(source.getFormat()), source);
        return AudioSystem.getAudioInputStream(OUT, pcm);
    }

    private static int readFully(AudioInputStream in, byte[] buffer, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int n = in.read(buffer, total, length - total);
            if (n <= 0) {
                break;
            }
            total += n;
        }
        return total - total % FRAME_BYTES;
    }

    private static void skipFully(AudioInputStream in, long bytes) throws IOException {
        byte[] scratch = new byte[8192];
        while (bytes > 0) {
            int n = in.read(scratch, 0, (int) Math.min(scratch.length, bytes));
            if (n <= 0) {
                return;
            }
            bytes -= n;
        }
    }
}
