/*
 * Plain public fields and a no-argument constructor, so callers fill them directly; speed is 0
 * until set.
 */
package com.lorvalor.media.objects;

/**
 * The fields every media object shares: the file path, its MediaStore row id (dataId), the
 * object's own id, the trim range in microseconds and the playback speed.
 */
public class MediaObjectBase {
    public String path;
    public long dataId;
    public int id;
    public long trimStart;
    public long trimEnd;
    public float speed;

    public MediaObjectBase() {
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
