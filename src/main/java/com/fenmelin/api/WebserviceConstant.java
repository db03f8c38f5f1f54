/*
 * Gives the REST layer a connectivity check that needs no Context, by passing the application
 * instance to FirebaseConstant's check.
 */
package com.fenmelin.api;

import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;

/**
 * Checks made before RestClient queues a request.
 */
public class WebserviceConstant {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline() {
        return FirebaseConstant.isOnline(FuelogicsApplication.getInstance());
    }
}
