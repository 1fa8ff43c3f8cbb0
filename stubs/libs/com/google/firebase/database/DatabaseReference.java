// Stand-in for the Firebase Realtime Database reference (the library is not on Maven Central): the
// value is read from the data file off the main thread and handed to the listener on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /**
     * The data file is not watched, so the listener hears the current value once.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Thread(() -> {
            Runnable answer;
            try {
                DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), FirebaseDatabase.read(path));
                answer = () -> listener.onDataChange(snapshot);
            } catch (Exception e) {
                DatabaseError error = new DatabaseError(e.toString());
                answer = () -> listener.onCancelled(error);
            }
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }
}
