// Stand-in for ML Kit's com.google.mlkit.vision.face.Face: a found face's bounding box and tracking id.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/**
 * No head angles or landmarks, unlike ML Kit's Face.
 */
public class Face {
    private final Rect boundingBox;
    private final Integer trackingId;

    Face(Rect boundingBox, Integer trackingId) {
        this.boundingBox = boundingBox;
        this.trackingId = trackingId;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Null when the detector was built without tracking. */
    public Integer getTrackingId() {
        return trackingId;
    }
}
