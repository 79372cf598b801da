/*
 * Every event helper builds an optional Bundle and passes it to log, which always writes a line
 * through Logger and then sends the event to t when t is set.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.editor.tasks.Logger;

/**
 * The app's analytics helper (kept under the name its callers use): events go to the FirebaseAnalytics
 * instance the main screen sets in {@link #t}; as a failure listener it logs a failed storage lookup.
 */
public final class wq0 implements OnFailureListener {
    /**
     * Static and null until assigned; events logged before then reach only the Logger.
     */
    public static FirebaseAnalytics t;

    /** A billing error, recorded with its response code. */
    public static void c(Context context, int code) {
        Bundle params = new Bundle();
        params.putInt("code", code);
        // c(context, 7), for example, logs BILLING_ERROR with code = 7.
        log("BILLING_ERROR", params);
    }

    /** A named event from a screen. */
    public static void g(Context context, String name) {
        log(name, null);
    }

    /** A named event. */
    public static void h(String name) {
        log(name, null);
    }

    /** A tap on a promo ad, recorded with the ad's label. */
    public static void f(String label) {
        Bundle params = new Bundle();
        params.putString("ad", label);
        log("CUSTOM_AD_CLICK", params);
    }

    private static void log(String name, Bundle params) {
        // With null params only the name is written.
        Logger.LogHelper.INSTANCE.logInfo("Analytics", name + (params != null ? " " + params : ""));
        if (t != null) {
            t.logEvent(name, params);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Only the exception's message is logged, not its stack trace.
        Logger.LogHelper.INSTANCE.logError("CustomAdManager", "firebase storage onFailure: " + e.getMessage());
    }
}
