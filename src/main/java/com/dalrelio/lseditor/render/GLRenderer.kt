/*
 * Runs EGL drawing on its own HandlerThread, which the constructor starts before building a
 * DrawHandler on its looper. Callers post messages by what code: 2 makes the EGL context current
 * and calls onInit, 3 draws and swaps one frame, 4 runs a Runnable, and 5 tears EGL down and quits
 * the thread. Every listener callback runs on the draw thread. Message 2 has to be handled before
 * any drawing, and stopRequest sends 5 to end the cycle.
 */
package com.dalrelio.lseditor.render

import android.opengl.EGL14
import android.opengl.EGLExt
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import app.editor.tasks.Logger
import app.render2.EglSetup
import java.lang.ref.WeakReference

class GLRenderer(surface: Surface?, private val listener: GLRendererListener) {
    companion object {
        private const val TAG = "GLRenderer"

    }
    /**
     * Built on the constructing thread, but its context is only bound to the draw thread when
     * message 2 is handled.
     */
    private val eglSetup: EglSetup = EglSetup(surface)
    private val drawThread = HandlerThread("GLDrawThread")
    val drawHandler : DrawHandler
    init {
        Logger.LogHelper.logInfo(TAG,"new GLDrawer")
        drawThread.start()
        drawHandler = DrawHandler(this,drawThread.looper)
        Logger.LogHelper.logInfo(TAG,"GLDrawer: Created")
    }
    interface GLRendererListener {
        fun onInit()
        fun onFrame(timestamp:Long)
        fun onFrameSwapped()
        fun onRelease()
    }
    class DrawHandler(renderer: GLRenderer, looper: Looper):
        Handler(looper) {
        /**
         * Held weakly, so if the renderer is collected, handleMessage returns without acting on
         * the message.
         */
        private val drawerRef = WeakReference<GLRenderer>(renderer)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val drawer = drawerRef.get()?: return
            val what = msg.what

            val listener = drawer.listener
            val egl = drawer.eglSetup
            when(what) {
                // INIT
                2->{
                    val display = egl.display
                    val surface = egl.eglSurface
                    // EGL contexts are bound per thread, so this has to run on the draw thread
                    // before the listener issues any GL calls.
                    if(!EGL14.eglMakeCurrent(
                            display, surface, surface, egl.context)) {
                        throw RuntimeException("eglMakeCurrent failed")
                    }
                    listener.onInit()
                }
                // DRAW TIMESTAMP
                3->{
                    // msg.obj must be a boxed Long, or the cast throws. It is multiplied by 1000
                    // as the nanosecond presentation time, so a microsecond value like 33333
                    // becomes 33333000.
                    val timestamp = msg.obj as Long
                    listener.onFrame(timestamp)
                    EGLExt.eglPresentationTimeANDROID(
                        egl.display,
                        egl.eglSurface,
                        timestamp * 1000
                    )
                    // This checks the Android surface, not eglSurface; once message 5 has nulled
                    // it, the swap is skipped.
                    if (egl.surface != null) {
                        val ret = EGL14.eglSwapBuffers(
                            egl.display,
                            egl.eglSurface
                        )
                        if (!ret) Log.e("RenderEGL", "swapBuffers:Swap Buffers failed")
                    } else {
                        Log.d("RenderEGL", "swapBuffers: Surface IS NULL")
                    }
                    // Called even when the swap failed or was skipped.
                    listener.onFrameSwapped()
                }

                // REQUEST
                4 -> {
                    // Lets callers run work on the thread where the context is current.
                    val task = msg.obj as Runnable
                    task.run()
                }
                // Destroy
                5->{
                    // The listener frees its resources while the context still exists, before it
                    // is destroyed below.
                    listener.onRelease()
                    EGL14.eglDestroySurface(egl.display, egl.eglSurface)
                    EGL14.eglDestroyContext(egl.display, egl.context)
                    EGL14.eglReleaseThread()
                    EGL14.eglTerminate(egl.display)
                    egl.surface!!.release()
                    egl.surface = null
                    egl.display = null
                    egl.context = null
                    egl.eglSurface = null
                    // Quitting drops pending messages, so nothing sent after this is handled.
                    drawer.drawThread.quit()
                }
            }

        }
    }



    fun stopRequest() {
        try {
            Log.d(TAG, "stopRequest: ")
        } catch (e: Exception) {
            println("$TAG stopRequest: ")
        }
        Logger.logger?.log(TAG,"stopRequest: ")
        // Returns at once; teardown happens later on the draw thread.
        drawHandler.sendEmptyMessage(5)
    }


}
