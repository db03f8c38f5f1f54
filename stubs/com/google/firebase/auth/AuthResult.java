// Stand-in for the Firebase Authentication sign-in result, written for this project.
package com.google.firebase.auth;

/**
 * Firebase declares this as an interface.
 */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
