/*
 * Strip of video thumbnails. initThumbs sets up a VideoFrameExtractor over the whole duration and
 * spaces its frames so that about as many thumbnails are taken as fit across the view's width.
 * Each delivered frame is appended as a new ImageView.
 */
package com.lorvalor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.media.VideoFrameExtractor;

public class VideoThumbsView extends LinearLayout implements VideoFrameExtractor.FrameListener {

    public VideoFrameExtractor thumbsLoader;
    public int thumbWidth;
    public long totalDuration;

    public VideoThumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initThumbs(int thumbHeight, int thumbWidth, long source, long duration) {
        setThumbWidth(thumbWidth);
        VideoFrameExtractor loader = new VideoFrameExtractor(getContext(), source);
        thumbsLoader = loader;
        totalDuration = duration;
        loader.startUs = 0L;
        loader.endUs = duration;
        loader.spanUs = duration - 0L;
        loader.height = thumbHeight;
        loader.width = thumbWidth;
        // Frame spacing: a 1,000 px view with 100 px thumbs fits 10, so a 60,000,000 µs duration
        // gives a step of 6,000,000 µs. getWidth() is 0 before layout, so this needs the view to
        // be measured first.
        float f = ((float) getWidth())/this.thumbWidth;
        long thumbInterval = (int) ((double)totalDuration/f);
        thumbsLoader.frameStepUs = thumbInterval;
    }

    @Override
    public final void onDone() {

    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onFrame(Bitmap frame) {
        // Frames are appended in arrival order at wrap-content size, and existing views are never
        // removed.
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        this.addView(imageView);
        imageView.setImageBitmap(frame);
    }

    public void setThumbWidth(int width) {
        thumbWidth = width;
    }
}
