/*
 * Adds a picture's size and crop to MediaObjectBase's shared fields; only path is set at
 * construction, and the caller fills in the rest.
 */
package com.lorvalor.media.objects;

/**
 * A picture file: its path, the size it is shown at, and the crop as uvs (the same corner order
 * as VideoObject.uvs).
 */
public class ImageObject extends MediaObjectBase {
    public static final String TAG = "ImageObject";

    public int width;
    public int height;
    public float[] uvs;

    public ImageObject(String path) {
        this.path = path;
    }
}
