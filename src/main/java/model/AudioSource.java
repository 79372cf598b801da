/*
 * Adds the audio's title string to the fields shared through MediaSource.
 */
package model;

/**
 * A MediaStore audio file with its title.
 */
public class AudioSource extends MediaSource {
    public String title;
}
