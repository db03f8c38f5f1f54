/*
 * Asks the platform's ConnectivityManager whether the active network is connected;
 * WebserviceConstant and the dashboard's counter updates both rely on it.
 */
package com.fenmelin.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks made before the app talks to its database.
 */
public class FirebaseConstant {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null)
            return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network also reads as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
