/*
 * A seek bar that reads a label, a mode and a show-value flag from its CSeekBar XML attributes
 * when it is inflated; mode defaults to 0 and showValue to false.
 */
package com.lorvalor.uilibs.customs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dalrelio.blurvideoeditor.R;

public class CSeekBar extends AppCompatSeekBar {
    public String label;
    public int mode;
    public boolean showValue;
    public CSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme=context.getTheme();
        TypedArray typedArray=theme.obtainStyledAttributes(attrs, R.styleable.CSeekBar,0,0);
        try {
            // Stays null when the attribute is not set in XML.
            label= typedArray.getString(0);
            mode= typedArray.getInteger(2,0);
            showValue= typedArray.getBoolean(1,false);
        }finally {
            // Recycling in finally hands the array back even if one of the reads throws.
            typedArray.recycle();
        }
    }
}
