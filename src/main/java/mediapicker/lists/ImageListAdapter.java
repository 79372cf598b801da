/*
 * Fills a grid with ImageSource entries, labels each with its resolution and loads thumbnails
 * asynchronously. The constructor sets the static thumbnailSize to a third of the screen width and
 * creates a ThumbnailLoader with an ImageBitmapSetter callback. onCreateViewHolder sets each row
 * to that height. onBindViewHolder clears the old picture and enqueues a request keyed by the
 * holder's index. The end of a touch on a row reaches listener through ImageTouchListener.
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

import model.ImageSource;

public final class ImageListAdapter extends RecyclerView.Adapter {
	public interface ImageTouchCallback {
		void onThumbnailTouched(ImageSource image, Bitmap thumbnail);
	}

	/**
	 * Shared by all instances and overwritten by each constructor call; for example, a 1080 pixel
	 * wide screen gives 360.
	 */
	public static int thumbnailSize = 0;
	public List<ImageSource> items;
	public final ThumbnailLoader loader;
	/**
	 * Incremented for each holder created, giving each holder a distinct index that is used as the
	 * request id.
	 */
	public int counter = 0;

	public ImageTouchCallback listener;

	public final class ImageViewHolder extends RecyclerView.ViewHolder {
		public final int index;
		public final ImageView thumbnail;
		public final TextView title;

		public ImageSource item;

		public ImageViewHolder(View view) {
			super(view);
			this.index = counter++;
			this.thumbnail = view.findViewById(R.id.mp_thumbnail);
			this.title = view.findViewById(R.id.title);
		}

	}

	public ImageListAdapter(Context context, List items) {
		this.items = items;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		thumbnailSize = screenWidth / 3;

		this.loader = new ThumbnailLoader(context, new ImageBitmapSetter(), 3);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_image_item, viewGroup, false);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = thumbnailSize;
		}

		ImageViewHolder holder = new ImageViewHolder(view);

		view.setOnClickListener(new ImageClickListener());
		view.setOnTouchListener(new ImageTouchListener(this, holder));

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		ImageViewHolder holder = (ImageViewHolder) viewHolder;
		ImageSource image = this.items.get(i);

		ImageView thumbnail = holder.thumbnail;

		thumbnail.clearAnimation();
		holder.item = image;
		String resolution = image.width + "x" + image.height;
		holder.title.setText(resolution);

		// Hiding and clearing the thumbnail keeps a recycled row from showing the previous item's
		// picture until the new one arrives.
		thumbnail.setVisibility(View.INVISIBLE);
		thumbnail.setImageBitmap(null);

		ThumbnailLoader.ThumbnailRequest request = new ThumbnailLoader.ThumbnailRequest();

		// This adapter sends type 1, while VideoListAdapter sends 0.
		request.id = holder.index;
		request.mediaId = image.id;
		request.target = thumbnail;
		request.type = 1;

		this.loader.enqueue(request);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

}
