// Stand-in for the Firebase Authentication failure for an email already taken, written for this project.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
