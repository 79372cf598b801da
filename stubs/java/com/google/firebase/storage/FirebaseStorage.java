package com.google.firebase.storage;

import android.net.Uri;

/**
 * Stand-in for Firebase Storage's FirebaseStorage (firebase-storage). The buckets are folders of
 * classpath files under {@code /firebase/storage/<bucket>/} (stubs/resources) standing in for the
 * storage server; see {@link StorageReference#getDownloadUrl()}.
 */
public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || !fullUrl.toLowerCase().startsWith("gs://")) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        Uri uri = Uri.parse(fullUrl);
        String bucket = uri.getAuthority();
        if (bucket == null || bucket.isEmpty()) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        String path = uri.getPath();
        return new StorageReference(this, bucket, path == null ? "" : path);
    }
}
