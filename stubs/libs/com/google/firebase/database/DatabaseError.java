// Stand-in for the Firebase Realtime Database error (the library is not on Maven Central): a read of
// the data file that failed.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
