/*
 * Completion listener that only writes a debug log entry each time a MediaPlayer finishes
 * playback.
 */
package com.lorvalor.mediapickeraar.activities;

import android.media.MediaPlayer;
import android.util.Log;

public final class CompletionLogger implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Log.d("AudioPickerActivity", "Complete");
    }
}
