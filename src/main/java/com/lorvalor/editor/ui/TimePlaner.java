/*
 * Hosts a two-thumb range selector over a strip of video thumbnails and maps thumb pixel positions
 * to microseconds through usPerPixel. Drags on either thumb and times typed into
 * ButtonClickListener's dialogs all end in positionThumb, which clamps the thumb, resizes the crop
 * view between the thumbs, updates the time labels and stores startTimeUs or endTimeUs. The public
 * fields are state shared with those helper classes. VideoThumbsInitializer must set viewWidth and
 * usPerPixel before thumbs move, or every position comes out as zero, and the first drag throws if
 * listener is still null.
 */
package com.lorvalor.editor.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.MediaUtils;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.tools.VideoThumbsView;

public class TimePlaner extends LinearLayout {
	public VideoThumbsView thumbsView;
	public final View[] thumbViews = new View[2];
	public final TextView[] timeTexts = new TextView[2];
	public View cropView;
	public TextView selectionTimeText;

	public float thumbHalfWidth;
	public float startOffset;
	public float endOffset;

	public float touchDownRawX;
	/**
	 * The touch's x inside the thumb at ACTION_DOWN; positionThumb subtracts it so the thumb keeps
	 * the same offset under the finger instead of jumping its origin to the touch point.
	 */
	public float touchOffsetX;
	/**
	 * Set when a press on the end thumb also lies inside the start thumb's screen bounds, and
	 * cleared on ACTION_UP.
	 */
	public boolean dispatchToFirstThumb;
	public TimePlanerListener listener;
	public long durationUs;
	public long usPerPixel;
	public int viewWidth;

	public long startTimeUs;
	public long endTimeUs;
	public long videoId;

	public int layerIndex;
	public int layerType;

	/**
	 * Lets VideoThumbsInitializer set up and start the thumbnail loader only once, even though it
	 * repositions the thumbs on every run.
	 */
	public boolean thumbsInitialized = false;

	public TimePlaner(Context context, AttributeSet attrs) {
		super(context, attrs);

		ButtonClickListener buttonClickListener = new ButtonClickListener(this);

		OnTouchListener onThumbTouchListener = new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// The listener is shared by both thumbs, and any view other than cropThumb1 counts
				// as the end thumb.
				int thumbIndex = view.getId() == R.id.cropThumb1 ? 0 : 1;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.d("TimePlaner", "ACTION_DOWN: thumb:" + thumbIndex);
						touchOffsetX = event.getX();
						touchDownRawX = event.getRawX();
						if (thumbIndex == 1) {
							// check whether the touch also lies on the first thumb's screen bounds
							View firstThumb = thumbViews[0];
							int rawX = (int) event.getRawX();
							int rawY = (int) event.getRawY();
							Rect rect = MediaUtils.tmpRect;
							firstThumb.getDrawingRect(rect);
							int[] location = MediaUtils.tmpLocation;
							firstThumb.getLocationOnScreen(location);
							// getDrawingRect gives bounds local to the view, so they are shifted
							// by its screen location to match the raw touch coordinates.
							rect.offset(location[0], location[1]);
							if (rect.contains(rawX, rawY)) {
								Log.d("TimePlaner", "onTouch: IN BOUNDS");
								dispatchToFirstThumb = true;
							}
						}
						return true;

					case MotionEvent.ACTION_UP:
						dispatchToFirstThumb = false;
						return true;

					case MotionEvent.ACTION_MOVE:
						// A move that lands exactly on the down position is ignored, so no
						// repositioning or callback fires.
						if (Math.abs(touchDownRawX - event.getRawX()) == 0.0f) {
							return true;
						}
						// With the thumbs stacked, only a leftward drag goes to the start thumb,
						// which can still move left, while the end thumb cannot pass it; rightward
						// drags stay with the end thumb.
						if (dispatchToFirstThumb && thumbIndex == 1 && touchDownRawX - event.getRawX() > 0.0f) {
							boolean b = thumbViews[0].dispatchTouchEvent(event);
							Log.d("TimePlaner", "DILEMMA: " + b);
							return true;
						}
						Log.d("TimePlaner", "ACTION_MOVE: thumb:" + thumbIndex);

						long us = positionThumb(thumbIndex, event.getRawX());
						listener.onPositionChanged(us);
						return true;
				}
				return true;
			}
		};


		LayoutInflater.from(getContext()).inflate(R.layout.view_time_planer, this);

		thumbsView = findViewById(R.id.video_thumbs_view);

		thumbViews[0] = findViewById(R.id.cropThumb1);
		thumbViews[1] = findViewById(R.id.cropThumb2);

		timeTexts[0] = findViewById(R.id.start_time_text);
		timeTexts[1] = findViewById(R.id.end_time_text);

		selectionTimeText = findViewById(R.id.view_time_text);

		thumbViews[0].setOnTouchListener(onThumbTouchListener);
		thumbViews[1].setOnTouchListener(onThumbTouchListener);

		cropView = findViewById(R.id.crop_view);

		findViewById(R.id.ok_button).setOnClickListener(buttonClickListener);
		findViewById(R.id.cancel_button).setOnClickListener(buttonClickListener);

		findViewById(R.id.start_time_button).setOnClickListener(buttonClickListener);
		findViewById(R.id.end_time_button).setOnClickListener(buttonClickListener);
	}

	public final long positionThumb(int thumbIndex, float posX) {
		// Example: a raw x of 300, touchOffsetX of 20 and startOffset of 10 give x = 270, which a
		// viewWidth of 250 then cuts to 250; a result below zero becomes 0.
		float x = Math.max(0, posX - touchOffsetX - startOffset);
		x = Math.min(x, viewWidth);

		Log.d("TimePlaner", "positionThumb "+thumbIndex +":"+x);

		// The thumbs may meet but never cross: start stops at the end thumb's x, and end stops at
		// the start thumb's x.
		if (thumbIndex == 0 && x > thumbViews[1].getX()) {
			x = thumbViews[1].getX();
		} else if (thumbIndex == 1 && x < thumbViews[0].getX()) {
			x = thumbViews[0].getX();
		}

		// x is truncated to whole pixels first, so 120.7 px at 1000 us per pixel gives 120000 us.
		long pointUs = (long) ((int) x * usPerPixel);
		thumbViews[thumbIndex].setX(x);
		if (thumbIndex == 0) {
			startTimeUs = pointUs;
			cropView.setX(x);
			ViewGroup.LayoutParams layoutParams = cropView.getLayoutParams();
			// The crop spans from the start thumb to the end thumb plus two half thumb widths, so
			// it covers both thumbs fully.
			layoutParams.width = (int) (thumbViews[1].getX() - x + this.thumbHalfWidth * 2.0f);
		} else {
			endTimeUs = pointUs;
			ViewGroup.LayoutParams layoutParams = cropView.getLayoutParams();
			layoutParams.width = (int) (x - thumbViews[0].getX() + this.thumbHalfWidth * 2.0f);
		}
		cropView.requestLayout();


		Log.d("TimePlaner", thumbIndex+" updateTimeText: US" + pointUs);
		timeTexts[thumbIndex].setText(MediaUtils.formatDuration(pointUs));

		// The duration label comes from both stored times, so it stays current whichever thumb
		// moved.
		long selectionTimeUs = endTimeUs - startTimeUs;
		selectionTimeText.setText(MediaUtils.formatDuration(selectionTimeUs));

		return pointUs;
	}

	public interface TimePlanerListener {
		void onConfirm(int layerIndex, int layerType, long startUs, long endUs);

		void onCancel();

		void onPositionChanged(long timeUs);
	}

}
