/*
 * Timeline item view bound to one edit object. bindEditObject stores the object and its id,
 * attaches or removes the touch and long-click listeners according to the clickable field, and
 * then adds two children: a full-size content layout and a gray background strip. contentView and
 * backgroundContainer stay null until bindEditObject runs, so setBackgroundDrawble and addIconView
 * have to be called after it. Views are ordered by the start time of their edit object.
 */
package app.timeline.view;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.media.MediaUtils;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.editor.EditObject;

public class EditObjectView<T extends EditObject> extends RelativeLayout implements View.OnTouchListener, Comparable {

    public T editObject;
    public TimelineLayer layer;
    public RelativeLayout contentView;
    public LinearLayout backgroundContainer;

    public int editId;
    public boolean clickable = true;

    public EditObjectView(Activity context) {
        super(context);
    }

    @Override
    public final int compareTo(Object o) {
        final EditObjectView eov = (EditObjectView) o;
        // Each start time is divided by 1000 before subtracting, and the difference is cast to
        // int. For example, 5000 against 2000 gives 5 - 2 = 3, which is positive, so this view
        // sorts after the other.
        return (int) (editObject.getObject().startTime/1000 - eov.getEditObject().getObject().startTime/1000);
    }

    public int getEditId() {
        return editId;
    }

    public T getEditObject() {
        return editObject;
    }

    public TimelineLayer getLayer() {
        return layer;
    }

    public long getLength() {
        return getEditObject().getLength();
    }

    public int getMidPoint() {
        // Gives the horizontal centre in parent coordinates. For example, x = 100 and width 60
        // give 100 + 30 = 130.
        return (int) (getX() + getWidth() * 0.5f);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        throw null;
    }

    /**
     * The cast to T is unchecked, so callers must pass an object of this view's edit type. Each
     * call inflates and adds a new content view and container.
     */
    public final void bindEditObject(EditObject editObject) {
        this.editObject = (T) editObject;
        this.editId = editObject.getId();
        // Calls this class's setClickable override with the field, which attaches or detaches both
        // listeners.
        setClickable(clickable);
        setHapticFeedbackEnabled(false);
        // The layout is inflated without a parent and then added with MATCH_PARENT params, so it
        // fills this view.
        contentView = (RelativeLayout) inflate(getContext(), R.layout.layout_objectview_edit, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);
        backgroundContainer = new LinearLayout(getContext());
        backgroundContainer.setBackground(getResources().getDrawable(R.drawable.gray_rectangle));
        // Added after contentView, so it is drawn on top of it.
        addView(backgroundContainer);
    }

    public void setBackgroundDrawble(Drawable drawble){
        contentView.setBackground(drawble);
    }

    /**
     * Overrides View.setClickable so that the touch listener, long-click flag and long-click
     * listener are switched together. It does not update the clickable field.
     */
    public void setClickable(final boolean clickable_) {
        if (clickable_) {
            setOnTouchListener(this);
            setLongClickable(true);
            setOnLongClickListener(longClickListener);
        } else {
            setOnTouchListener(null);
            setLongClickable(false);
            setOnLongClickListener(null);
        }
    }

    public void setLayer(TimelineLayer layer) {
        this.layer = layer;
    }

    public void setViewController(ViewController controller) {

    }

    public final LongClickListener longClickListener = new LongClickListener();

    private final class LongClickListener implements OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            EditObjectView.this.getClass();
            throw null;
        }
    }

    public final void addIconView(int resId) {
        // Icons are 20 dp square, and the 5 px padding on each side shrinks the drawn image by 10
        // px in each dimension.
        final int dp=(int)MediaUtils.dpToPx(20.0F,getContext());
        ImageView iconView = new ImageView(getContext());
        iconView.setImageDrawable(getResources().getDrawable(resId));
        // MULTIPLY tints the icon toward the accent colour while keeping its alpha shape.
        iconView.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp,dp);
        iconView.setPadding(5,5,5,5);
        backgroundContainer.addView(iconView,params);
    }
}
