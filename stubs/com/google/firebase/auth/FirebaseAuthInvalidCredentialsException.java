// Stand-in for the Firebase Authentication failure for a wrong password, written for this project.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
