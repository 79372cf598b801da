/*
 * Builds test input for Robolectric's content resolver. add inserts a MediaStore row and writes
 * bytes to the file behind it; path reads that file's DATA column back; wav makes a sine tone as
 * WAV bytes via javax.sound. Tests pair add with path to get both the row id and the filesystem
 * path a screen takes.
 */
package com.lorvalor.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Test input: rows in the (Robolectric) MediaStore with their files, and a WAV. */
public final class MediaRows {

    /** Adds a row named name to collection, writes content to its file, returns the row's uri. */
    public static Uri add(Uri collection, String name, String mime, byte[] content, Object... columns) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // Extra columns come as name, value pairs, so their count must be even. Each value is
        // stored as its string form.
        for (int i = 0; i < columns.length; i += 2) values.put((String) columns[i], String.valueOf(columns[i + 1]));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri row = resolver.insert(collection, values);
        // Writing through the row's uri fills the file the row refers to, which path() later
        // reports.
        try (OutputStream out = resolver.openOutputStream(row)) {
            out.write(content);
        }
        return row;
    }

    public static String path(Uri row) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The row must exist: moveToFirst's result is not checked.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** A mono 22.05 kHz sine WAV of the given length (the reader hands it on as stereo 44.1 kHz). */
    public static byte[] wav(int seconds) throws Exception {
        // Two bytes per 16-bit sample at 22050 samples a second, one channel: 3 s gives 132300
        // bytes.
        byte[] pcm = new byte[seconds * 22050 * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            // i / 8.0 radians per sample gives a period of 16π, about 50 samples. An amplitude of
            // 12000 stays within the 16-bit range.
            short s = (short) (12000 * Math.sin(i / 8.0));
            // Little-endian, low byte first, matching bigEndian false in the AudioFormat below.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The frame count is pcm.length / 2, since each mono frame is two bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(22050f, 16, 1, true, false),
                pcm.length / 2), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }
}
