/*
 * Forwards a click on an audio row's main layout to the holder's action listener, passing the
 * holder itself so that row's item is picked.
 */
package mediapicker.lists;

import android.view.View;

public final class AudioItemClickListener implements View.OnClickListener {
    public final AudioListAdapter.AudioViewHolder holder;

    public AudioItemClickListener(AudioListAdapter.AudioViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.listener.onItemClick(holder);
    }
}
