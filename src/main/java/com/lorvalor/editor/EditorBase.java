/*
 * Holds the editor's shared state: the owning activity, an object manager, the renderer, the
 * timeline controller and the screen-ratio settings, and turns them to and from a single string.
 * serializeData packs every managed object, the last used ID and the ratio into an EditorObject
 * and converts it together with the static objectSerializer. deserializeData does the reverse,
 * keeping the result in loadedObject and restoring the ratio. A nested handler applies state
 * messages to the host activity's menu buttons and to its keep-screen-on flag.
 */
package com.lorvalor.editor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;

import com.lorvalor.media.objects.EditorObject;
import com.lorvalor.media.objects.TimelineObject;
import com.lorvalor.partialblur.EditorActivity;
import com.lorvalor.partialblur.gl.PBJava;

import app.blur.ui.TimelineController;
import app.layout.LayoutBounds;
import app.objects.ObjectManager;
import app.timeline.view.TimelineView;

import d9.j_2;

import java.lang.ref.WeakReference;

public abstract class EditorBase<T extends Activity, K extends TimelineView> {

    /**
     * Read by serializeData and deserializeData; nothing shown here assigns it.
     */
    public static l9.a_2<EditObject> objectSerializer;
    public static l9.a_2<TimelineObject> timelineSerializer;


    public final EditorHandler handler;

    public final T activity;
    public final ObjectManager objectManager = new ObjectManager();


    // Rendering
    public PBJava renderer;


    public long frameTime = 0;


    public TimelineController timeline;


    // Player
    public long playbackTime;

    public interface EditorHost {
    }

    public static final class EditorHandler extends Handler {
        static final int SIZE_PREPARING = 0;
        static final int SIZE_READY = 1;
        static final int VIS_STATE = 2;
        static final int UPDATE_TIMELINE = 3;

        public final EditorHost host;
        /**
         * Weak, so the handler doesn't keep the editor reachable.
         */
        public final WeakReference<EditorBase> editorRef;

        public EditorHandler(EditorHost host, EditorBase editor) {
            this.host = host;
            this.editorRef = new WeakReference<>(editor);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Each case casts host to EditorActivity, so a host of any other type fails with
            // ClassCastException.
            if (host == null) return;
            switch (msg.what) {
                case SIZE_PREPARING:
                    ((EditorActivity) host).setMenuButtonEnabled(((EditorActivity) host).seekStartButton, true);


                    ((EditorActivity) host).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    break;
                case SIZE_READY:
                    // msg.obj must be a Boolean; true disables the play button and false enables
                    // it.
                    boolean seekDone = (Boolean) msg.obj;
                    ((EditorActivity) host).updatePlayButton(false);

                    ((EditorActivity) host).setMenuButtonEnabled(((EditorActivity) host).playButton, !seekDone);



                    ((EditorActivity) host).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    break;
                // arg1 == 1 disables the seek-start button and arg2 == 1 disables the play button;
                // any other value enables them.
                case VIS_STATE:
                    // Update button states based on playing/seeking flags from msg
                    ((EditorActivity) host).setMenuButtonEnabled(
                            ((EditorActivity) host).seekStartButton, msg.arg1 != 1);
                    ((EditorActivity) host).setMenuButtonEnabled(
                            ((EditorActivity) host).playButton, msg.arg2 != 1);
                    break;
                case UPDATE_TIMELINE:
                    EditorBase editor = editorRef.get();
                    if (editor != null) {
                        long time = editor.playbackTime;
                        Rect bounds = LayoutBounds.rect;
                        long position = time / 0L;
                        throw null;
                    }
                    break;
            }
        }
    }

    public int screenRatioId=1;
    public float screenRatio =1;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor prefsEditor;

    /**
     * Set by deserializeData and null until then.
     */
    public EditorObject loadedObject;



    public EditorBase(T activity, EditorHost host) {
        this.activity = activity;
        handler = new EditorHandler(host, this);

        prefs = activity.getSharedPreferences("editorPref", Context.MODE_PRIVATE);
        // One editor is taken here and kept for the object's whole life; edits made through it are
        // stored only when it is applied or committed.
        prefsEditor = prefs.edit();
    }


    public PBJava getRenderer() {
        return renderer;
    }

    public final String serializeData() {
        l9.a_2<EditObject> serializer = objectSerializer;

        EditorObject editorObject = new EditorObject();
        // lastId is saved alongside the objects.
        editorObject.lastid = objectManager.lastId;

        SparseArray<EditObject> rawMediaObjects = (SparseArray<EditObject>) objectManager.objects;

        // Only allocate exact size needed
        EditObject[] objects = new EditObject[rawMediaObjects.size()];
        Log.d("ObjectManagerBase","mediaObjecjs2: "+rawMediaObjects.size());


        // valueAt walks a SparseArray in ascending key order, so the objects are saved sorted by
        // key.
        for (int i = 0; i < rawMediaObjects.size(); i++) {
            objects[i] = rawMediaObjects.valueAt(i);

        }

        editorObject.editObjects=objects;
        editorObject.screenRatioId = screenRatioId;
        editorObject.screenRatio =screenRatio;
        Log.d("EditorBase","getserializeData: "+editorObject.editObjects.length);
        j_2 b=new j_2();
        b.b(serializer);
        String data=b.a().f(editorObject);
        return data;
    }

    public final void deserializeData(String data) {
        Log.d("EditorBase","setSerializeData: "+data);
        j_2 b=new j_2();
        b.b(objectSerializer);
        loadedObject = (EditorObject) b.a().b(EditorObject.class, data);
        screenRatioId = loadedObject.screenRatioId;
        screenRatio = loadedObject.screenRatio;
        // Only the ratio is applied here; the loaded objects stay in loadedObject.editObjects.
        Log.d("EditorBase","setSerializeData: Length:"+loadedObject.editObjects.length);

    }
}
