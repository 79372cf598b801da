/*
 * Data holder only; what data's JSON means depends on type.
 */
package com.lorvalor.media.objects;

/**
 * The background behind a video: its type and its settings as JSON text in data.
 */
public class BackgroundObject {
    public String data;
    public int type;
}
