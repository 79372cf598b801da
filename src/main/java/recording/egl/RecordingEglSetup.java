/*
 * Sets up EGL for rendering into a Surface in a single constructor pass. It gets and initializes
 * the default display, chooses an RGB888 OpenGL ES 2 config that is marked recordable, creates an
 * ES 2 context, and creates a window surface on the given Surface. Each failing step throws a
 * RuntimeException, and the resulting handles are left in public fields. Nothing here makes the
 * context current.
 */
package recording.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

public final class RecordingEglSetup {

  public EGLDisplay eglDisplay = null;

  public EGLContext eglContext = null;

  public EGLSurface eglSurface = null;

  public Surface surface = null;

  public RecordingEglSetup(Surface surface) {

    this.surface = surface;
    Log.d("RecordingEGL" , "eglSetup call");
    eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

    if( eglDisplay == EGL14.EGL_NO_DISPLAY ) {
      throw new RuntimeException("unable to get EGL14 display");
    }

    // eglInitialize writes the major version into slot 0 and the minor version into slot 1 of this
    // array.
    int[] version = new int[2];

    if( !EGL14.eglInitialize(eglDisplay, version, 0, version, 1) ) {
      // The display field is cleared before throwing, so it does not hold a display that failed to
      // initialize.
      eglDisplay = null;
      throw new RuntimeException("unable to initialize EGL14");
    }
    int[] configAttribs = {
      EGL14.EGL_RED_SIZE, 8,
      EGL14.EGL_GREEN_SIZE, 8,
      EGL14.EGL_BLUE_SIZE, 8,
      EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
      // EGL_RECORDABLE_ANDROID
      0x3142, 1,
      EGL14.EGL_NONE
    };

    // Room is made for one matching config only, and eglConfigs[0] is the config used for both the
    // context and the surface below.
    EGLConfig[] eglConfigs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    if( !EGL14.eglChooseConfig(eglDisplay , configAttribs , 0 , eglConfigs , 0 , eglConfigs.length , numConfigs , 0) ) {
      throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");

    }

    // Configure context for OpenGL ES 2.0.
    int[] contextAttribs = {
      EGL14.EGL_CONTEXT_CLIENT_VERSION, 2 ,
      EGL14.EGL_NONE
    };

    // The context on the calling thread is passed as the share context. When no context is
    // current, EGL returns EGL_NO_CONTEXT and the new context shares nothing.
    eglContext = EGL14.eglCreateContext(eglDisplay , eglConfigs[0] ,  EGL14.eglGetCurrentContext(), contextAttribs , 0);
    if(eglContext == null)
      throw new RuntimeException("null context");
    // The attribute list holds only the terminator, so the window surface is created with default
    // attributes.
    int[] surfaceAttribs = {
      EGL14.EGL_NONE
    };

    eglSurface = EGL14.eglCreateWindowSurface(eglDisplay , eglConfigs[0] , surface , surfaceAttribs , 0);
    if( eglSurface == null )
      throw new RuntimeException("surface was null");

  }

}
