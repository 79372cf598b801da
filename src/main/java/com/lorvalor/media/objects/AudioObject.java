/*
 * Holds an audio clip's metadata and mix settings, which are title, duration, volume, channel and
 * sample rate, on top of the path, ids, trim points and speed inherited from MediaObjectBase.
 * toString joins all of them into one line.
 */
package com.lorvalor.media.objects;

public class AudioObject extends MediaObjectBase {
    public static final String TAG = "audioObject";

    public AudioObject(String path) {
        this.path = path;
    }

    public String title;
    public long duration;
    /**
     * Volume starts at 1.0f, while duration, channel and sampleRate start at zero until set.
     */
    public float volume = 1.0f;
    public int channel;
    public int sampleRate;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTrimEnd(long trimEnd) {
        this.trimEnd = trimEnd;
    }

    public void setTrimStart(long trimStart) {
        this.trimStart = trimStart;
    }

    /**
     * Sets both trim points in one call, without checking that start comes before end.
     */
    public void setTrimStartEnd(long trimStart, long trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    public AudioObject(long dataId, String path) {
        this.dataId = dataId;
        this.path = path;
    }

    @Override
    public String toString() {
        return "Id: " + id + "Data Id: " + dataId + " Path: " + path
                + " Title: " + title
                + " duration: " + duration
                + " endP:" + this.trimEnd + " startP:" + this.trimStart
                + " speed:" + speed
                + " volume:" + volume
                + " channel:" + channel
                + " sampleRate:" + sampleRate;
    }
}
