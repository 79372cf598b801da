package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase Storage's StorageReference (firebase-storage): a path in a bucket. Its
 * download URL is a local copy of the classpath file {@code /firebase/storage/<bucket>/<path>}
 * (stubs/resources) that stands in for the stored object; a missing object fails the task with
 * {@link StorageException#ERROR_OBJECT_NOT_FOUND}, as the server would.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = normalize(path);
    }

    private static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.append('/').append(part);
            }
        }
        return out.length() == 0 ? "/" : out.toString();
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        return new StorageReference(storage, bucket, path + "/" + pathString);
    }

    public Task<Uri> getDownloadUrl() {
        // The lookup and file copy run on the main-thread executor, whereas Firebase Storage
        // fetches the URL from the server in the background and only delivers the result on the
        // main thread.
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            String resource = "/firebase/storage/" + bucket + path;
            InputStream in = StorageReference.class.getResourceAsStream(resource);
            if (in == null) {
                throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
            }
            File file = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + bucket + path);
            file.getParentFile().mkdirs();
            try (InputStream src = in) {
                Files.copy(src, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return Uri.fromFile(file);
        });
    }

    @Override
    public String toString() {
        return "gs://" + bucket + path;
    }
}
