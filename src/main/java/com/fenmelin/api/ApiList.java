package com.fenmelin.api;

public class ApiList {

    public static final String ANDROIDCALLBACKEXPIREDATE = "androidcallbackexpiredate";

    /**
     * Full URL for the subscription expiry call. Its last path segment matches
     * ANDROIDCALLBACKEXPIREDATE. The system property fenmelin.api, when set, replaces the base URL
     * (runs point it at a stand-in server).
     */
    public static String getSubscriptionExpireDate() {
        return System.getProperty("fenmelin.api", "https://api.sample.example/") + ANDROIDCALLBACKEXPIREDATE;
    }
}
