// Stand-in for Firebase Storage, written for this project: uploaded files are kept as bytes in the
// process, under their path. Every bucket is the same store.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    final Map<String, byte[]> files = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    // "gs://bucket/some/path" gives the reference of "some/path".
    public StorageReference getReferenceFromUrl(String url) {
        String path = url.replaceFirst("^gs://[^/]*", "");
        return getReference().child(path);
    }
}
