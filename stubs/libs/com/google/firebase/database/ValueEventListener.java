// Stand-in for the Firebase Realtime Database listener interface (the library is not on Maven Central).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
