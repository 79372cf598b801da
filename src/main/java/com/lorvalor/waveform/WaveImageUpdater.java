package com.lorvalor.waveform;

import android.graphics.Bitmap;
import android.widget.ImageView;

import bc.i_2;

/**
 * Shows the bitmap at index in the image view at the same index. Run it on the UI thread.
 */
public final class WaveImageUpdater implements Runnable {
    public final WaveformRenderer owner;
    public final int index;

    public WaveImageUpdater(WaveformRenderer waveformRenderer, int index) {
        this.owner = waveformRenderer;
        this.index = index;
    }

    public final void run() {
        ImageView[] waveImageViews = this.owner.waveImageViews;

        if (waveImageViews == null) {
            i_2.g("waveImageViews");
        }

        ImageView imageView = waveImageViews[this.index];
        i_2.b(imageView);

        Bitmap[] waveBitmaps = this.owner.waveBitmaps;
        if (waveBitmaps == null) {
            i_2.g("waveBitmaps");
        }


        // Both arrays are indexed by the same segment index and must hold an entry there.
        imageView.setImageBitmap(waveBitmaps[this.index]);
    }
}
