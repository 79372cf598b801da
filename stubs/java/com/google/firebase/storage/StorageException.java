package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's StorageException (firebase-storage): the error a storage task
 * fails with.
 */
public class StorageException extends Exception {
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    private final int errorCode;

    public StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
