/*
 * Timeline view for video edits that acts as a VideoFrameExtractor.FrameListener. Each onFrame
 * call appends an ImageView showing the bitmap to thumbnailContainer. onDone and onCancel both
 * drop the loader reference. thumbnailContainer is a public field set outside this class and must
 * be set before the first frame arrives.
 */
package app.timeline.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.media.VideoFrameExtractor;

import com.lorvalor.editor.VideoEdit;

public final class VideoObjectView extends EditObjectView<VideoEdit> implements VideoFrameExtractor.FrameListener {

    public LinearLayout thumbnailContainer;
    public VideoFrameExtractor loader;
    public int height;

    public VideoObjectView(Activity context) {
        super(context);
    }

    @Override
    public final void onDone() {
        // After either callback the view no longer holds the extractor.
        loader = null;
    }

    @Override
    public final void onCancel() {
        loader = null;
    }

    @Override
    public final void onFrame(final Bitmap bitmap) {
        // A new ImageView is created for every frame, so thumbnails pile up in arrival order and
        // nothing here removes earlier ones.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // WRAP_CONTENT sizes each thumbnail from its bitmap, and CENTER_CROP fills whatever bounds
        // the container gives it.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        thumbnailContainer.addView(image);
        image.setImageBitmap(bitmap);
    }

    public void setHeight(final int height) {
        this.height = height;
    }
}
