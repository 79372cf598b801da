/*
 * Data holder only; an unset path stays null, not empty.
 */
package com.lorvalor.media.objects;

/**
 * The colour filter of a video; path names its lookup file, empty for none.
 */
public class FilterObject {
    public String path;
}
