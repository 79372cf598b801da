/*
 * Sends a tap on an audio row's thumbnail to the same onItemClick handler as the row itself, so it
 * also picks that item.
 */
package mediapicker.lists;

import android.view.View;

public final class AudioThumbClickListener implements View.OnClickListener {
    public final AudioListAdapter.AudioViewHolder holder;

    public AudioThumbClickListener(AudioListAdapter.AudioViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.listener.onItemClick(holder);
    }
}
