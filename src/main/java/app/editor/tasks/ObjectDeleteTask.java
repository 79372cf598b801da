package app.editor.tasks;

// Runnable that removes an object from the renderer.
public final class ObjectDeleteTask implements Runnable {
    public final EditorBase owner;
    public final int objectId;

    public ObjectDeleteTask(EditorBase editor, int id) {
        owner = editor;
        objectId = id;
    }

    @Override
    public final void run() {
        owner.getRenderer().deleteObject(objectId);
    }
}
