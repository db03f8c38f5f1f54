// Stand-in for the Firebase Authentication failure for an email with no account, written for this project.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
