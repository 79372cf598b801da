/*
 * Shows selected media as a horizontal row of fixed-size cards that can be reordered by long-press
 * dragging. A long click calls pickItem, which takes the card out of items, locks scrolling and
 * starts DragScrollTimer on its own thread. touchListener then moves the card with the finger, and
 * reorderIfNecessary opens a gap at the slot under it. On release, insertVideo puts the card back
 * at targetIndex and renumbers every card. getList reports the resulting order.
 */
package com.lorvalor.mediapickeraar.views;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrelio.blurvideoeditor.R;

import java.util.ArrayList;
import java.util.List;

import listeners.DefaultCallback;
import listeners.GlobalLayoutListener;

import app.media2.MediaRecord;
import app.media2.ThumbnailLoader;

import model.MediaSource;
import model.VideoSource;

import base.VibrationPattern;

public class SelectedVideoList extends RelativeLayout {
    public RelativeLayout container;
    public SelectedScrollView scrollView;
    public float itemWidth;
    public float itemHeight;


    public SelectedVideoList(Context context, AttributeSet attributes) {
        super(context, attributes);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_selected_video, this, true);
        container = this.findViewById(R.id.selected_video_container);
        scrollView = this.findViewById(R.id.selected_video_scrollview);
        // Sizes are in whole pixels: dpToPx scales by densityDpi / 160, so at 480 dpi a card is
        // 120 × 3 = 360 px wide and 300 px high.
        itemWidth = (int) dpToPx(120, getContext());
        itemHeight = (int) dpToPx(100, getContext());
        ViewTreeObserver vto = container.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        mediaLoader = new ThumbnailLoader(getContext(), new DefaultCallback(), 1);
        mediaLoader.enabled = false;
    }

    public static float dpToPx(float dp, Context context) {
        return ((float) context.getResources().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT * dp;
    }

    public ThumbnailLoader mediaLoader;

    public float dragOffsetX;
    public float dragOffsetY;
    public float rawTouchX;
    public float rawTouchY;


    /**
     * Slot the dragged card would drop into; -1 when no drag is in progress.
     */
    public int targetIndex = -1;

    public MotionEvent lastTouchEvent;

    /**
     * Auto-scroll loop run on a background thread during a drag. running is volatile so that the
     * false written by insertVideo on the UI thread ends the loop within one tick.
     */
    public final class DragScrollTimer implements Runnable {
        public volatile boolean running = false;

        @Override
        public final void run() {
            running = true;
            // The view width is split into thirds: a finger in the right third scrolls right, one
            // in the left third scrolls left, and the middle third does nothing. With width 1080,
            // span is 360 and topdrag 720, so raw X 1000 scrolls (1000 − 720) / 10 = 28 px every
            // 32 ms, and raw X 100 scrolls (100 − 360) / 10 = −26 px.
            final int span = getWidth() / 3;
            final int topdrag = 2 * span;
            while (running) {
                try {
                    Thread.sleep(32);
                    if (lastTouchEvent != null) {
                        if (lastTouchEvent.getRawX() > topdrag) {
                            int scrollspeed = (int) ((lastTouchEvent.getRawX() - topdrag) / 10);
                            // scrollBy is posted because the scroll view may only be changed on
                            // the UI thread.
                            scrollView.post(() -> scrollView.scrollBy(scrollspeed, 0));
                        } else if (lastTouchEvent.getRawX() < span) {
                            int scrollspeed = (int) ((lastTouchEvent.getRawX() - span) / 10);
                            scrollView.post(() -> scrollView.scrollBy(scrollspeed, 0));
                        }
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }



    /**
     * Builds one MediaRecord per card in the current display order, with media type 0 for a
     * VideoSource and 1 for any other source.
     */
    public List<MediaRecord> getList() {
        ArrayList<MediaRecord> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            int mediatype = !(items.get(i).media instanceof VideoSource) ? 1 : 0;
            list.add(
                    new MediaRecord(items.get(i).media.id, mediatype, items.get(i).media.path)
            );
        }
        return list;
    }

    public final class SelectedItem {
        public final View itemView;
        public final MediaSource media;

        public SelectedItem(MediaSource media, View item) {
            this.media = media;
            itemView = item;
        }
    }

    public final DragScrollTimer dragTimer = new DragScrollTimer();
    public boolean initialized = false;
    public boolean isDragging = false;
    /**
     * Set when a card is added.
     */
    public boolean changed = false;
    public ArrayList<SelectedItem> items = new ArrayList<>();

    public SelectedItem draggedItem;

    public final OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
            // The tag holds the card's index in items; insertVideo renumbers every tag after each
            // drop, so this lookup stays in step with the list.
            int position = (int) view.getTag(R.id.videopicker_selectedlist);
            pickItem(view, position);
            return true;
        }
    };
    public final View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // Touch position in content coordinates: the horizontal scroll is added to raw X, and
            // this view's Y is subtracted from raw Y. It is updated on every event, so when a long
            // click starts a drag, pickItem reads the latest touch.
            rawTouchX = event.getRawX() + scrollView.getScrollX();
            rawTouchY = event.getRawY() - getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        isDragging = false;
                        insertVideo();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDragging) {
                        // The card follows the finger at the offset it was grabbed with, raised by
                        // a fifth of the card width like the lift in pickItem.
                        view.setX(event.getRawX() - dragOffsetX + scrollView.getScrollX());
                        view.setY(event.getRawY() - dragOffsetY - itemWidth / 5f);
                        reorderIfNecessary(event);
                        // A copy kept for DragScrollTimer, which reads the latest move position on
                        // each tick; the event itself is recycled once dispatched.
                        lastTouchEvent = MotionEvent.obtain(event);
                    }
                    break;
            }
            // Returning false leaves the event to the view's own handling, which detects the long
            // click that starts a drag.
            return false;
        }
    };

    private void pickItem(View view, int position) {
        Log.d("SelectedVideoList", "pickItem: ");
        isDragging = true;
        // Locking the scroll view stops it from intercepting the moves that must reach the dragged
        // card.
        scrollView.setLockSlide(true);
        draggedItem = items.get(position);
        // With the card removed, the remaining indices describe the row without it, which
        // reorderIfNecessary and insertVideo rely on.
        items.remove(position);
        ImageView deleteBut = draggedItem.itemView.findViewById(R.id.item_delete);
        deleteBut.setVisibility(View.GONE);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        draggedItem.itemView.animate().scaleX(0.6f).scaleY(0.6f)
                .setDuration(150).setInterpolator(interpolator)
                .translationY(-itemWidth / 5).start();
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationPattern.createPattern());
        } else {
            v.vibrate(50);
        }
        // The drag starts in the slot it came from, with no move yet for the timer to follow.
        targetIndex = position;
        lastTouchEvent = null;
        new Thread(dragTimer, "DragTimer").start();
        // Distance between the finger and the card's corner, so the card does not jump under the
        // finger on the first move.
        dragOffsetX = rawTouchX - view.getX();
        dragOffsetY = rawTouchY - (view.getY() - getY());
        view.bringToFront();
    }


    private void insertVideo() {
        Log.d("SelectedVideoList", "insertVideo: ");
        // targetIndex is the picked slot or the last move's slot from reorderIfNecessary, between 0
        // and items.size().
        items.add(targetIndex, draggedItem);
        // Every card, including the dropped one, returns to an evenly spaced slot at itemWidth ×
        // index on the baseline, and its tag is set to its new index.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).itemView.setX(itemWidth * i);
            items.get(i).itemView.setY(0);
            items.get(i).itemView.setTag(R.id.videopicker_selectedlist, i);
        }

        ImageView deleteBut = draggedItem.itemView.findViewById(R.id.item_delete);
        deleteBut.setVisibility(View.VISIBLE);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        draggedItem.itemView.animate().scaleX(1f).scaleY(1f)
                .setDuration(200).setInterpolator(interpolator).start();
        targetIndex = -1;
        scrollView.setLockSlide(false);
        dragTimer.running = false;
    }

    private void reorderIfNecessary(MotionEvent event) {
        // Slot under the finger in content coordinates. For example, with itemWidth 360, raw X 500
        // plus scroll 400 gives 900 / 360, so slot 2.
        // Past the last item the slot is the end of the list.
        int newIndex = Math.min((int) ((event.getRawX() + scrollView.getScrollX()) / itemWidth), items.size());
        if (targetIndex != newIndex) {
            targetIndex = newIndex;
            // Cards at or after the target move one slot right, which leaves the target slot
            // empty. With four remaining cards and target 1, card 0 stays at 0 and cards 1 to 3
            // sit at 2, 3 and 4 card widths.
            for (int i = 0; i < items.size(); i++) {
                if (i >= targetIndex) {
                    items.get(i).itemView.setX(itemWidth * (i + 1));
                } else {
                    items.get(i).itemView.setX(itemWidth * i);
                }

            }
        }
    }


}
