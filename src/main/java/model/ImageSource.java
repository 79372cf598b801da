/*
 * Adds pixel width and height to MediaSource; both stay 0 until set.
 */
package model;

/**
 * A MediaStore image with its size in pixels.
 */
public class ImageSource extends MediaSource {
    public int width;
    public int height;
}
