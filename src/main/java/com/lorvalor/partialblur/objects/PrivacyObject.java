/*
 * Data for one privacy region in a project: a shape, a numeric privacy type, face-tracking and
 * inverted flags, and a free-form settings map; exportVideo gives each one its own
 * PrivacyRenderer.
 */
package com.lorvalor.partialblur.objects;

import com.lorvalor.media.objects.MediaObjectBase;
import com.lorvalor.media.objects.ShapeObject;

import java.util.HashMap;
import java.util.Map;

public class PrivacyObject extends MediaObjectBase {
    public ShapeObject shapeObject;
    public int privacyType=0;
    public boolean facetrack = false;
    public boolean inverted = false;
    public Map<String , Object> settings = new HashMap<>();

    public PrivacyObject() {

    }

}
