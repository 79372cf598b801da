/*
 * A ViewFlipper that turns horizontal flings into next or previous page changes with slide
 * animations and reports taps on the current page. Touches go to a GestureDetector whose
 * FlingListener compares horizontal travel with a 20dp threshold: a swipe to the left calls
 * showNext and a swipe to the right calls showPrevious. Each page change calls stopFlipping and
 * then startFlipping, so automatic flipping is started again from that change. The start of a
 * slide-in animation moves the owner's checked dot, and onClick sends the ad for the visible page
 * to the manager's listener, skipping a click that follows a fling.
 */
package com.lorvalor.uilibs;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.fbsupport.CustomAd;

import lorvotro.CustomAdManager;

public final class SwipeViewFlipper extends ViewFlipper implements View.OnTouchListener,View.OnClickListener {
    public GestureDetector gestureDetector;
    public int swipeThreshold;
    public Animation slideInLeftAnim;
    public Animation slideOutRightAnim;
    public Animation slideInRightAnim;
    public Animation slideOutLeftAnim;
    public ClickListener clickListener;
    public DisplayListener displayListener;
    /**
     * Set by a fling so that a click which follows it is not reported; onClick clears it every
     * time.
     */
    public boolean flinging=false;

    public SwipeViewFlipper(Context context) {
        super(context);
        gestureDetector=new GestureDetector(getContext(),new FlingListener());
        // 20dp converted to pixels for the screen density; at density 2.0 this is 40 px.
        swipeThreshold=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,getResources().getDisplayMetrics());
        Log.d("SwipeViewFlipper", "init: Treshold:"+swipeThreshold);
        slideInLeftAnim= AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
        slideOutRightAnim= AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        slideInRightAnim= AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        slideOutLeftAnim= AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        Animation.AnimationListener listener=new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if(displayListener!=null){
                    // When the in-animation starts, getDisplayedChild already returns the new
                    // page.
                    int ind=getDisplayedChild();
                    // The cast requires the display listener to be a FlipperSyncListener, which
                    // leads back to the owning DottedViewFlipper.
                    DottedViewFlipper flipper=((FlipperSyncListener)displayListener).flipper;
                    // move the checked dot without feeding the change back into the flipper
                    flipper.indicators.setOnCheckedChangeListener(null);
                    flipper.indicators.check(ind+1);
                    flipper.indicators.setOnCheckedChangeListener(flipper.checkListener);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // Only the two slide-in animations carry the listener, so the dot moves once for each page
        // change.
        slideInLeftAnim.setAnimationListener(listener);
        slideInRightAnim.setAnimationListener(listener);
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    @Override
    public final void showNext() {
        // With fewer than two children there is nothing to flip to, so flipping is stopped
        // instead; automatic flips also pass through this check.
        if(getChildCount()<2){
            stopFlipping();
        }else{
            setInAnimation(slideInRightAnim);
            setOutAnimation(slideOutLeftAnim);
            stopFlipping();
            startFlipping();
            super.showNext();
        }
    }

    @Override
    public final void showPrevious(){
        setInAnimation(slideInLeftAnim);
        setOutAnimation(slideOutRightAnim);
        stopFlipping();
        startFlipping();
        super.showPrevious();
    }

    @Override
    public final void onClick(View v) {
        Log.d("SwipeViewFlipper", "onClick:"+getDisplayedChild());
        if (clickListener!=null&&!flinging){
            int display=getDisplayedChild();
            // The casts require the click listener to be an AdClickBridge; the displayed page
            // index is used as the position in loadedAds, so pages and ads match by index.
            CustomAd ad=((CustomAdManager.AdClickBridge)clickListener).manager.loadedAds.get(display);
            if(((CustomAdManager.AdClickBridge)clickListener).manager.listener!=null){
                ((CustomAdManager.AdClickBridge)clickListener).manager.listener.onAdClick(ad);
            }
        }
        // Cleared after every click, whether or not it was reported.
        flinging =false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // When the detector does not consume the event, the view's own touch handling runs, and
        // that handling produces onClick.
        return gestureDetector.onTouchEvent(event);
    }
    public final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        FlingListener() {
        }

        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("SwipeViewFlipper", "onFling: Treshold"+ swipeThreshold);
            if(getChildCount()<2){
                return true;
            }
            // Moving left by more than the threshold; for example, going from x=300 to x=200 with
            // a 40 px threshold gives 100 > 40, so showNext runs.
            if (e1.getX() - e2.getX() > (float)swipeThreshold) {
                flinging =true;
                showNext();
            }

            // Moving right by more than the threshold, for example from x=200 to x=300, shows the
            // previous page.
            if (e1.getX() - e2.getX() < (float)-swipeThreshold) {
                flinging =true;
                showPrevious();
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }


    public void setClickListener(@Nullable SwipeViewFlipper.ClickListener listener) {
        this.clickListener = listener;
    }


    public void setListener(@Nullable DisplayListener listener) {
        this.displayListener=listener;
    }

    public void setDisplayedChild(int whichChild) {
        // Flipping is restarted only when there is more than one child to flip between.
        if(getChildCount()>1){
            stopFlipping();
            startFlipping();
        }
        super.setDisplayedChild(whichChild);
    }

    public interface ClickListener{
    }
    public interface DisplayListener{
    }
}
