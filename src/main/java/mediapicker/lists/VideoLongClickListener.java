/*
 * Passes a long press on a video row to the adapter's listener, if one is set, and returns true so
 * the long press is consumed either way.
 */
package mediapicker.lists;

import android.view.View;

public final class VideoLongClickListener implements View.OnLongClickListener {
	public final VideoListAdapter adapter;
	public final VideoListAdapter.VideoViewHolder holder;

	public VideoLongClickListener(VideoListAdapter adapter, VideoListAdapter.VideoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		VideoListAdapter.VideoActionListener listener = adapter.listener;

		if (listener != null) {
			listener.onItemLongClick(holder.item);
		}

		return true;
	}
}
