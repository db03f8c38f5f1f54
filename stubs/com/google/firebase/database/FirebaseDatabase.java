// Stand-in for the Firebase Realtime Database entry point, written for this project: one in-memory
// JSON tree per process (see Repo), loaded from the app's assets/database.json at first use.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        Repo.INSTANCE.ensureLoaded();
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Repo.split(path));
    }

    // For tests: drops every listener and every write, and reloads the seed file.
    public static void resetForTests() {
        Repo.INSTANCE.reset();
    }
}
