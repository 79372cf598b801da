/*
 * A horizontal scroll view that records whether a touch moved its content and, when that touch
 * ends, scrolls back so the offset is at most limit. onInterceptTouchEvent runs each event through
 * onTouchEvent itself, then sets skipNextTouch so the next onTouchEvent call returns true without
 * handling anything. It claims the gesture only after a scroll has been seen during the touch.
 * onScrollChanged sets pendingScroll while touchDown is set and playing is false, and ACTION_UP
 * then runs the clamp through clamper under scrollLock.
 */
package com.lorvalor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ExtendedScrollView extends HorizontalScrollView {
    /**
     * Largest horizontal offset kept after a release; for example, with limit 300 a release at
     * scrollX 420 scrolls back to 300, and one at 250 stays put.
     */
    public int limit;
    public final Object scrollLock=new Object();
    /**
     * While true, scroll changes are not recorded, so scrolling during playback never leads to a
     * clamp.
     */
    public volatile boolean playing=false;
    public boolean pendingScroll=false;
    public boolean touchDown=false;
    /**
     * When true the view never intercepts, so children get every event.
     */
    public boolean interceptDisabled=false;
    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(
                "ExtendedScrollView",
                "issse:"+isSmoothScrollingEnabled()
        );
    }

    public int getLimit() {
        return limit;
    }




    public void setCallback(ScrollCallback callback) {
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;

    }


    public void setLimit(int limit) {
        this.limit = limit;
        Log.d("ExtendedScrollView", "Limit:"+this.limit);
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if(interceptDisabled){
            return false;
        }else{
            // Clearing the flag first lets this call run; setting it afterwards makes the
            // following onTouchEvent call skip its handling, because this event has already been
            // seen.
            skipNextTouch=false;
            onTouchEvent(ev);
            skipNextTouch=true;
            // Intercept only once the content has moved during this touch, so plain taps still
            // reach the children.
            if(pendingScroll){
                return true;
            }
            return false;
        }
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(playing){
            return;
        }
        if(touchDown){
            pendingScroll=true;
            // setCallback keeps no callback, so the scroll is only recorded, not reported
        }

    }


    public boolean skipNextTouch=false;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if(skipNextTouch==true){
            skipNextTouch=false;
            return true;
        }
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("ExtendedScrollView", "ACTION_DOWN");
                // A new touch starts with no scroll recorded.
                pendingScroll=false;
                touchDown=true;
                // setCallback keeps no callback, so the touch is not reported
                break;
            case MotionEvent.ACTION_UP:
                // The clamp runs only when this touch moved the content; touchDown is cleared in
                // both branches.
                if(pendingScroll) {
                    touchDown=false;
                    clamper.clampToLimit(false);
                }else{
                    touchDown=false;
                }
                break;
        }
        // The base class still gets every event that was not skipped, so normal dragging and
        // flinging keep working.
        return super.onTouchEvent(ev);
    }

    interface ScrollClampHandler{
        void clampToLimit(boolean forse);
    }
    public final ScrollClampHandler clamper=new ScrollClampHandler() {
        @Override
        public void clampToLimit(boolean forse) {
            synchronized (scrollLock){
                // Only the false argument clamps; with true nothing is scrolled.
                if(!forse){
                    if(getScrollX()>limit){
                        scrollTo(limit,0);
                    }
                }
                // setCallback keeps no callback, so the release is not reported
            }
        }
    };

    public interface ScrollCallback {
    }
}
