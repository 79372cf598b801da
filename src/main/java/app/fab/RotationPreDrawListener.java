/*
 * Before each draw, calls fabImpl.m() whenever q's rotation differs from the value cached in
 * fabImpl.j.
 */
package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

public final class RotationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final d_2 fabImpl;

    public RotationPreDrawListener(d_2 fabImpl) {
        this.fabImpl = fabImpl;
    }

    @Override
    public final boolean onPreDraw() {
        float rotation = fabImpl.q.getRotation();
        if (fabImpl.j != rotation) {
            // The cache is updated before m() runs, so m() fires once per change; returning true
            // never cancels the draw.
            fabImpl.j = rotation;
            fabImpl.m();
        }
        return true;
    }
}
