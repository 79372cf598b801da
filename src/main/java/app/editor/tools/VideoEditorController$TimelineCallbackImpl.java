/*
 * GLView.TimelineCallback that keeps a reference to its owning VideoEditorController and adds no
 * behaviour of its own.
 */
package app.editor.tools;

import gl.GLView;

public final class VideoEditorController$TimelineCallbackImpl implements GLView.TimelineCallback {
    public final VideoEditorController controller;

    public VideoEditorController$TimelineCallbackImpl(VideoEditorController videoEditorController) {
        this.controller = videoEditorController;
    }
}
