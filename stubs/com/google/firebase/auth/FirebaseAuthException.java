// Stand-in for the Firebase Authentication failure, written for this project.
package com.google.firebase.auth;

/**
 * No error code is carried here, unlike in Firebase.
 */
public class FirebaseAuthException extends Exception {

    FirebaseAuthException(String message) {
        super(message);
    }
}
