/*
 * Static wrappers that pass straight to android.util.Log; k always uses the tag "kg", and
 * getStackTraceString includes the throwable's causes.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * The app's small log helper, kept under the name its callers use: f logs at debug level, h at
 * info level, k a caught throwable with its stack trace.
 */
public final class kg {

    public static void f(String tag, String message) {
        Log.d(tag, message);
    }

    public static void h(String tag, String message) {
        Log.i(tag, message);
    }

    public static void k(Throwable throwable) {
        Log.e("kg", Log.getStackTraceString(throwable));
    }
}
