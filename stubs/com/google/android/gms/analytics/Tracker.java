// Stand-in for the Google Analytics tracker, written for this project: keeps the screen name and
// sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Nothing is sent, unlike the real tracker.
     */
    public void send(Map<String, String> hit) {
    }
}
