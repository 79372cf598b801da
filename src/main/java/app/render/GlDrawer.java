/*
 * Runs GL drawing on its own HandlerThread. The constructor builds the EGL setup over the given
 * Surface, starts the thread and binds a DrawHandler to its looper. Callers then post messages by
 * code: 2 makes the EGL context current and tells the owning RenderBase, 3 draws and swaps one
 * frame and then calls back, 4 runs a posted Runnable, and 5 tears down EGL and quits the thread.
 * Because every EGL call happens on that single thread, message 2 has to be handled before any
 * frame is drawn.
 */
package app.render;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.google.android.gms.internal.ads.kg;

import java.lang.ref.WeakReference;

import recording.egl.RecordingEglSetup;

public final class GlDrawer {
    public final DrawHandler drawHandler;
    public final RecordingEglSetup eglCore;
    public final FrameListener renderer;
    public final HandlerThread drawThread;
    /**
     * Counts draw messages that still skip presentation and swap. Starting at 1, the first message
     * 3 only decrements it to 0, so the first swap happens on the second frame.
     */
    public int pendingSkips = 1;

    public GlDrawer(Surface surface, RenderBase.FrameCallback frameListener) {
        Log.d("GLDrawer", "new GLDrawer");
        eglCore = new RecordingEglSetup(surface);
        renderer = frameListener;
        drawThread = new HandlerThread("GLDrawThread");
        drawThread.start();
        // The thread is started first so that its looper exists for the handler.
        drawHandler = new DrawHandler(this, drawThread.getLooper());
        Log.d("GLDrawer", "GLDrawer: Created");

    }

    public interface FrameListener {
    }

    public static final class DrawHandler extends Handler {
        /**
         * The drawer is held weakly so queued messages do not keep it alive; once it is collected,
         * handleMessage returns without acting.
         */
        public final WeakReference<GlDrawer> rendererRef;

        public DrawHandler(GlDrawer glDrawer, Looper looper) {
            super(looper);
            rendererRef = new WeakReference<>(glDrawer);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            GlDrawer renderer = rendererRef.get();
            if (renderer == null) return;
            switch (message.what) {
                case 2: { //create
                    RecordingEglSetup egl = renderer.eglCore;
                    // Binds the context and surface to this thread; every later GL call made here
                    // depends on this binding.
                    if (!EGL14.eglMakeCurrent(egl.eglDisplay, egl.eglSurface, egl.eglSurface, egl.eglContext)) {
                        throw new RuntimeException("eglMakeCurrent failed");
                    }
                    // The renderer field holds a RenderBase.FrameCallback, and this cast relies on
                    // that.
                    RenderBase owner = ((RenderBase.FrameCallback) renderer.renderer).getRenderBase();
                    // Code 0 on the dispatcher reaches every listener's onStart.
                    owner.eventHandler.sendEmptyMessage(0);
                    owner.onGlReady();
                    break;
                }
                case 3: { //draw
                    long val = (long) message.obj;
                    RenderBase.FrameCallback callback = (RenderBase.FrameCallback) renderer.renderer;
                    RenderBase owner = callback.getRenderBase();
                    boolean drawing;
                    // Reads running under the owner's lock so that a concurrent stopRecording is
                    // seen.
                    synchronized (owner.lock) {
                        drawing = owner.running;
                    }
                    if (drawing) {
                        owner.drawFrame(owner.frameTimeUs);
                    }
                    if (renderer.pendingSkips > 0) {
                        renderer.pendingSkips--;
                    } else {
                        RecordingEglSetup egl = renderer.eglCore;
                        // Stamps the drawn frame with its frame time in nanoseconds before the
                        // swap; this runs even when the surface is null.
                        EGLExt.eglPresentationTimeANDROID(egl.eglDisplay, egl.eglSurface, owner.frameTimeUs * 1000);
                        // With no Android surface left, the swap is skipped and only logged.
                        if (egl.surface != null) {
                            if (!EGL14.eglSwapBuffers(egl.eglDisplay, egl.eglSurface)) {
                                Log.e("RecordingEGL", "swapBuffers:Swap Buffers failed");
                            }
                        } else {
                            Log.d("RecordingEGL", "swapBuffers: Surface IS NULL");
                        }
                    }
                    // Called even when nothing was drawn; the callback decides whether to request
                    // the next frame or to post release.
                    callback.onDrawFrame();
                    break;
                }
                case 4: //exec
                    ((Runnable) message.obj).run();
                    break;
                case 5: { //release
                    RenderBase owner = ((RenderBase.FrameCallback) renderer.renderer).getRenderBase();
                    kg.f("RenderBase", "GLDrawThDst");
                    owner.releaseResources();
                    // Clears the owner's reference, so a later stopRecording does not post another
                    // release to this drawer.
                    owner.glDrawer = null;
                    RecordingEglSetup egl = renderer.eglCore;
                    // The surface and context are destroyed before the thread releases EGL and the
                    // display is terminated.
                    EGL14.eglDestroySurface(egl.eglDisplay, egl.eglSurface);
                    EGL14.eglDestroyContext(egl.eglDisplay, egl.eglContext);
                    EGL14.eglReleaseThread();
                    EGL14.eglTerminate(egl.eglDisplay);
                    egl.surface.release();
                    egl.surface = null;
                    egl.eglDisplay = null;
                    egl.eglContext = null;
                    egl.eglSurface = null;
                    // Quits the looper; messages posted after this are not handled.
                    renderer.drawThread.quit();
                    break;
                }
            }
        }
    }
}
