/*
 * A Runnable that puts the owner's waveform bitmap at one index into the image view at that same
 * index. It touches a view, so it has to run on the thread that owns that view.
 */
package com.lorvalor.waveform;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class WaveImageUpdater implements Runnable {
    public final WaveformRenderer owner;
    public final int index;

    public WaveImageUpdater(WaveformRenderer waveformRenderer, int index) {
        this.owner = waveformRenderer;
        this.index = index;
    }

    public final void run() {
        ImageView[] waveImageViews = this.owner.waveImageViews;

        // Throws with the property name if the owner has not set up its view array yet.
        if (waveImageViews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("waveImageViews");
        }

        ImageView imageView = waveImageViews[this.index];
        // A null view at this index throws NullPointerException.
        Intrinsics.checkNotNull(imageView);

        Bitmap[] waveBitmaps = this.owner.waveBitmaps;
        // The bitmap array must be set as well, or this throws naming waveBitmaps.
        if (waveBitmaps == null) {
            Intrinsics.throwUninitializedPropertyAccessException("waveBitmaps");
        }


        imageView.setImageBitmap(waveBitmaps[this.index]);
    }
}
