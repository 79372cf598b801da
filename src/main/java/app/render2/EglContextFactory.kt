/*
 * Creates an OpenGL ES 2.0 context that shares with no other context, and destroys it on request.
 * Any pending EGL errors are logged before and after creation.
 */
package app.render2

import android.opengl.EGL14
import android.opengl.GLSurfaceView
import android.util.Log
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

class EglContextFactory : GLSurfaceView.EGLContextFactory {
    override fun createContext(egl: EGL10, display: EGLDisplay, eglConfig: EGLConfig): EGLContext {
        checkEglError("Before eglCreateContext", egl)
        val attrib_list = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL10.EGL_NONE)

        val context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list)

        // Errors are only logged; the context is returned as EGL produced it.
        checkEglError("After eglCreateContext", egl)

        return context
    }

     fun checkEglError(prompt: String, egl: EGL10) {
        var error: Int
        // Repeats until eglGetError reports EGL_SUCCESS, logging each code in hex under the given
        // prompt.
        while (egl.eglGetError().also { error = it } != EGL10.EGL_SUCCESS) {
            Log.e("ContextFactory", String.format("%s: EGL error: 0x%x", prompt, error))
        }
    }

    override fun destroyContext(egl: EGL10, display: EGLDisplay, context: EGLContext) {
        egl.eglDestroyContext(display, context)
    }
}
