// Stand-in for the Firebase Realtime Database type token, written for this project: subclass it
// anonymously to read a snapshot as a generic type, e.g. Map<String, SomeBean>.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
