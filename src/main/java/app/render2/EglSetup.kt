/*
 * Construction runs every step at once and throws a RuntimeException at the first failure, leaving
 * the fields set so far in place. The context is created from a single recordable RGB888 ES 2.0
 * config and shares objects with whichever context is current on the calling thread. No
 * eglMakeCurrent call happens here, so the new context is not current anywhere after construction.
 */
package app.render2

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.util.Log
import android.view.Surface

/**
 * Sets up an EGL display, context and window surface for the given Surface.
 */
class EglSetup {
    var display: EGLDisplay? = null
    var context: EGLContext? = null
    var eglSurface: EGLSurface? = null
    var surface: Surface?
    constructor(surface: Surface?) {
        Log.d("RenderEGL","eglSetup call")
        this.surface = surface

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        }
        val version = IntArray(2)
        // The major and minor EGL versions land in version[0] and version[1]; on failure, display
        // is cleared before throwing.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null
            throw RuntimeException("unable to initialize EGL14")
        }

        // Configure EGL for recordable and OpenGL ES 2.0.
        val attrib_list = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            0x3142, 1, // EGL_RECORDABLE_ANDROID
            EGL14.EGL_NONE
        )

        // Room for one config only, so the first match EGL returns is used.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)

        if (!EGL14.eglChooseConfig(display, attrib_list, 0, configs,
                0, configs.size, numConfigs,0)) {
            throw RuntimeException("unable to find RGB888+recordable ES2 EGL config")
        }

        // Configure context for OpenGL ES 2.0.
        val attrib_list2 = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        )
        // When no context is current this is EGL_NO_CONTEXT, and the new context shares with none.
        val ctx: EGLContext? = EGL14.eglGetCurrentContext()

        context = EGL14.eglCreateContext(display, configs[0], ctx, attrib_list2, 0)
        if (context==null) {
            throw RuntimeException("null context")
        }
        val surfaceAttribs = intArrayOf(
            EGL14.EGL_NONE
        )
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttribs, 0)
        if (eglSurface == null) {
            throw RuntimeException("surface was null")
        }
    }
}
