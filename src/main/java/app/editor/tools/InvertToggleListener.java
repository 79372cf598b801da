package app.editor.tools;

import android.util.Log;
import android.widget.CompoundButton;

import intrinsics.Intrinsics;

import com.lorvalor.partialblur.components.PrivacyComponent;

public final class InvertToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyEditFragment tab;

    public InvertToggleListener(PrivacyEditFragment privacyEditFragment) {
        this.tab = privacyEditFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = PrivacyEditFragment.DEFAULT_PRIVACY_TYPE;
        PrivacyEditFragment tab = this.tab;
        Intrinsics.checkNotNullParameter("this$0", tab);
        Log.d("PrivacyTab", "onCheckedChanged: " + z);
        // privacyComponent must be set before the switch can fire, or checkNotNull throws. The
        // checked state becomes the inverted flag as is.
        PrivacyComponent component = tab.privacyComponent;
        Intrinsics.checkNotNull(component);
        component.setInverted(z);
    }
}
