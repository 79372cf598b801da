package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (firebase-config): the fetch
 * settings the app builds with their defaults.
 */
public class FirebaseRemoteConfigSettings {
    FirebaseRemoteConfigSettings(Builder builder) {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
