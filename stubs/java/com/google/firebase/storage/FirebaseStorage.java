package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Storage's FirebaseStorage (firebase-storage). The buckets are folders of
 * classpath files under {@code /firebase/storage/<bucket>/} (stubs/resources) standing in for the
 * storage server; see {@link StorageReference#getDownloadUrl()}.
 */
public class FirebaseStorage {
    private final FirebaseApp app;
    private final String bucket;

    private FirebaseStorage(FirebaseApp app, String bucket) {
        this.app = app;
        this.bucket = bucket;
    }

    /** The default app has no default bucket here: use {@link #getInstance(String)}. */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(FirebaseApp.getInstance(), null);
    }

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(FirebaseApp.getInstance(), bucketOf(url));
    }

    private static String bucketOf(String url) {
        if (url == null || !url.toLowerCase().startsWith("gs://")) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        String bucket = Uri.parse(url).getAuthority();
        if (bucket == null || bucket.isEmpty()) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return bucket;
    }

    public StorageReference getReference() {
        if (bucket == null) {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        return new StorageReference(this, bucket, "");
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        String refBucket = bucketOf(fullUrl);
        if (bucket != null && !bucket.equalsIgnoreCase(refBucket)) {
            throw new IllegalArgumentException("The supplied bucketname does not match the storage bucket of the current instance.");
        }
        String path = Uri.parse(fullUrl).getPath();
        return new StorageReference(this, refBucket, path == null ? "" : path);
    }
}
