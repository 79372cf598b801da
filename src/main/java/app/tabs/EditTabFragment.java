/*
 * Inflates LAYOUT_ID and walks every view returned by MediaUtils.flattenViews. Each CSeekBar gets
 * the shared seekBarListener, and buttons and LinearLayouts have their click listeners cleared.
 * After the loop, ok_button gets a TabClickListener. Because that runs last, it replaces the null
 * listener the loop set if ok_button is a Button.
 */
package app.tabs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.media.MediaUtils;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.uilibs.customs.CSeekBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab whose seek bars collect their values and whose ok button closes the tab.
 */
public class EditTabFragment extends TabFragment {

    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            CSeekBar customSeekBar = (CSeekBar) seekBar;
            // Read only when the user lets go. With progress 30, mode 10 and max 90, this gives
            // 40, or 40/100 = 0.4 when showValue is set.
            float seekBarFactor = (seekBar.getProgress() + customSeekBar.mode);

            if (customSeekBar.showValue) {
                seekBarFactor /= (seekBar.getMax() + customSeekBar.mode);
            }

            String labelId = customSeekBar.label;
            HashMap<String, Object> values = new HashMap<>();
            values.put(labelId, seekBarFactor);
            // The collected values have no receiver, so this always ends in a NullPointerException
            throw null;
        }
    };

    public static final int LAYOUT_ID = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ArrayList<View> views = MediaUtils.flattenViews(view);

        for (View v : views) {
            if (v instanceof CSeekBar) {
                ((CSeekBar) v).setOnSeekBarChangeListener(seekBarListener);
            } else if (v instanceof Button) {
                // Clears any click listener this button had; ok_button gets a real one after the
                // loop.
                v.setOnClickListener(null);
            } else if (v instanceof LinearLayout) {
                Log.d("EditTab", "initViews: LINEARRERA" + v.isClickable());
                v.setOnClickListener(null);
            } else {
                Log.d("EditTab", "initViews: " + v.getClass());
            }
        }

        // Guarded because findViewById returns null when the layout has no ok_button.
        View btn = view.findViewById(R.id.ok_button);
        if (btn != null) btn.setOnClickListener(new TabClickListener(this));

        return view;
    }
}
