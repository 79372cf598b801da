/*
 * A horizontal scroll view whose scrolling can be switched off: while lockSlide is true it never
 * intercepts touches, so a child being dragged keeps receiving every move event.
 */
package com.lorvalor.mediapickeraar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SelectedScrollView extends HorizontalScrollView {
    public boolean lockSlide = false;

    public SelectedScrollView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockSlide) return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setLockSlide(boolean value) {
        lockSlide = value;
    }

}
