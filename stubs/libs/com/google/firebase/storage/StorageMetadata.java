// Stand-in for the Firebase Storage object metadata (the library is not on Maven Central); the MD5 is
// Base64, as the service gives it.
package com.google.firebase.storage;

public class StorageMetadata {

    private final String path;
    private final long sizeBytes;
    private final String md5Hash;

    StorageMetadata(String path, long sizeBytes, String md5Hash) {
        this.path = path;
        this.sizeBytes = sizeBytes;
        this.md5Hash = md5Hash;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getMd5Hash() {
        return md5Hash;
    }
}
