/*
 * Binds a list of AudioSource entries to recycler rows that show a title, a duration and a play
 * button, and returns the chosen entry to the calling picker activity. Each holder built in
 * onCreateViewHolder gets clickListener, so row and thumbnail clicks end in onItemClick. That
 * handler puts path, duration, id and title into a result Intent and finishes the activity. Play
 * button taps go to AudioPlayClickListener instead, which uses selectedHolder to track the one row
 * shown as playing. listener must hold the AudioPickerActivity before any click, because both
 * paths cast it to that type.
 */
package mediapicker.lists;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.mediapickeraar.activities.AudioPickerActivity;

import java.util.ArrayList;
import java.util.List;

import model.AudioSource;

public final class AudioListAdapter extends RecyclerView.Adapter {
	public AudioPlayListener listener;
	public List<AudioSource> items;
	/**
	 * The row currently shown as playing, or null; AudioPlayClickListener reads and replaces it so
	 * that at most one row animates as playing.
	 */
	public AudioViewHolder selectedHolder;

	public final class AudioViewHolder extends RecyclerView.ViewHolder {
		public final View itemView;

		public final TextView titleView;
		public final TextView durationView;
		public final ImageView playButton;
		public AudioSource item;
		/**
		 * Adapter position captured at bind time; AudioPlayClickListener compares it to tell
		 * whether a second tap hit the same row.
		 */
		public int position;

		public AudioItemActionListener listener;

		public AudioViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;

			ImageView thumbnail = this.itemView.findViewById(R.id.audioitem_image);

			this.titleView = this.itemView.findViewById(R.id.audioitem_title);

			this.durationView = this.itemView.findViewById(R.id.audioitem_duration);

			this.playButton = this.itemView.findViewById(R.id.audioitem_playbut);


			LinearLayout mainLayout = this.itemView.findViewById(R.id.audioitem_main);

			this.playButton.setOnClickListener(new AudioPlayClickListener(this));
			mainLayout.setOnClickListener(new AudioItemClickListener(this));
			thumbnail.setOnClickListener(new AudioThumbClickListener(this));
		}

		/**
		 * Swaps the play button image to the playing or stopped animated drawable, chosen by on,
		 * and starts its animation.
		 */
		public final void setPlaying(boolean on) {
			Drawable state;

			if (on) {
				state = this.itemView.getContext().getDrawable(R.drawable.playbut_anim03);
			} else {
				state = this.itemView.getContext().getDrawable(R.drawable.playbut_anim04);
			}

			this.playButton.setImageDrawable(state);
			((AnimatedVectorDrawable) state).start();
		}
	}


	public interface AudioItemActionListener {
		void onItemClick(AudioViewHolder holder);

		AudioListAdapter adapter();
	}

	public interface AudioPlayListener {

	}

	public final AudioItemActionListener clickListener = new AudioItemActionListener() {
		@Override
		public void onItemClick(AudioViewHolder holder) {
			// Return the picked audio to the caller
			AudioSource source = holder.item;
			// Throws ClassCastException unless the adapter's listener field was set to an
			// AudioPickerActivity.
			Activity activity = (AudioPickerActivity) listener;
			Intent intent = new Intent();
			intent.putExtra("path", source.path);
			intent.putExtra("duration", source.duration);
			intent.putExtra("id", source.id);
			intent.putExtra("title", source.title);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}

		@Override
		public AudioListAdapter adapter() {
			return AudioListAdapter.this;
		}
	};

	public AudioListAdapter(ArrayList<AudioSource> items) {
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_audio_pick, viewGroup, false);
		AudioViewHolder holder = new AudioViewHolder(view);
		holder.listener = clickListener;
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		AudioViewHolder holder = (AudioViewHolder) viewHolder;

		AudioSource audioSource = items.get(i);
		holder.item = audioSource;

		// Set the title
		String title = audioSource.title;
		holder.titleView.setText(title);

		// Set the duration
		int duration = audioSource.duration / 1000; // Convert milliseconds to seconds

		int hours = duration / 3600; // Calculate hours
		int minutes = (duration / 60) % 60; // Calculate minutes
		int seconds = duration % 60; // Calculate remaining seconds

		// Example: 3725999 ms becomes 3725 s, shown as 01:02:05. The fractional second is dropped,
		// and hours are not limited to two digits.
		String formattedDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		holder.durationView.setText(formattedDuration);

		// Set the position
		holder.position = i;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * RecyclerView calls this payload overload, so every bind runs a full bind that ignores the
	 * payloads and then plays the fall-down animation on the row.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
		this.onBindViewHolder(holder, position);
		audioViewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(audioViewHolder.itemView.getContext(), R.anim.mp_item_fall_down));

		Log.d("AudioListAdapter", "Bind:" + position);
	}

}
