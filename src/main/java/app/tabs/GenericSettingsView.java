/*
 * Inflates a layout into itself and, for every CSeekBar found, restores its progress from
 * effectValues under the bar's label. It also attaches seekBarListener. On release, that listener
 * reports the bar's new value to listener in a one-entry map. The restore step undoes the report
 * step's formula, so a reported value fed back in puts the bar back where it was.
 * setOnChangeListener must be called before a bar is first released.
 */
package app.tabs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.media.MediaUtils;

import com.lorvalor.uilibs.customs.CSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GenericSettingsView extends RelativeLayout {

    public ValueChangeListener listener;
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
            // Progress is shifted by mode and, when showValue is set, scaled by max+mode. For
            // example, progress 30, mode 10 and max 90 give 0.4.
            float seekBarFactor = (seekBar.getProgress() + customSeekBar.mode);

            if (customSeekBar.showValue) {
                seekBarFactor /= (seekBar.getMax() + customSeekBar.mode);
            }

            HashMap<String, Object> values = new HashMap<>();
            // Holds a single entry keyed by the bar's label, with the float boxed as a Float.
            values.put(customSeekBar.label, seekBarFactor);
            listener.onChange(values);
        }
    };
    /**
     * The same map object the caller passed in; here it is only read during construction.
     */
    public final Map<String, Object> values;

    /**
     * Constructor for the generic view that will be used to change effect's settings
     * @param context Activity's context
     * @param layoutResourceID A layout containing one or more view sliders and other elements
     * @param effectValues A map containing the currently applied values for an effect
     */
    public GenericSettingsView(Context context, int layoutResourceID, Map<String, Object> effectValues) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the layout's views children of this view, which
        // flattenViews(this) then walks.
        inflater.inflate(layoutResourceID, this, true);
        this.values = effectValues;

        ArrayList<View> views = MediaUtils.flattenViews(this);

        for (View view : views) {
            if (view instanceof CSeekBar) {
                Log.d("GenericView", "initViews: MA SEEK BAR");
                ((CSeekBar) view).setOnSeekBarChangeListener(seekBarListener);
                // With a null map, the sliders keep the progress set by the layout.
                if (values != null) {
                    CSeekBar currentSlider = ((CSeekBar)view);
                    // Restore the slider from the value stored under its label
                    if (values.containsKey(currentSlider.label)) {
                        // A stored value that is neither Double nor Float leaves factor at 0, so
                        // progress becomes -mode.
                        float factor = 0;
                        if (values.get(currentSlider.label) instanceof Double) {
                            Log.d("GenericView", "initViews: Double");

                            factor = (float) (double)((Double) values.get(currentSlider.label));
                        } else if (values.get(currentSlider.label) instanceof Float) {
                            Log.d("GenericView", "initViews: Float");
                            factor = (float) values.get(currentSlider.label);
                        }

                        if (currentSlider.showValue) {
                            // Undoes the division in onStopTrackingTouch, e.g. 0.4 × (90+10) = 40,
                            // and progress becomes 40-10 = 30. The int cast truncates, so 0.399
                            // gives 39 and then 29.
                            factor *= currentSlider.getMax() + currentSlider.mode;
                        }
                        currentSlider.setProgress((int)factor - currentSlider.mode);
                    }
                }

            } else if (view instanceof Button) {
                // Buttons are left untouched
            } else if (view instanceof LinearLayout) {
                Log.d("GenericView", "initViews: LINEARRERA" + view.isClickable());
            }
        }
    }

    public void setOnChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives a raw HashMap that maps a slider's label to its Float value.
     */
    public interface ValueChangeListener {
        void onChange(HashMap map);
    }
}
