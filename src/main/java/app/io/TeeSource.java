/*
 * Reads from an upstream source and copies every chunk it returns into a second sink bound for a
 * cache, so the data is consumed and cached in one pass. Because source.read appends to the
 * caller's buffer, the copy takes the last read bytes: with 100 bytes already present and 50 read,
 * size is 150 and copying starts at offset 100. Reaching end of input closes the cache sink, while
 * an upstream read error or a close that cannot drain the rest aborts the cache write through the
 * callback. The finished flag lets only the first of these outcomes act.
 */
package app.io;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.soltezo.FrameCacheWriter.WriteCallback;
import streams.Buffer2;
import streams.BufferedSink;
import streams.BufferedSource;
import streams.Source;
import streams.Timeout;
import util.CloseUtil;

public final class TeeSource implements Source {
    public final BufferedSource source;

    public final CacheRequest callback;
    public final BufferedSink sink;
    public boolean finished;

    public TeeSource(BufferedSource source, WriteCallback request, BufferedSink sink) {
        this.source = source;
        callback = request;
        this.sink = sink;
    }

    @Override
    public long read(Buffer2 sink, long byteCount) throws IOException {
        final long read;

        try {
            // Asks upstream for up to 8*1024 bytes, appended to the caller's buffer.
            read = source.read(sink, 8*1024);
        } catch (IOException e) {
            if (!finished) {
                finished = true;
                ((WriteCallback) callback).abort();
            }
            throw e;
        }

        if (read == -1) {
            if (!finished) {
                finished = true;
                this.sink.close();
            }
            return -1;
        }

        // Copy the bytes just read into the cache sink as well.
        sink.copyTo(this.sink.buffer(), sink.size - read, read);
        // Hands complete segments on from the cache sink's buffer after each chunk rather than
        // holding them until close.
        this.sink.emitCompleteSegments();

        return read;
    }

    @Override
    public void close() throws IOException {
        if (!finished) {
            boolean discard = false;
            try {
                // Tries to drain the remaining input within 100 ms; an IOException leaves discard
                // false, so it counts as a failed drain and the cache write is aborted.
                discard = CloseUtil
                        .discard(this,
                                100,
                                TimeUnit.MILLISECONDS);
            } catch (IOException ignored) {}

            if (!discard) {
                finished = true;
                ((WriteCallback) callback).abort();
            }
        }
        // The upstream source is closed in every case, after any abort.
        source.close();
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }
}
