package com.lorvalor.uilibs;

/**
 * Display listener that lets the flipper update the indicator dots of its owner.
 */
public final class FlipperSyncListener implements SwipeViewFlipper.DisplayListener {
    /**
     * SwipeViewFlipper casts its display listener to this type to reach the dots.
     */
    public final DottedViewFlipper flipper;

    public FlipperSyncListener(DottedViewFlipper flipper) {
        this.flipper = flipper;
    }
}
