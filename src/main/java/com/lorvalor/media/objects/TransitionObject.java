package com.lorvalor.media.objects;

/**
 * The transition into a video; holds no settings yet.
 */
public class TransitionObject {
}
