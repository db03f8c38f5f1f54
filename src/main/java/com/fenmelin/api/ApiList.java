package com.fenmelin.api;

public class ApiList {

    public static final String ANDROIDCALLBACKEXPIREDATE = "androidcallbackexpiredate";

    /**
     * Full URL for the subscription expiry call. Its last path segment matches
     * ANDROIDCALLBACKEXPIREDATE.
     */
    public static String getSubscriptionExpireDate() {
        return "https://api.sample.example/androidcallbackexpiredate";
    }
}
