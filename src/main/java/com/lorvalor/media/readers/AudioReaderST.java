/*
 * Subclass of AudioReader that adds no members of its own.
 */
package com.lorvalor.media.readers;

import app.audio.AudioReader;

public final class AudioReaderST extends AudioReader {
}
