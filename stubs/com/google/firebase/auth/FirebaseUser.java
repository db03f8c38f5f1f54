// Stand-in for the Firebase Authentication user, written for this project: one account of the
// in-memory sign-in service (see FirebaseAuth).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final FirebaseUserMetadata metadata;
    String password;

    FirebaseUser(String uid, String email, String password, long creationTimestamp) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.metadata = new FirebaseUserMetadata(creationTimestamp);
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    /**
     * This never asks for a fresh sign-in, whereas Firebase can fail with
     * FirebaseAuthRecentLoginRequiredException.
     */
    public Task<Void> updatePassword(String password) {
        synchronized (FirebaseAuth.getInstance()) {
            if (password.length() < 6) {
                return FirebaseAuth.failed(new FirebaseAuthWeakPasswordException("The password must be at least 6 characters long."));
            }
            this.password = password;
            return FirebaseAuth.succeeded(null);
        }
    }
}
