/*
 * A vertical scroll view whose scrollLocked flag, when true, keeps it from intercepting touches so
 * children get every gesture; otherwise ScrollView decides as usual.
 */
package com.lorvalor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LayersVerticalScroll extends ScrollView {
    public boolean scrollLocked=false;
    public LayersVerticalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollLocked){
            return false;
        }else{
            return super.onInterceptTouchEvent(ev);

        }
    }
}
