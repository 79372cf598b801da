/*
 * Drives the elevation and translation Z of q from its enabled, pressed and focused or hovered
 * state. On API 21, i() sets these values directly on each state change. On every other level, j()
 * builds a StateListAnimator that plays them out instead. It rebuilds that animator only when the
 * one installed on q is still the one stored in stateAnimator. f() chooses the padding rect, and
 * shouldSkipShadow() is true in exactly the cases where f() does not zero it.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;
import java.util.List;

public final class LollipopFabImpl extends d_2 {

    /**
     * The animator this class last installed on q; j() compares q's current animator against it to
     * decide whether to build a new one.
     */
    public StateListAnimator stateAnimator;

    @Override
    public final float e() {
        return q.getElevation();
    }

    public LollipopFabImpl(FloatingActionButton view,
                           FloatingActionButton.b_2 shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public final void l() {
        // does nothing on Lollipop.
    }

    @Override
    public final void m() {
    }

    @Override
    public final void h() {
        n();
        throw null;
    }

    @Override
    public final void g() {
    }

    @Override
    public final void i(int[] stateSet) {
        // Only API 21 sets values here; on any other level this method changes nothing and state
        // changes are left to the animator from j().
        if (Build.VERSION.SDK_INT == 21) {
            if (q.isEnabled()) {
                q.setElevation(d);
                // Pressed wins over focused or hovered, e.g. a pressed and focused q gets
                // translation Z f, not e.
                if (q.isPressed()) {
                    q.setTranslationZ(f);
                } else if (q.isFocused() || q.isHovered()) {
                    q.setTranslationZ(e);
                } else {
                    q.setTranslationZ(0);
                }
            } else {
                // A disabled q gets zero elevation and zero translation Z, whatever its pressed or
                // focus state.
                q.setElevation(0);
                q.setTranslationZ(0);
            }
        }
    }

    @Override
    public final void j(
            final float elevation, final float hoveredFocusedTranslationZ, final float pressedTranslationZ) {
        // On API 21 no animator is built, and the values come from i() instead.
        if (Build.VERSION.SDK_INT == 21) {
            q.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = q.getStateListAnimator();
            // Both sides null counts as a match, and an animator that was set on q some other way
            // is left in place.
            if (stateListAnimator == stateAnimator) {
                StateListAnimator newStateAnimator = new StateListAnimator();
                // StateListAnimator uses the first added state that matches, so C, the pressed
                // spec, must come before the hovered and focused specs.
                newStateAnimator.addState(
                        d_2.C,
                        createElevationAnimator(elevation, pressedTranslationZ));
                newStateAnimator.addState(
                        d_2.D,
                        createElevationAnimator(elevation, hoveredFocusedTranslationZ));
                newStateAnimator.addState(d_2.E,
                        createElevationAnimator(elevation, hoveredFocusedTranslationZ));
                newStateAnimator.addState(d_2.F,
                        createElevationAnimator(elevation, hoveredFocusedTranslationZ));

                // For state G, elevation jumps at once (duration 0), then translation Z animates
                // for 100 ms to 0.
                AnimatorSet set = new AnimatorSet();
                List<Animator> animators = new ArrayList<Animator>();
                animators.add(ObjectAnimator.ofFloat(q, "elevation", elevation).setDuration(0));
                // On API 22 to 24 only, an extra 100 ms step targets the translation Z read from q
                // when j() runs, before the step to 0.
                if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                    animators.add(ObjectAnimator.ofFloat(q, View.TRANSLATION_Z,
                            q.getTranslationZ()).setDuration(100));
                }
                animators.add(
                        ObjectAnimator.ofFloat(q, View.TRANSLATION_Z, 0).setDuration(100));
                set.playSequentially(animators.toArray(new Animator[0]));
                set.setInterpolator(d_2.x);
                newStateAnimator.addState(d_2.G, set);

                // Added last, so any earlier state that matches takes precedence over this
                // all-zero animator.
                newStateAnimator.addState(
                        d_2.H,
                        createElevationAnimator(0, 0));
                // The new animator is stored before it is installed, so a later call to j() sees
                // it as its own and rebuilds it.
                stateAnimator = newStateAnimator;
                q.setStateListAnimator(stateAnimator);
            }
        }
        if (shouldSkipShadow()) {
            n();
            throw null;
        }
    }

    /**
     * Sets the elevation instantly and, alongside it, animates translation Z over 100 ms, both
     * using interpolator d_2.x.
     */
    public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(q, "elevation", elevation).setDuration(0))
                .with(
                        ObjectAnimator.ofFloat(
                                q, View.TRANSLATION_Z, translationZ).setDuration(100));
        set.setInterpolator(d_2.x);
        return set;
    }

    @Override
    public final void f(Rect rect) {
        // When B is set, the superclass decides. Otherwise the rect is zero unless b is set and
        // the size is negative. In that case each side gets -size/2, e.g. size -48 gives 24 and
        // size -47 gives 23 from integer division.
        if (((FloatingActionButton.b_2) r).this$0.B) {
            super.f(rect);
        } else if (!b || q.getSizeDimension() >= 0) {
            rect.set(0, 0, 0, 0);
            return;
        } else {
            int padding = (0 - q.getSizeDimension()) / 2;
            rect.set(padding, padding, padding, padding);
        }
    }

    public final boolean shouldSkipShadow() {
        return (((FloatingActionButton.b_2) r).this$0.B) ||
                (b && q.getSizeDimension() < 0);
    }

}
