package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseApp (firebase-common): the one default app the other Firebase
 * stand-ins belong to. There is no Firebase project here; the app only has a name.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
