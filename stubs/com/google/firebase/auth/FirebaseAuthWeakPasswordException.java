// Stand-in for the Firebase Authentication failure for a password shorter than 6 characters, written for this project.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthException {

    FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
