/*
 * A paint object whose only setting is "level", held in the object's settings map. initGL
 * registers it with the renderer by id through addPaint.
 */
package com.lorvalor.partialblur.objects;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.editor.EditObject;

import eb.PaintObject;

import app.timeline.view.EditObjectView;
import app.timeline.view.TextObjectView;

public class PaintEdit extends EditObject<PaintObject> {
    public int getLevel() {
        // Returns 0 when "level" is absent. Otherwise the stored value is cast to int, so it must
        // be an Integer.
        if(getObject().settings.get("level")!=null)
            return (int) getObject().settings.get("level");
        return 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void initGL() {
        getEditor().getRenderer().addPaint(getId());
    }

    public void setLevel(int level) {
        // The int is autoboxed to an Integer, which is the type getLevel's cast expects.
        addSettingValue("level",level);

    }

    public PaintEdit(PaintObject object) {
        super(object);
    }

    @Override
    public EditObjectView getTimelineView() {
        TextObjectView textObjectView = new TextObjectView(editor.activity, this);
        textObjectView.setText("Paint");
        textObjectView.addIconView(R.drawable.ic_edit);
        return textObjectView;
    }
}
