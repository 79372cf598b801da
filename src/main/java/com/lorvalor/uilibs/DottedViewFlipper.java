/*
 * A relative layout that stacks a SwipeViewFlipper with a horizontal radio group of indicator dots
 * anchored at the bottom centre. Dots and flipper are kept in step both ways: checking a dot goes
 * through IndicatorCheckListener to show the matching child, and the start of a slide-in animation
 * checks the matching dot through FlipperSyncListener. Dot ids are the child index plus one, so
 * child 0 pairs with id 1.
 */
package com.lorvalor.uilibs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class DottedViewFlipper extends RelativeLayout {

    public RadioGroup indicators;
    public SwipeViewFlipper flipper;
    public ArrayList<RadioButton> dots;
    /**
     * Kept in a field so SwipeViewFlipper can detach it and then reattach this same instance while
     * it moves the checked dot.
     */
    public final IndicatorCheckListener checkListener=new IndicatorCheckListener(DottedViewFlipper.this);

    public int getViewCount(){
        return flipper.getChildCount();
    }

    public DottedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        flipper=new SwipeViewFlipper(getContext());
        // Added first, so the indicators added later draw on top of the flipper.
        addView(flipper);

        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        indicators=new RadioGroup(getContext());
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        indicators.setOnCheckedChangeListener(checkListener);
        addView(indicators,layoutParams);
        dots=new ArrayList<>();
        flipper.setListener(new FlipperSyncListener(this));
    }

    public void setAutoStart(boolean autoStart) {
        flipper.setAutoStart(autoStart);
    }

    public void setFlipInterval(int interval) {
        flipper.setFlipInterval(interval);
    }

    public void setClickLisntener(SwipeViewFlipper.ClickListener listener){
        flipper.setClickListener(listener);
    }

    public void setDisplayedChild(int ind){
        flipper.setDisplayedChild(ind);
        // If this changes the checked dot, checkListener also fires and sets the same child on the
        // flipper again.
        indicators.check(ind+1);
    }

}
