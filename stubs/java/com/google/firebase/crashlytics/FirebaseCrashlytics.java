package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics' FirebaseCrashlytics (firebase-crashlytics needs a configured
 * Firebase project): keeps the custom keys a crash report would carry and logs each one.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private final Map<String, String> customKeys = new LinkedHashMap<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        synchronized (customKeys) {
            // Crashlytics keeps at most 64 custom keys and cuts values at 1 kB; this map keeps
            // every key and value in full.
            customKeys.put(key, value);
        }
        Log.d("FirebaseCrashlytics", "custom key " + key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }
}
