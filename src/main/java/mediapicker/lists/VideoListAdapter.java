/*
 * Fills a grid with VideoSource entries. Each row shows a thumbnail and a formatted duration, or
 * only a play button when the entry's id is -1. The constructor sets the static thumbnailSize to a
 * third of the screen width and builds a ThumbnailLoader with a VideoBitmapSetter. Rows are sized
 * to that height, and binding enqueues a thumbnail request keyed by the holder's index. Long
 * presses go through VideoLongClickListener and touch releases through VideoTouchListener, both
 * ending at listener.
 */
package mediapicker.lists;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media2.ThumbnailLoader;

import com.dalrelio.blurvideoeditor.R;

import java.util.List;

import model.VideoSource;

public final class VideoListAdapter extends RecyclerView.Adapter {
	/**
	 * Static, so holder indices keep growing across adapter instances rather than restarting at
	 * zero.
	 */
	public static int holderCount;
	/**
	 * Overwritten by each constructor call; for example, a 720 pixel wide screen gives rows 240
	 * pixels tall.
	 */
	public static int thumbnailSize = 0;
	public VideoActionListener listener;
	/**
	 * Always true, so titleLayout is shown for every row that has a media id.
	 */
	public final boolean showPlayButton = true;


	public final class VideoViewHolder extends RecyclerView.ViewHolder {
		public final int index;
		public final TextView title;
		public final ImageView thumbnail;
		public final View titleLayout;
		public final ImageView playButton;

		public VideoSource item;

		public VideoViewHolder(View view) {
			super(view);
			this.index = holderCount++;
			this.title = view.findViewById(R.id.title);
			this.thumbnail = view.findViewById(R.id.thumbnail);
			this.titleLayout = view.findViewById(R.id.title_layout);
			this.playButton = view.findViewById(R.id.plut_but);
		}
	}

	public List<VideoSource> items;

	public final ThumbnailLoader loader;

	public interface VideoActionListener {
		void onThumbnailReady(VideoSource video, Bitmap bitmap);

		void onItemLongClick(VideoSource video);
	}

	public VideoListAdapter(Context context, List items) {
		this.items = items;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		thumbnailSize = screenWidth / 3;

		this.loader = new ThumbnailLoader(context, new VideoBitmapSetter(), 3);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_item, viewGroup, false);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = thumbnailSize;
		}

		VideoViewHolder holder = new VideoViewHolder(view);

		view.setOnLongClickListener(new VideoLongClickListener(this, holder));

		view.setOnTouchListener(new VideoTouchListener(this, holder));

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		VideoViewHolder holder = (VideoViewHolder) viewHolder;
		VideoSource video = this.items.get(i);

		holder.item = video;

		ImageView thumbnail = holder.thumbnail;
		if (video.id == -1) /* No media id: show only the button */ {
			thumbnail.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.VISIBLE);
			return;
		}

		thumbnail.setVisibility(View.VISIBLE);
		holder.titleLayout.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);
		holder.playButton.setVisibility(View.GONE);

		// Clearing and hiding the thumbnail stops a recycled row from showing an old frame before
		// the new request completes.
		thumbnail.setImageDrawable(null);
		thumbnail.setVisibility(View.INVISIBLE);

		int duration = video.duration;
		// Example: 95400 ms is 95 s, shown as 00:01:35.
		duration = duration / 1000;

		int hours = duration / 3600; // Calculate hours
		int minutes = (duration / 60) % 60; // Calculate minutes
		int seconds = duration % 60; // Calculate remaining seconds

		String formattedDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		holder.title.setText(formattedDuration);

		ThumbnailLoader.ThumbnailRequest request = new ThumbnailLoader.ThumbnailRequest();
		// The id ties the request to this holder; this adapter sends type 0, while
		// ImageListAdapter sends 1.
		request.id = holder.index;
		request.mediaId = video.id;
		request.target = thumbnail;
		request.type = 0;

		this.loader.enqueue(request);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * Empty, so a recycled row is reset only when onBindViewHolder runs for it again.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
	}

}
