/*
 * Routes touch input to EditorGlView. In paint mode each raw MotionEvent is recorded under the
 * view's touchLock; otherwise events become native calls. Single-pointer events go to onTouch with
 * code 0 for down, 1 for move and 2 for up, with coordinates truncated to int. Two-pointer events
 * go to onMultiTouch with the float coordinates of pointers 0 and 1, and code 0 for pointer down,
 * 1 for move and 2 for pointer up. Every event is consumed.
 */
package app.render2;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;


public final class EditorTouchListener implements View.OnTouchListener {

    public final EditorGlView editorGlView;

    public EditorTouchListener(EditorGlView editorGlView) {
        this.editorGlView = editorGlView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // performClick keeps the view's click and accessibility handling working, since returning
        // true below consumes the event.
        view.performClick();
        int actionMasked = motionEvent.getActionMasked();
        if (editorGlView.getPaintMode()) {
            synchronized (editorGlView.touchLock) {
                editorGlView.recordTouch(motionEvent);
            }
        } else if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked != MotionEvent.ACTION_MOVE) {
                    if (actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                        // The pointer count still includes the pointer being lifted, so lifting
                        // one of two fingers reports indices 0 and 1 with code 2. Cancel and other
                        // actions fall through with no native call.
                        if (actionMasked == MotionEvent.ACTION_POINTER_UP && motionEvent.getPointerCount() > 1) {
                            float x = motionEvent.getX(0);
                            float y = motionEvent.getY(0);
                            float x2 = motionEvent.getX(1);
                            float y2 = motionEvent.getY(1);
                            editorGlView.getNativeLib().onMultiTouch(x, y, x2, y2, 2);
                        }
                    } else {
                        Log.d("EditorGLSurface", "ACTION_POINTER_DOWN:");
                        if (motionEvent.getPointerCount() > 1) {
                            float x = motionEvent.getX(0);
                            float y = motionEvent.getY(0);
                            float x2 = motionEvent.getX(1);
                            float y2 = motionEvent.getY(1);
                            editorGlView.getNativeLib().onMultiTouch(x, y, x2, y2, 0);
                        }
                    }
                } else if (motionEvent.getPointerCount() > 1) {
                    float x = motionEvent.getX(0);
                    float y = motionEvent.getY(0);
                    float x2 = motionEvent.getX(1);
                    float y2 = motionEvent.getY(1);
                    editorGlView.getNativeLib().onMultiTouch(x, y, x2, y2, 1);
                } else {
                    editorGlView.getNativeLib().onTouch(1, (int) motionEvent.getX(), (int) motionEvent.getY());
                }
            } else {
                // After the native up, a registered listener's onPause is called; a null listener
                // is skipped.
                editorGlView.getNativeLib().onTouch(2, (int) motionEvent.getX(), (int) motionEvent.getY());
                EditorGlView.RendererListener rendererListener = editorGlView.getListener();
                if (rendererListener != null) {
                    rendererListener.onPause();
                }
            }
        } else {
            editorGlView.getNativeLib().onTouch(0, (int) motionEvent.getX(), (int) motionEvent.getY());
        }
        return true;
    }
}
