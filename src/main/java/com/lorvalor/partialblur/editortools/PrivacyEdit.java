/*
 * Wraps a PrivacyObject as an editable, scalable item whose shape is also exposed through
 * ShapeProvider. Each setter first writes the new value into the model, then queues a matching
 * task on the editor's surface view, so the rendered state is updated through that view's queue.
 * All setters assume objectListeners is a PrivacyEditListener whose editor has a surface view.
 */
package com.lorvalor.partialblur.editortools;

import com.apps.blur.edit.InvertChangeTask;
import com.apps.blur.edit.PrivacyEditListener;
import com.apps.blur.edit.SettingsChangeTask;
import com.apps.blur.edit.ShapeChangeTask;
import com.apps.blur.render.BlurSurfaceView;
import com.apps.blur.render.PrivacyTypeChangeTask;
import com.apps.shapes.ShapeProvider;

import com.lorvalor.editor.EditObject;
import com.lorvalor.media.objects.ShapeObject;
import com.lorvalor.partialblur.objects.PrivacyObject;

import java.util.Map;

public class PrivacyEdit extends EditObject<PrivacyObject, PrivacyEditListener> implements ShapeProvider {

    public PrivacyEdit(PrivacyObject o) {
        super(o);
        isScalable = true;
    }

    @Override
    public ShapeObject getShape() {
        return mediaObject.shapeObject;
    }

    public void setShape(ShapeObject shape){
        mediaObject.shapeObject = shape;
        PrivacyEditListener listener = (PrivacyEditListener) objectListeners;
        ShapeChangeTask thisRunnable = new ShapeChangeTask(listener,this);
        listener.editor.surfaceView.queueEvent(thisRunnable);
    }

    /**
     * Entries are merged into the existing settings, overwriting equal keys and keeping the rest,
     * e.g. {radius:5, x:1} plus {radius:8} gives {radius:8, x:1}. The queued task receives only
     * the changed map.
     */
    public void updateSetting(Map<String, Object> map) {
        Map mObject = (Map) getMediaObject().settings;
        for (Map.Entry eObj : map.entrySet()) {
            mObject.put(eObj.getKey(), eObj.getValue());
        }
        PrivacyEditListener listener = (PrivacyEditListener) objectListeners;
        SettingsChangeTask thisRunnable = new SettingsChangeTask(listener,map,this);
        listener.editor.surfaceView.queueEvent(thisRunnable);
    }

    public void setPrivacyType(int type){
        mediaObject.privacyType = type;
        // The surface view is cast straight to BlurSurfaceView, and the task gets the model object
        // rather than this edit.
        BlurSurfaceView listener = (BlurSurfaceView) ((PrivacyEditListener) objectListeners).editor.surfaceView;
        PrivacyTypeChangeTask thisRunnable = new PrivacyTypeChangeTask(listener,getMediaObject());
        listener.queueEvent(thisRunnable);
    }

    public void setInvert(boolean inv){
        mediaObject.inverted = inv;
        PrivacyEditListener listener = (PrivacyEditListener) objectListeners;
        InvertChangeTask thisRunnable = new InvertChangeTask(listener,this,inv);
        listener.editor.surfaceView.queueEvent(thisRunnable);
    }
}
