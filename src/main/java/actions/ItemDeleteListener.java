/*
 * Deletes a selected card when its delete button is tapped. The card's position tag picks the
 * entry in list.items, and the card leaves the container. The remaining cards are then re-slotted
 * and retagged so that later taps still map to the right entry.
 */
package actions;

import android.view.View;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.mediapickeraar.views.SelectedVideoList;

/**
 * The delete button of a selected card: removes the card and closes the gap it leaves.
 */
public final class ItemDeleteListener implements View.OnClickListener {
    public final SelectedVideoList list;

    public ItemDeleteListener(SelectedVideoList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        View card = (View) view.getParent();
        // The view is the delete button, so its parent is the card that carries the position tag;
        // that tag must equal the card's index in list.items.
        int position = (int) card.getTag(R.id.videopicker_selectedlist);
        list.items.remove(position);
        list.container.removeView(card);
        // Same slots and tags as after a drop.
        for (int i = 0; i < list.items.size(); i++) {
            list.items.get(i).itemView.setX(list.itemWidth * i);
            list.items.get(i).itemView.setTag(R.id.videopicker_selectedlist, i);
        }
        int padding = (int) SelectedVideoList.dpToPx(5.0F, list.getContext());
        // The container width is one itemWidth per remaining card plus 5dp of padding, e.g.
        // itemWidth 200 and two cards left give 400 plus the padding in pixels.
        list.container.getLayoutParams().width = (int) (list.itemWidth * list.items.size() + padding);
        list.container.requestLayout();
    }
}
