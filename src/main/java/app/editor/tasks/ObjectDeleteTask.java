package app.editor.tasks;

import bc.Intrinsics;

import com.lorvalor.partialblur.editor.PartialBlurEditor;

// Runnable that removes an object from the renderer.
public final class ObjectDeleteTask implements Runnable {
    public final EditorBase owner;
    public final int objectId;

    public ObjectDeleteTask(PartialBlurEditor editor, int id) {
        owner = editor;
        objectId = id;
    }

    @Override
    public final void run() {
        Intrinsics.e("this$0", owner);
        owner.getRenderer().deleteObject(objectId);
    }
}
