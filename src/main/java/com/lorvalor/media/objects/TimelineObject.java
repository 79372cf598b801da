package com.lorvalor.media.objects;

/**
 * Base of the objects placed on a timeline.
 */
public class TimelineObject {
}
