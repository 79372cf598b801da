/*
 * A ViewPager that hands touch interception to the standard pager while swipeEnabled is true and
 * otherwise returns false, which leaves the gestures to child views.
 */
package com.lorvalor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIns extends ViewPager {
    public final boolean swipeEnabled;
    public ViewPagerIns(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeEnabled=true;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }
}
