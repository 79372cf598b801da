/*
 * Single-method callback that delivers one transform update: center, movement deltas, scale,
 * rotation and view size.
 */
package com.lorvalor.editor;

public interface TransformCallback {
    /**
     * Receives transform changes.
     */
    void onTransform(float centerX, float centerY, float dx, float dy,
                     float scaleFactor, float rotation, float viewWidth, float viewHeight,float dScaleFactor);


}
