/*
 * Reports a touch release on a video row to the adapter's listener with the bound VideoSource and
 * the bitmap on the thumbnail, or null if no drawable is set. It logs the item and always returns
 * false, so the event continues to other handlers.
 */
package mediapicker.lists;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class VideoTouchListener implements View.OnTouchListener {
	public final VideoListAdapter adapter;
	public final VideoListAdapter.VideoViewHolder holder;

	public VideoTouchListener(VideoListAdapter adapter, VideoListAdapter.VideoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (adapter.listener == null) {
				return false;
			}

			VideoListAdapter.VideoViewHolder holder = this.holder;
			Drawable baseDrawable = holder.thumbnail.getDrawable();
			Bitmap readyThumbnail = baseDrawable != null ? ((BitmapDrawable) baseDrawable).getBitmap() : null;
			Log.d("VideoListAdapter", "onTouchEventListener: " + holder.item);
			adapter.listener.onThumbnailReady(holder.item, readyThumbnail);
		}

		return false;
	}
}
