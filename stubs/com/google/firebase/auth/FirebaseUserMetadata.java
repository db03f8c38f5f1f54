// Stand-in for the Firebase Authentication user metadata, written for this project.
package com.google.firebase.auth;

/**
 * This is an interface in Firebase.
 */
public class FirebaseUserMetadata {

    private final long creationTimestamp;

    FirebaseUserMetadata(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }
}
