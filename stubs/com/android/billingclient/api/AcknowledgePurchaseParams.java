// Stand-in for the Play Billing acknowledgement parameters, written for this project. The stand-in
// store acknowledges everything, so it never reads them.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    public static class Builder {

        Builder() {
        }

        /**
         * The token is dropped here, while Play Billing's build rejects a missing token.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
