// Stand-in for the Firebase Storage download task (the library is not on Maven Central): the download
// itself is the Task that StorageReference.getFile returns; its result is a TaskSnapshot.
package com.google.firebase.storage;

public class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
