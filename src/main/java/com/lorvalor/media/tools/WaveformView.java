package com.lorvalor.media.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorvalor.waveform.WaveformRenderer;

/**
 * LinearLayout holding a public WaveformRenderer field; it adds no drawing or layout itself.
 */
public class WaveformView extends LinearLayout {

    public WaveformRenderer waveform;

      /**
       * The (Context, AttributeSet) constructor lets XML layouts inflate this view.
       */
      public WaveformView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
      }
}
