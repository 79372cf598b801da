/*
 * Picks the EGL config for EditorGlView's surface. It asks EGL for every config with at least 4
 * bits per color channel and ES 2.0 support. It then returns the first one with a depth buffer of
 * 24 bits or more and exactly 8 bits each of red, green, blue and alpha, or null when none
 * qualifies.
 */
package app.render2

import android.opengl.EGL14
import android.opengl.GLSurfaceView
import android.util.Log
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

class EglConfigChooser : GLSurfaceView.EGLConfigChooser {
    private val _configSpec = intArrayOf(
        EGL10.EGL_RED_SIZE, 4,
        EGL10.EGL_GREEN_SIZE, 4,
        EGL10.EGL_BLUE_SIZE, 4,
        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL10.EGL_NONE
    )
    private val configBuffer = IntArray(1)

     fun getConfigAttrib(egl: EGL10, display: EGLDisplay?, config: EGLConfig?, attribute: Int): Int {
        // A failed attribute query reads as 0, which fails the size checks below, so such a config
        // is skipped; configBuffer is reused by every call.
        return if (egl.eglGetConfigAttrib(display, config, attribute, configBuffer)) {
            configBuffer[0]
        } else {
            0
        }
    }
    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
        val num_config = IntArray(1)

        // This first pass, with a null array, only counts matches; the second call below fills an
        // array of that size.
        egl.eglChooseConfig(display, _configSpec, null, 0, num_config)

        // Zero matches throws instead of returning null.
        if (num_config[0] <= 0) {
            throw IllegalArgumentException("No configs match configSpec")
        }

        Log.d("ConfigChooser", "chooseConfig: ${num_config[0]}")
        val configs = arrayOfNulls<EGLConfig>(num_config[0])
        egl.eglChooseConfig(display, _configSpec, configs, num_config[0], num_config)

        // Find a config that matches all requirement, if any ...
        for(i in 0 until num_config[0]) {
            val pConfig = configs[i] ?: continue

            val depth = getConfigAttrib(egl,  display, pConfig, EGL10.EGL_DEPTH_SIZE)
            val stencil = getConfigAttrib(egl,  display, pConfig, EGL10.EGL_STENCIL_SIZE)

            if (depth >= 24 && stencil >= 0) {
                val r = getConfigAttrib(egl,  display, pConfig, EGL10.EGL_RED_SIZE)
                val g = getConfigAttrib(egl,  display, pConfig, EGL10.EGL_GREEN_SIZE)
                val b = getConfigAttrib(egl,  display, pConfig, EGL10.EGL_BLUE_SIZE)
                val alpha = getConfigAttrib(egl,  display, pConfig, EGL10.EGL_ALPHA_SIZE)

                if (r == 8 && g == 8 && b == 8 && alpha == 8) {
                    Log.d("ConfigChooser", "chooseConfig: Success!!1")

                    return pConfig
                }
            }
        }
        return null
    }
}
