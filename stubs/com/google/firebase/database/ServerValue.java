// Stand-in for the Firebase Realtime Database server values, written for this project: TIMESTAMP is
// replaced by the current time in milliseconds when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
