package app.editor.tools;

import android.util.Log;
import android.widget.CompoundButton;


import com.lorvalor.partialblur.components.PrivacyComponent;

public final class InvertToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyEditFragment tab;

    public InvertToggleListener(PrivacyEditFragment privacyEditFragment) {
        this.tab = privacyEditFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Log.d("PrivacyTab", "onCheckedChanged: " + isChecked);
        // privacyComponent must be set before the switch can fire, or this throws. The
        // checked state becomes the inverted flag as is.
        PrivacyComponent component = tab.privacyComponent;
        component.setInverted(isChecked);
    }
}
