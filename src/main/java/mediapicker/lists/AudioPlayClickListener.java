/*
 * Toggles preview playback for an audio row using the picker activity's shared MediaPlayer. A tap
 * on the row already stored in adapter.selectedHolder stops and resets the player and clears the
 * selection. A tap on any other row marks the old row stopped and selects the new one. It then
 * opens the item's MediaStore audio URI by id and prepares the player with it.
 */
package mediapicker.lists;

import android.content.ContentUris;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.lorvalor.mediapickeraar.activities.AudioPickerActivity;

import java.io.IOException;

import model.MediaSource;

public final class AudioPlayClickListener implements View.OnClickListener {
	public final AudioListAdapter.AudioViewHolder holder;

	public AudioPlayClickListener(AudioListAdapter.AudioViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		AudioListAdapter adapter = holder.listener.adapter();

		if (adapter.selectedHolder != null) /* From previous click */ {
			// From the same holder, toggle playing
			if (adapter.selectedHolder.position == holder.position) {
				adapter.selectedHolder.setPlaying(false);
				adapter.selectedHolder = null;

				AudioPickerActivity activity = (AudioPickerActivity) adapter.listener;

				activity.mediaPlayer.stop();
				activity.mediaPlayer.reset();

				return;
			} else /* from another holder, change old holder state to stopped */ {
				adapter.selectedHolder.setPlaying(false);
			}

		}

		adapter.selectedHolder = holder;

		holder.setPlaying(true);

		AudioListAdapter.AudioPlayListener listener = adapter.listener;
		MediaSource source = holder.item;

		// stop and reset run first so setDataSource is called on an idle player. An IOException
		// from opening or preparing is only printed, and the row stays marked as playing.
		AudioPickerActivity activity = (AudioPickerActivity) listener;
		try {
			activity.mediaPlayer.stop();
			activity.mediaPlayer.reset();
			ParcelFileDescriptor descriptor = activity.getContentResolver()
					.openFileDescriptor(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, source.id),
							"r");
			activity.mediaPlayer.setDataSource(descriptor.getFileDescriptor());
			activity.mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
