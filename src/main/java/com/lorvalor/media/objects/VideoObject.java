/*
 * Extends the audio clip record with video metadata, a crop rectangle held as texture coordinates
 * in uvs, and attached transition, filter and background objects. The cropped-size methods scale
 * the uv span by the source width or height, and getBackgroundObject creates a default background
 * on first use.
 */
package com.lorvalor.media.objects;

public class VideoObject extends AudioObject implements Cloneable {
    public static final String TAG = "VideoObject";

    public VideoObject(long dataId, String path) {
        super(dataId, path);
        // After this constructor filterObject is never null; it starts with an empty path.
        this.filterObject = new FilterObject();
        this.filterObject.path = "";
    }

    public int trackCount, width, height, rotation, fps;
    public long bitrate, fileSize;
    /**
     * x values sit at even indices and y values at odd ones; the default corners cover the full
     * frame.
     */
    public float[] uvs = new float[]{ //2 floats for each corner
            0, 0, //0-top-left
            0, 1, //1-bottom-left
            1, 1, //2-bottom-right
            1, 0, //3-top-right
    };
    public TransitionObject transitionObject = new TransitionObject();
    public FilterObject filterObject;
    public BackgroundObject backgroundObject;

    public BackgroundObject getBackgroundObject() {
        // Created lazily, so callers that go through this getter never see null, but the field
        // itself may still be null.
        if (this.backgroundObject == null) {
            this.backgroundObject = new BackgroundObject();
            this.backgroundObject.data = "{\"resolution\":5,\"iteration\":0}";
            this.backgroundObject.type = 0;
        }
        return this.backgroundObject;
    }

    public VideoObject getClone() {
        try {
            return (VideoObject) this.clone();
        } catch (CloneNotSupportedException e) {
            // Returns null when cloning fails, so callers must check the result.
            e.printStackTrace();
            return null;
        }
    }

    public int getCropedWidth() {
        if (this.rotation == 0) {
            // Top-right x minus top-left x, scaled by width: uvs[6] = 0.75, uvs[0] = 0.25 and
            // width 1920 give 1440 - 480 = 960.
            return (int) ((this.uvs[6] * (float) width) - (this.uvs[0] * (float) width));
        }
        return (int) ((this.uvs[6] * (float) width) - (this.uvs[0] * (float) width));
    }

    public int getCropedHeight() {
        if (this.rotation == 0) {
            // Bottom-left y minus top-left y, scaled by height; the default uvs on a 1080-pixel
            // source give 1080.
            return (int) ((this.uvs[3] * (float) height) - (this.uvs[1] * (float) height));
        }
        return (int) ((this.uvs[3] * (float) height) - (this.uvs[1] * (float) height));
    }

    @Override
    public String toString() {
        String str = "Id:" + id
                + "\nPath: " + path
                + "\nTrack: " + trackCount
                + "\nwidth: " + width
                + "\nheight: " + height
                + "\nduration: " + duration
                + "\nfile size: " + fileSize + "bytes"
                + "\nbit rate: " + bitrate + "bps"
                + "\nrotation: " + rotation
                + "\nfps: " + fps
                + "\nstartPoint: " + trimStart
                + "\nendPoint: " + trimEnd
                + "\nspeed:" + speed
                + "\nvolume:" + volume
                + "\nUVs:" + uvs[0] + " " + uvs[1] + " " + uvs[2] + " " + uvs[3] + " " + uvs[4] + " " + uvs[5] + " " + uvs[6] + " " + uvs[7];
        return str;
    }
}
