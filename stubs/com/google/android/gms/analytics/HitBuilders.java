// Stand-in for the Google Analytics hit builders, written for this project: builds an empty hit;
// Tracker sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /**
         * The real builder puts the hit type in the map.
         */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
