/*
 * A RecyclerView whose own interception of touch gestures can be switched off at runtime through
 * setIntercept.
 */
package com.lorvalor.mediapickeraar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/*
RecyclerView whose interception of touch events can be switched off
 */
public class MyRecyclerView extends RecyclerView {

    public boolean interceptTouches = true;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false never lets the list claim a gesture from a child view; true restores
        // RecyclerView's normal interception.
        if (interceptTouches)
            return super.onInterceptTouchEvent(e);
        else return false;
    }

    public void setIntercept(boolean value) {
        interceptTouches = value;
    }
}
