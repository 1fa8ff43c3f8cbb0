// Stand-in for the Firebase Storage client, which Maven Central does not serve: objects are the files
// under <firebase.stub.dir>/storage (property default "stubs/firebase").
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    /**
     * Unlike Firebase, this needs no initialized default FirebaseApp.
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
