/*
 * Wraps a VideoEditorController; TutorialClickListener reaches the controller's context through
 * it.
 */
package app.ads;

import app.editor.tools.VideoEditorController;

/// Holds the app controller
public final class AppHolder {
    public final VideoEditorController app;
    public AppHolder(VideoEditorController app)
    {
        this.app = app;
    }
}
