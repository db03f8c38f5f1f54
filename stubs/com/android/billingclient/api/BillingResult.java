// Stand-in for the Play Billing result, written for this project.
package com.android.billingclient.api;

/**
 * Carries only a response code; Play Billing's result also has a debug message.
 */
public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
