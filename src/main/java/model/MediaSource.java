/*
 * A plain mutable base for picker rows; subclasses add type-specific fields, and unset fields keep
 * Java's defaults.
 */
package model;

/**
 * A MediaStore row as the pickers list it: the row id, the file path, the duration in ms (0 for
 * images) and the MIME type.
 */
public class MediaSource {
    public long id;
    public String path;
    public int duration;
    public String mimeType;
}
