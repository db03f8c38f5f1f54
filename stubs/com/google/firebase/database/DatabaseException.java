// Stand-in for the Firebase Realtime Database exception, written for this project: thrown when a
// stored value cannot be read as the type asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
