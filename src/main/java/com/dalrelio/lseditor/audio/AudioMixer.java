/*
 * Sums PCM blocks from several readers into one stream and either encodes it to AAC or hands the
 * raw blocks to a callback. Work starts when MSG_START reaches the handler on the mixer's own
 * thread: the encoder is created and state is reset. runMixLoop then pulls a 4096-byte block from
 * each source, mixInputs sums them, and feedEncoder queues the result and drains at most one
 * output buffer per block. When the sources run out or the time limit is hit, end of stream is
 * queued and output is drained until the encoder reports it, then onComplete fires. The callback
 * and sources must be set before MSG_START is handled, and stop() may be called from another
 * thread.
 */
package com.dalrelio.lseditor.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Mixes multiple audio inputs into a single AAC stream.
 *
 * - Mixing:  per-sample signed-16 PCM sum with per-input volume.
 * - Encoding: single AAC MediaCodec shared by all inputs.
 * - Threading: one dedicated HandlerThread for all mixing work.
 */
public final class AudioMixer {

    // ── Callback interface ────────────────────────────────────────────────────
    public interface MixCallback {
        /**
         * Receives short progress tags such as acStart or AuComp, always on the mix thread.
         */
        void onStatus(String state);
        /**
         * The code tells which step failed: -100 create, -101 configure, -102 start, -103 a codec
         * call while draining.
         */
        void onError(int code, Exception e);
        /** Returns the muxer track index for the encoder's output format. */
        int onFormatChanged(MediaFormat format);
        void onComplete();
        /**
         * bufferInfo is null when mixInputs delivers raw PCM, and the buffer then shares
         * mixBuffer.
         */
        void onData(int trackIdx, ByteBuffer bytes, MediaCodec.BufferInfo bufferInfo);
    }

    // ── Constants ─────────────────────────────────────────────────────────────
    public final int channelCount = 2;
    /**
     * With 2-byte samples, one second is 2 × 2 × 44100 = 176400 bytes, and a 4096-byte block holds
     * 1024 frames, about 23.2 ms.
     */
    public final int sampleRate   = 44_100;


    // ── Thread + handler ──────────────────────────────────────────────────────
    public final HandlerThread thread;
    /**
     * The thread starts in the constructor and runs until MSG_STOP quits it.
     */
    public final MixerHandler  handler;

    // ── State ─────────────────────────────────────────────────────────────────
    public ArrayList<AudioMixer.MixerInput> silentInputs;
    /**
     * Readers to mix; the mix loop removes each one once it returns less than a full block, and it
     * keeps going until this list is empty.
     */
    public final ArrayList<AudioReaderBase>              sources = new ArrayList<>();
    /**
     * Reused for every dequeueOutputBuffer call, so its contents are valid only until the next
     * call.
     */
    public final MediaCodec.BufferInfo          bufferInfo = new MediaCodec.BufferInfo();

    public ArrayList<MixerInput> pendingInputs;
    /**
     * Null before start, after a failed setup step, and after release at end of stream or on stop.
     */
    public MediaCodec codec;
    public MixCallback          callback;
    /**
     * Set from onFormatChanged and passed to every onData call, so data is only meaningful after
     * the format change has been seen.
     */
    public int trackIndex;
    public long presentationTimeUs;
    /**
     * Count of PCM bytes fed so far; every timestamp is derived from it.
     */
    public int bytesWritten;
    /**
     * Limit in µs on presentationTimeUs; 0 or less means no limit.
     */
    public long totalTime;
    /**
     * True feeds the encoder; false passes the mixed PCM to onData without encoding.
     */
    public boolean             encodeDirect = true;
    public boolean             outputEos;
    public volatile boolean    running;
    /**
     * Once set, the mix loop stops pulling blocks and ends the stream.
     */
    public volatile boolean    limitReached;
    /**
     * Set by stop() on the caller's thread and polled once per block by runMixLoop.
     */
    public volatile boolean    stopRequested;

    /**
     * Output of mixInputs, overwritten for each block.
     */
    public final byte[] mixBuffer = new byte[4096];

    public AudioMixer() {
        thread  = new HandlerThread("AudioMixThread");
        thread.start();
        // The handler runs on the new thread's looper, so every message is handled there.
        handler = new MixerHandler(this, thread.getLooper());
    }

    /**
     * An inner class, so it is made with mixer.new; data holds one 4096-byte block and length says
     * how much of it is valid.
     */
    public final class MixerInput {
        public AudioReaderBase reader;
        public int                    length;
        public float                  volume;
        public final byte[]                  data = new byte[4096];
    }


    // ════════════════════════════════════════════════════════════════════════
    //  HANDLER + main loop
    // ════════════════════════════════════════════════════════════════════════


    public static final class MixerHandler extends Handler {
        static final int MSG_START = 0;
        static final int MSG_LOOP  = 1;
        static final int MSG_STOP  = 2;

        /**
         * Weak, so queued messages don't keep the mixer reachable; once the mixer is collected,
         * messages are dropped.
         */
        public final WeakReference<AudioMixer> mixerRef;

        public MixerHandler(AudioMixer mixer, Looper looper) {
            super(looper);
            this.mixerRef = new WeakReference<>(mixer);
        }

        @Override
        public final void handleMessage(Message msg) {
            AudioMixer mixer = mixerRef.get();
            if (mixer == null) return;
            switch (msg.what) {

                case MSG_START:
                    Log.d("AudioMixer", "start: ");
                    // A second MSG_START while the mixer is running is only reported.
                    if (mixer.running) {
                        mixer.callback.onStatus("mixerAlreadyRunning!");
                        return;
                    }
                    MediaFormat fmt = MediaFormat.createAudioFormat(
                            MediaFormat.MIMETYPE_AUDIO_AAC, mixer.sampleRate, mixer.channelCount);
                    fmt.setInteger(MediaFormat.KEY_AAC_PROFILE,
                            MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    fmt.setInteger(MediaFormat.KEY_BIT_RATE, 64_000);
                    // Each queued block is 4096 bytes, well under this size.
                    fmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
                    // Any failed step leaves codec null and skips the remaining steps
                    setup:
                    {
                        try {
                            mixer.codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                        } catch (IOException e) {
                            mixer.codec = null;
                            mixer.callback.onError(-100, e);
                            break setup;
                        }
                        mixer.callback.onStatus("acCreate");
                        try {
                            mixer.codec.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        } catch (Exception e) {
                            mixer.codec = null;
                            mixer.callback.onError(-101, e);
                            break setup;
                        }
                        Log.d("AudioMixer","enc:"+mixer.codec.getOutputFormat().toString());
                        mixer.callback.onStatus("acConfigure");
                        try {
                            mixer.codec.start();
                        } catch (Exception e) {
                            mixer.codec = null;
                            mixer.callback.onError(-102, e);
                            break setup;
                        }
                        mixer.callback.onStatus("acStart");
                    }
                    // codec is null here exactly when one of the three setup steps threw.
                    if(mixer.codec==null){
                        mixer.callback.onStatus("NULL_AUDIO_CODEC");
                    }else{
                        Log.d("AudioMixer", "start: STARTED");

                        mixer.running            = true;
                        mixer.stopRequested      = false;
                        mixer.limitReached       = false;
                        mixer.presentationTimeUs = 0;
                        mixer.bytesWritten       = 0;
                        mixer.outputEos          = false;
                        mixer.pendingInputs      = new ArrayList<>();
                        mixer.silentInputs       = new ArrayList<>();
                        // A full-length block at zero volume with an all-zero data array, so
                        // mixing it yields one block of silence.
                        MixerInput silent    = mixer.new MixerInput();
                        silent.length        = 4096;
                        silent.volume        = 0f;
                        mixer.silentInputs.add(silent);

                        // Runs synchronously on this thread, so later messages, MSG_STOP included,
                        // wait until it returns.
                        mixer.runMixLoop();
                    }
                    break;

                case MSG_LOOP:
                    mixer.runMixLoop();
                    break;

                case MSG_STOP:
                    // quitSafely lets messages that are already due run, then ends the looper.
                    mixer.thread.quitSafely();
                    break;

            }

        }
    }

    /**
     * Mixes blocks until sources is empty or the limit is reached, then ends the encoder stream
     * and marks the render done. The stop branch releases the codec and returns without either of
     * those steps.
     */
    public final void runMixLoop() {
        callback.onStatus("aProcessStarted");

        // Checked once per block, so a stop or the limit takes effect after the current block.
        while (  sources.size() >0  && !limitReached) {

            if (stopRequested) {
                callback.onStatus("audioHandleStop");
                for (AudioReaderBase reader : sources) reader.stop();
                sources.clear();
                callback.onStatus("acRelease");
                try{
                    codec.release();
                    codec = null;
                    callback.onStatus("acReleased");
                }catch (Exception e){}
                running = false;
                return;
            }

            // One block from each source; a source that gives less than a block has ended.
            pendingInputs.clear();
            // Walks backwards so that remove(i) doesn't shift entries not yet visited. A source
            // that gives 0 bytes adds no input, while one that gives, say, 1000 bytes adds them;
            // both are then removed.
            for (int i = sources.size() - 1; i >= 0; i--) {
                MixerInput in = new MixerInput();
                in.reader = sources.get(i);
                in.volume = in.reader.volume;
                in.length = in.reader.take(in.data, 4096);
                if (in.length > 0) pendingInputs.add(in);
                if (in.length < 4096) sources.remove(i);
            }
                // pendingInputs is empty only when every source gave 0 bytes, in which case all
                // were removed and this silent block is the last one.
                if (!pendingInputs.isEmpty()) {
                    mixInputs(pendingInputs);
                } else {
                    mixInputs(silentInputs);
                }

        }

        callback.onStatus("ax input fin");

            // Length 0 queues end of stream. Draining then repeats until the encoder reports that
            // end, or fails and so never will.
            feedEncoder(null, 0);
            while (!this.outputEos && drainOutput()) { }


        callback.onStatus("AuComp");
        callback.onComplete();
    }

    public final void mixInputs(ArrayList<MixerInput> inputs) {
        int count = inputs.size();
        // Steps one 16-bit sample at a time over a fixed 4096 bytes; an input adds nothing past
        // its length, so a short final block is filled with the other inputs or silence.
        for (int i = 0; i < 4096; i += 2) {
            int mixed = 0;
            for (int j = 0; j < count; j++) {
                MixerInput in = inputs.get(j);
                if (i < in.length) {
                    // Little-endian signed 16-bit, low byte first: bytes 0x10, 0xFF give 0xFF10 =
                    // -240.
                    short s = (short) ((in.data[i] & 0xFF) | ((in.data[i + 1] & 0xFF) << 8));
                    // The compound assignment truncates toward zero: 0 + 1001 × 0.5 = 500.5 stores
                    // 500.
                    mixed += (s) * in.volume;
                }
            }
            // Clamps to 16 bits; two inputs of 20000 at volume 1 sum to 40000, which is written as
            // 32767.
            short out   = (short) Math.max(-32768, Math.min(mixed, 32767));
            // Written back little-endian.
            mixBuffer[i]     = (byte)  out;
            mixBuffer[i + 1] = (byte) (out >> 8);
        }
        if(encodeDirect) {
            feedEncoder(mixBuffer,4096);
        }else{
            bytesWritten += 4096;
            // Same clock as feedEncoder: after the first block, 4096 / 4 = 1024 frames × 1,000,000
            // / 44100 = 23219 µs.
            presentationTimeUs = bytesWritten / (channelCount * 2) * 1_000_000L / sampleRate;
            if (totalTime > 0 && presentationTimeUs >= totalTime) {
                limitReached = true;
            }

            ByteBuffer buffer =  ByteBuffer.wrap(mixBuffer);
            // wrap shares mixBuffer without copying, so the receiver must use the data before the
            // next block overwrites it.
            callback.onData(trackIndex, buffer, null);
        }
    }

    /**
     * Handles at most one output buffer per call, waiting up to 2 ms for it. Returns false when
     * the codec fails.
     */
    public final boolean drainOutput() {
        try {
            int status = codec.dequeueOutputBuffer(bufferInfo, 2000);
            if (status < 0) {
                // The callback's return value becomes trackIndex for every later onData call.
                if( status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.d("AudioMixer","OnAudioFormat Changed:"+codec.getOutputFormat().toString());
                    MediaFormat fmt = codec.getOutputFormat();
                    trackIndex = callback.onFormatChanged(fmt);
                }else{
                    if(status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("AudioMixer","Output buffer is not available" );
                    }else{
                        Log.d("AudioMixer","OB Something else" );
                    }
                }

                // No buffer was taken, so there is nothing to release, and callers keep draining.
                return true;
            }
            // The end-of-stream buffer releases the whole codec instead of returning the buffer;
            // outputEos then ends the drain loop in runMixLoop.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                callback.onStatus("acEOS");
                outputEos = true;
                callback.onStatus("acRelease");
                try{
                    codec.release();
                    codec = null;
                    callback.onStatus("acReleased");
                }catch (Exception e){}
                try {
                    running = false;
                }catch(IllegalStateException e){
                    callback.onError(-103,e);
                }

                return true;
            }
            ByteBuffer outBuf = codec.getOutputBuffer(status);
            // Buffers of 2 bytes or fewer are not passed on, but they are still released below.
            if (outBuf != null && bufferInfo.size > 2) {
                callback.onData(trackIndex, outBuf, bufferInfo);
            }
            // Each dequeued data buffer must go back to the codec, or the encoder runs out of
            // output buffers.
            codec.releaseOutputBuffer(status, false);
        }catch (IllegalStateException e){
            callback.onError(-103,e);
            return false;
        }
        return true;
    }

    /** Asks the mix loop to stop: the sources are stopped and the encoder released. */
    public final void stop() {
        stopRequested = true;
        // Stopping the readers makes a take that is blocked in the mix loop return at once. A copy
        // is iterated because the mix loop removes entries from sources.
        for (AudioReaderBase reader : new ArrayList<>(sources)) reader.stop();
    }

    /**
     * bytesWritten grows before an input buffer is obtained. If none frees up within 10 ms, the
     * block is dropped but time still advances. End of stream (length 0) is never dropped: output
     * is drained until an input buffer frees for it.
     */
    public final void feedEncoder(byte[] data, int length) {
        // Because the count goes up first, each block is stamped with the time at its end: the
        // first 4096 bytes get 23219 µs, not 0.
        bytesWritten += length;
        // The timeout is in µs, so this waits up to 10 ms.
        int idx = codec.dequeueInputBuffer(10_000);
        while (idx < 0 && length == 0 && drainOutput()) idx = codec.dequeueInputBuffer(10_000);
        if (idx >= 0) {
            if (length == 0) {
                codec.queueInputBuffer(idx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                codec.getInputBuffer(idx).put(data, 0, length);
                // bytesWritten / 4 is an integer frame count; the long multiply comes before the
                // divide by 44100 to keep µs precision.
                presentationTimeUs = bytesWritten / (channelCount * 2) * 1_000_000L / sampleRate;
                if (totalTime > 0 && presentationTimeUs >= totalTime) {

                    // Past the limit the block is not queued, and limitReached ends the mix loop.
                    limitReached = true;
                } else {
                    codec.queueInputBuffer(idx, 0, length, presentationTimeUs, 0);

                }
            }
        }
        // Takes at most one output buffer per call.
        drainOutput();
    }




}
