/*
 * Timeline view for text edits. It inflates the default layout into itself, keeps its text1
 * TextView for setText, binds the edit object, and then gives the content view a border
 * background.
 */
package app.timeline.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.editor.EditObject;

public final class TextObjectView extends EditObjectView {

    public final TextView titleView;

    public TextObjectView(Activity context, EditObject editObject) {
        super(context);
        inflate(getContext(), R.layout.timeline_default_view, this);
        titleView = findViewById(android.R.id.text1);
        bindEditObject(editObject);
        // Must come after bindEditObject, because that is where contentView is created.
        setBackgroundDrawble(getResources().getDrawable(R.drawable.partiallur_border));
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
