/*
 * Timeline object view that shows a text label. The constructor inflates the default item layout
 * into itself, finds its text1 TextView, binds the given item with argument 1 and sets a border
 * background; setText later replaces the label text.
 */
package app.timeline;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrelio.blurvideoeditor.R;

import editor.core.TimelineItem;

public final class TimelineLabelView extends TimelineObjectView {
    public final TextView label;

    public TimelineLabelView(Context context, TimelineItem item) {
        super(context);
        View.inflate(getContext(), R.layout.timeline_default_view, this);
        label = findViewById(android.R.id.text1);
        bind(item, 1);
        setBackgroundDrawble(ContextCompat.getDrawable(context, R.drawable.partiallur_border));
    }

    public void setText(String str) {
        label.setText(str);
    }
}
