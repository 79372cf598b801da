/*
 * Represents one editable blur region in the editor and mirrors its state into the native
 * renderer. initGL registers the region under its id and privacy type, then sends its shape and
 * settings as JSON, its invert flag and every transform keyframe. initGL makes these renderer
 * calls directly. setInvert and setPrivacyType instead store the new value on the object and queue
 * the matching renderer call with queueEvent. Both constructors mark the region as scalable.
 */
package com.lorvalor.partialblur.editortools;

import android.util.Log;

import app.editor.tools.VideoEditorController;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.editor.EditObject;
import com.lorvalor.editor.EditorBase;
import com.lorvalor.media.objects.ShapeObject;
import com.lorvalor.media.objects.TransformableObject;
import com.lorvalor.partialblur.gl.PBJava;

import d9.JsonMapper;

import eb.PrivacyObject;

import java.util.Map;

import app.timeline.view.EditObjectView;
import app.timeline.view.TextObjectView;

public class PrivacyEditJ extends EditObject<PrivacyObject> {


    public static final String TAG = "PrivacyEdit";

    public PrivacyEditJ(){
        super(new PrivacyObject());
        isScalable = true;
    }

    public PrivacyEditJ(PrivacyObject obj) {
        super(obj);
        isScalable = true;
    }

    @Override
    public void init() {

    }

    @Override
    public void initGL() {
        Log.d(TAG, "initGL: ");
        JsonMapper mapper = new JsonMapper();
        PBJava java = getEditor().getRenderer();
        // Registers the id first, because the shape, settings, invert and keyframe calls below
        // address the region by that same id.
        java.addPrivacyObject(getId(),getObject().privacyType);
        if(getShape()!=null){
            String s = mapper.toJson(getShape());
            // The float array this returns is not used here; the call is made to hand the shape
            // JSON to the renderer. It is skipped when no shape is set.
            java.getPartialBlurShape(getId(),s);

        }
        String settings = mapper.toJson(getObject().settings);
        java.updateSettings(getId(),settings);
        java.setObjectInvertFlag(getId(), getObject().invert);

        // The cast throws ClassCastException if the editor is not a VideoEditorController.
        EditorBase editorJ = (VideoEditorController) editor;
        TransformableObject obj = getObject();
        // push every stored transform keyframe to the native renderer
        for (Map.Entry<Integer, TransformableObject.Transform> e : obj.posKeys.entrySet()){
            // Each map key is the keyframe time and is passed as the time argument. The Transform
            // supplies position, scale and z rotation.
            int time = e.getKey();
            TransformableObject.Transform k = e.getValue();
            editorJ.renderer.setTransformKey(obj.id,time,k.pos.x,k.pos.y,k.scl.x,k.scl.y,k.rotz);
        }
    }
    public void setShape(ShapeObject obj){
        object.shape = obj;
    }
    public ShapeObject getShape(){
        return object.shape;
    }

    public void setInvert(boolean invert){
        object.invert = invert;
        PBJava renderer = getEditor().renderer;
        // The field is set at once on the calling thread. The renderer only sees the new flag when
        // the queued Runnable runs, and that Runnable captures the invert parameter.
        renderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setObjectInvertFlag(getId(), invert);
            }
        });
    }
    @Override
    public EditObjectView getTimelineView() {
        TextObjectView textObjectView = new TextObjectView(editor.activity, this);
        textObjectView.setText("Blur");
        textObjectView.addIconView(R.drawable.ic_edit);
        return textObjectView;
    }

    public void setPrivacyType(int privacyType){
        object.privacyType = privacyType;
        PBJava renderer = getEditor().renderer;
        renderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Calls addPrivacyObject again with the same id and the new type rather than a
                // separate update call.
                renderer.addPrivacyObject(getId(), privacyType);
            }
        });

    }
}
