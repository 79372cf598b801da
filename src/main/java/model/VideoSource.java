/*
 * Adds the resolution to MediaSource as the unparsed stored string.
 */
package model;

/**
 * A MediaStore video; the resolution is the stored string, e.g. "1920x1080".
 */
public class VideoSource extends MediaSource {
    public String resolution;
}
