/*
 * Reports the end of a touch on an image row to the adapter's listener. It passes the bound
 * ImageSource and the bitmap currently shown, or null when no drawable is set yet. It returns
 * false in every case, so the touch is not consumed and the view's click listener still runs.
 */
package mediapicker.lists;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public final class ImageTouchListener implements View.OnTouchListener {
	public final ImageListAdapter adapter;
	public final ImageListAdapter.ImageViewHolder holder;

	public ImageTouchListener(ImageListAdapter adapter, ImageListAdapter.ImageViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (adapter.listener == null) return false;

			ImageListAdapter.ImageViewHolder holder = this.holder;

			// The thumbnail may not be loaded yet
			Drawable baseDrawable = holder.thumbnail.getDrawable();
			Bitmap thumbnailReady = baseDrawable != null ? ((BitmapDrawable) baseDrawable).getBitmap() : null;
			adapter.listener.onThumbnailTouched(holder.item, thumbnailReady);
		}

		return false;
	}
}
