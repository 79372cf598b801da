package com.lorvalor.editor.ui;

import android.util.Log;

import app.media.VideoFrameExtractor;

/**
 * Reads thumbsView's measured width, so it must run after layout.
 */
public final class VideoThumbsInitializer implements Runnable {
	public final TimePlaner planer;

	public VideoThumbsInitializer(TimePlaner planer) {
		this.planer = planer;
	}

	@Override
	public final void run() {
		Log.d("TimePlaner", "initVideoThumbs() called");
		planer.viewWidth = planer.thumbsView.getWidth();
		// Integer division drops the remainder. For example, 10,000,000 us over 1,000 px gives
		// 10,000 us per pixel.
		planer.usPerPixel = planer.durationUs / planer.viewWidth;

		// The start thumb goes first, so the end thumb's clamp compares against its new position.
		planer.positionThumb(0, 0.0f);
		// Adding touchOffsetX (left by an earlier drag) and startOffset cancels the subtractions in
		// positionThumb, and the clamp then holds the end thumb at the right edge.
		planer.positionThumb(1, planer.touchOffsetX + planer.startOffset + planer.viewWidth);

		// Thumb positions reset on every run, but the thumbnails are built and the loader thread
		// started only once.
		if (!planer.thumbsInitialized) {
			planer.thumbsInitialized = true;
			planer.thumbsView.initThumbs(
					planer.thumbsView.getHeight(),
					planer.thumbsView.getHeight(),
					planer.videoId,
					planer.durationUs);

			planer.thumbsView.removeAllViews();

			planer.thumbsView.thumbsLoader.handler = new VideoFrameExtractor.FrameHandler(planer.thumbsView);
			new Thread(planer.thumbsView.thumbsLoader).start();
		}
	}
}
