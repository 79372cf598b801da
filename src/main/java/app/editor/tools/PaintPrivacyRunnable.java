/*
 * Puts the editor into paint mode for one privacy component when run. It reaches the activity
 * through the host, enables painting for that component's id in the native library, and then
 * enables paint mode on the GL view.
 */
package app.editor.tools;

import com.lorvalor.partialblur.activities.EditorActivity;
import com.lorvalor.partialblur.components.PaintPrivacyComponent;
import com.lorvalor.partialblur.editor.PBNativeLib;
import com.lorvalor.partialblur.editortools.EditorToolHost;

public final class PaintPrivacyRunnable implements Runnable {
    public final EditorToolHost owner;
    public final PaintPrivacyComponent paintComponent;

    public PaintPrivacyRunnable(EditorToolHost editorToolHost, PaintPrivacyComponent paintPrivacyComponent) {
        this.owner = editorToolHost;
        this.paintComponent = paintPrivacyComponent;
    }

    @Override
    public final void run() {
        EditorActivity editorActivity = this.owner.getActivity();
        // The cast requires the editor's native library to be a PBNativeLib; any other type throws
        // ClassCastException here.
        PBNativeLib nativeLib = (PBNativeLib) editorActivity.getEditor().getNativeLib();
        nativeLib.setPaintMode(paintComponent.getId(), true);
        editorActivity.getEditor().getGlView().setPaintMode(true);
    }
}
