// Stand-in for the Play Billing client, written for this project: a store that connects at once,
// holds no purchase (unless a test adds one), describes any non-empty SKU it is asked about with the
// same made-up monthly price, 7-day free trial and first-month introductory price, and never sells:
// a billing flow ends as cancelled by the user, unless the store holds a purchase of the flow's SKU
// (a test added it), which the flow then hands back. Every answer comes on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no context or listener, where Play Billing's build throws; ExpiryServer
         * builds a client this way.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // For tests: the store holds this purchase from now on.
    public static void addPurchaseForTests(Purchase purchase) {
        synchronized (purchases) {
            purchases.add(purchase);
        }
    }

    // For tests: the store holds no purchase again.
    public static void clearPurchasesForTests() {
        synchronized (purchases) {
            purchases.clear();
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Always OK for any feature, while Play Billing answers by what the device's Play Store
     * supports and reports a disconnected service before setup.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Ignores isReady and skuType and returns every held purchase, while Play Billing returns only
     * the asked type and reports a disconnected service before setup.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (purchases) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                if (sku == null || sku.isEmpty()) continue;
                JSONObject json = new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .put("title", sku)
                        .put("description", sku)
                        .put("price", "$9.99")
                        .put("price_amount_micros", 9990000L)
                        .put("price_currency_code", "USD")
                        .put("subscriptionPeriod", "P1M")
                        .put("freeTrialPeriod", "P7D")
                        .put("introductoryPrice", "$4.99")
                        .put("introductoryPriceCycles", 1)
                        .put("introductoryPricePeriod", "P1M");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> held = new ArrayList<>();
        for (Purchase purchase : queryPurchases(SkuType.SUBS).getPurchasesList()) {
            if (purchase.getSku().equals(params.skuDetails.getSku())) held.add(purchase);
        }
        BillingResult result = new BillingResult(held.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        post(() -> {
            if (listener != null) listener.onPurchasesUpdated(result, held.isEmpty() ? null : held);
        });
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
