// Stand-in for the Firebase Storage reference (the library is not on Maven Central): each call works
// on the served file off the main thread and answers with a Task whose listeners run on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * getDownloadUrl gives a file URI of the local copy under firebase.stub.dir/storage, where the
 * service gives an https download URL. A missing object fails with NoSuchFileException here, not
 * with the library's StorageException.
 */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<StorageMetadata> getMetadata() {
        return inBackground(() -> {
            byte[] bytes = Files.readAllBytes(servedFile().toPath());
            String md5Hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
            return new StorageMetadata(path, bytes.length, md5Hash);
        });
    }

    public Task<Uri> getDownloadUrl() {
        return inBackground(() -> {
            if (!servedFile().isFile()) {
                throw new NoSuchFileException(servedFile().toString());
            }
            return Uri.fromFile(servedFile().getAbsoluteFile());
        });
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destinationFile) {
        return inBackground(() -> {
            Files.copy(servedFile().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask.TaskSnapshot();
        });
    }

    private File servedFile() {
        return new File(new File(System.getProperty("firebase.stub.dir", "stubs/firebase"), "storage"), path);
    }

    private static <T> Task<T> inBackground(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }
}
