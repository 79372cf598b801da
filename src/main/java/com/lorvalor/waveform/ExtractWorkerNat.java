/*
 * Reads audio for queued time ranges and turns it into peak amplitudes, one per bucket, for
 * drawing a waveform. processNextJob takes one range, moves the counters and the decoder to its
 * start and begins reading. The decoder passes decoded bytes to OnData, and its OnFinished
 * callback calls processNextJob again, so jobs run one after another. Each full bucket is sent to
 * listener.onSample; once the queue is empty or cancelled is set, the decoder is destroyed,
 * finished is set and onJobDone is called under lock.
 */
package com.lorvalor.waveform;

import android.util.Log;

import app.audio.AudioReader;

import com.dalrelio.ffimp.AudioReaderListener;

import java.util.concurrent.BlockingQueue;

public final class ExtractWorkerNat {
    public BlockingQueue<TimeRange> jobs;
    public ExtractListener listener;
    public String path;
    public AudioReader decoder;

    public volatile boolean cancelled=false;
    public volatile boolean finished=false;
    public final Object lock=new Object();
    public final AudioReaderListener readerCallback=new AudioReaderListener() {
        @Override
        public boolean OnData(byte[] data) {
            // only the first 16-bit little-endian sample of each 4-byte frame is used
            for (int i = 0, len = data.length; i < len; i += 4) {
                short sample = (short) ((data[i] & 0xff) | (data[i+1] & 0xff) << 8);
                // The magnitude is scaled to roughly 0..1, and the largest one in the current
                // bucket is kept.
                float av = Math.abs(sample / 32767.0F);
                if (av > peak) {
                    peak = av;
                }
                sampleCount++;
                // For example, 441 samples per bucket at 44100 Hz gives 100 buckets per second;
                // samplesPerBucket must not be 0, because the modulo would throw.
                if (sampleCount % samplesPerBucket == 0) {
                    WaveformRenderer.DrawMsg msg = new WaveformRenderer.DrawMsg(bucketIndex, peak);
                    listener.onSample(msg);
                    peak = 0.0F;
                    bucketIndex++;
                }
            }
            return true;
        }

        @Override
        public void OnStop() {

        }

        @Override
        public void OnFinished() {
            processNextJob();

        }

        @Override
        public void OnDestroy() {

        }
    };
    public final void processNextJob(){
        TimeRange job=null;
        if(jobs.isEmpty()|| cancelled){
            synchronized (lock){
                decoder.destroy();
                decoder=null;
                finished=true;
                listener.onJobDone();
            }
        }else{
            try {
                job=jobs.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(job!=null){
                Log.d("ExtractWorker","run: Worker took job");
                // Dividing by 1000 twice gives seconds, cut off below the millisecond; start
                // 2,500,700 with offset 500,000 gives 2.0.
                float seconds=(int)((job.start-startOffset)/1000L)/1000.0F;
                // At 44100 Hz, 2.0 s gives sampleCount 88200 and, with 441 per bucket, bucketIndex
                // 200, so the buckets carry on from the right place.
                sampleCount=(int)(seconds*sampleRate);
                bucketIndex=(int)(seconds*sampleRate/samplesPerBucket);
                peak=0.0F;
                // seek gets the absolute start without startOffset, converted the same way, while
                // setEnd gets the end divided by 1000 only once.
                decoder.seek((int)(job.start/1000L)/1000.0F);
                decoder.setEnd((int)(job.end/1000L));
                decoder.read();
            }
        }
        Log.d("ExtractWorker","run: Job is finished!");
    }
    public float peak=0.0F;
    public int samplesPerBucket;
    public int sampleRate;
    public int sampleCount=0;
    public int bucketIndex=0;
    /**
     * Reads finished under the same lock that processNextJob uses when it sets it.
     */
    public final boolean isFinished(){
        synchronized (lock) {
            return finished;
        }
    }
    public long startOffset;
    public interface ExtractListener{
        void onSample(WaveformRenderer.DrawMsg msg);
        void onJobDone();
    }
}
