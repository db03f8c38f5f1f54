/*
 * Wraps a Play Billing client for the app: it connects, queries products and owned purchases,
 * starts purchase and subscription-change flows, acknowledges purchases, and turns ISO 8601 period
 * codes into day counts or labels. Requests that need the service go through
 * executeServiceRequest, which runs them at once when mIsServiceConnected is true and otherwise
 * hands them to startConnection as its success callback. Purchase results come back through one
 * listener registered with the client at construction. That listener forwards to whichever
 * PurchaseUpdatedListener the field holds at that moment, so the latest launch call decides who
 * hears the outcome.
 */
package com.fenmelin.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fenmelin.utils.Debug;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PurchaseHelper {

    private String TAG = "PurchaseHelper";

    private BillingClient mBillingClient;
    private Context context;
    /**
     * Set true only when setup returns OK and false on disconnect; executeServiceRequest reads it
     * to choose between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected;
    /**
     * Read at callback time by the lambda from getPurchaseUpdatedListener, so replacing it in a
     * launch method redirects later purchase updates to the new listener.
     */
    private PurchaseUpdatedListener purchasesUpdatedListener;
    /**
     * Written only on a successful setup, so until then it holds the int default of zero.
     */
    private int billingSetupResponseCode;

    public static final int SUBSCRIPTION_RECOVERED = 1;
    public static final int SUBSCRIPTION_RENEWED = 2;
    public static final int SUBSCRIPTION_CANCELED = 3;
    public static final int SUBSCRIPTION_PURCHASED = 4;
    public static final int SUBSCRIPTION_ON_HOLD = 5;
    public static final int SUBSCRIPTION_IN_GRACE_PERIOD = 6;
    public static final int SUBSCRIPTION_RESTARTED = 7;
    public static final int SUBSCRIPTION_PRICE_CHANGE_CONFIRMED = 8;
    public static final int SUBSCRIPTION_DEFERRED = 9;
    public static final int SUBSCRIPTION_PAUSED = 10;
    public static final int SUBSCRIPTION_PAUSE_SCHEDULE_CHANGED = 11;
    public static final int SUBSCRIPTION_REVOKED = 12;
    public static final int SUBSCRIPTION_EXPIRED = 13;

    public PurchaseHelper(Context context, PurchaseUpdatedListener purchaseUpdatedListener) {
        this.context = context;
        // The forwarding lambda is built before the next line assigns the field; this works
        // because the lambda reads the field only when an update arrives.
        mBillingClient = BillingClient.newBuilder(context).setListener(getPurchaseUpdatedListener()).enablePendingPurchases().build();
        this.purchasesUpdatedListener = purchaseUpdatedListener;
    }

    /**
     * Connects asynchronously; onSuccessRequest runs on the library's callback only when setup
     * returns OK. On any other code the request is dropped and the flag keeps its old value, so a
     * caller waiting on that request hears nothing.
     */
    public void startConnection(Runnable onSuccessRequest) {

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    billingSetupResponseCode = billingResult.getResponseCode();
                    if (onSuccessRequest != null) {
                        onSuccessRequest.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest reconnect before calling
                // the client.
                mIsServiceConnected = false;
                Log.e(TAG, "onBillingServiceDisconnected: ");
            }
        });
    }

    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }

    /**
     * The client is released and dropped only when it is ready; a client that never connected is
     * kept as it is.
     */
    public void endConnection() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Builds a Runnable meant for startConnection; run from there it fires only after a successful
     * setup, so the code passed on is the OK code stored at that point.
     */
    public Runnable getServiceConnectionRequest(final ServiceConnectedListener serviceConnectedListener) {
        return () -> {
            if (serviceConnectedListener != null) {
                serviceConnectedListener.onServiceConnected(billingSetupResponseCode);
            }
        };
    }

    /**
     * Synchronous check on the client; a non-OK code is logged and reported as false.
     */
    public boolean isSubscriptionSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "isSubscriptionSupported() got an error response: " + billingResult.getResponseCode());
        }

        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    private boolean isInAppSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.SkuType.INAPP);

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "isInAppSupported() got an error response: " + billingResult);
        }

        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * queryPurchases answers at once inside the queued request; the list goes to the listener
     * without checking the result's response code, and a null listener just drops it.
     */
    public void getPurchasedItems(String skuType, final PurchaseHistoryListener purchaseHistoryListener) {

        executeServiceRequest(() -> {
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);

            if (purchaseHistoryListener != null) {
                purchaseHistoryListener.onPurchasehistoryResponse(purchasesResult.getPurchasesList());
            }
        });
    }

    /**
     * Returns the subscriptions the store holds for this account, at once and without connecting;
     * the caller picks productId's purchase out of the list.
     */
    public Purchase.PurchasesResult earlierSubscription(String productId) {
        Debug.trace(TAG, "earlierSubscription: " + productId);
        return mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
    }

    /**
     * The listener is called only for an OK result with a non-null list; on any other result, or
     * if the connection fails, it is never called, so callers must not block waiting for it.
     */
    public void getSkuDetails(List<String> skuLists, String skuType, final SkuQueryResponseListener skuQueryResponseListener) {

        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setType(skuType)
                    .setSkusList(skuLists)
                    .build();

            mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                Log.e(TAG, "getSkuDetails: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null) {
                    if (skuQueryResponseListener != null) {
                        skuQueryResponseListener.onSkuQueryResponse(skuDetailsList);
                    }
                }

            });

        });
    }

    /**
     * Storing the listener first means the purchase outcome, delivered later through the client's
     * PurchasesUpdatedListener, reaches this caller; the immediate result of launchBillingFlow is
     * not examined.
     */
    public void launchBillingFLow(Activity activity, SkuDetails skuDetails, PurchaseUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;

        executeServiceRequest(() -> {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            mBillingClient.launchBillingFlow(activity, billingFlowParams);
        });
    }

    /**
     * Starts a flow that replaces the old subscription with newSkuDetails; the old SKU and its
     * purchase token identify what is replaced, and the outcome arrives through
     * purchasesUpdatedListener as in launchBillingFLow.
     */
    public void launchUpdateBillingFLow(Activity activity, SkuDetails oldSkuDetails, String oldSkuPurchaseToken, SkuDetails newSkuDetails,PurchaseUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;

        executeServiceRequest(() -> {

            int replaceSkusProrationMode = BillingFlowParams.ProrationMode.UNKNOWN_SUBSCRIPTION_UPGRADE_DOWNGRADE_POLICY;

            if ((oldSkuDetails.getOriginalPriceAmountMicros() > newSkuDetails.getOriginalPriceAmountMicros()) ||
                    oldSkuDetails.getOriginalPriceAmountMicros() < newSkuDetails.getOriginalPriceAmountMicros() ||
                    oldSkuDetails.getOriginalPriceAmountMicros() == newSkuDetails.getOriginalPriceAmountMicros()) {
                replaceSkusProrationMode = BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION;
            }

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(newSkuDetails)
                    .setOldSku(oldSkuDetails.getSku(), oldSkuPurchaseToken)
                    .setReplaceSkusProrationMode(replaceSkusProrationMode)
                    .build();
            mBillingClient.launchBillingFlow(activity, billingFlowParams);
        });
    }

    public void getRefreshToken(Context context, String AcknowledgePurchaseToken) {

    }

    /**
     * Routed through executeServiceRequest, so an acknowledgement made while disconnected waits
     * for a reconnect; the library's response goes straight to listener, which is never called if
     * reconnecting fails.
     */
    public void AcknowledgePurchase(final AcknowledgePurchaseParams acknowledgePurchaseParams, final AcknowledgePurchaseResponseListener listener) {
        executeServiceRequest(() -> {
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);

        });
    }

    /**
     * Opens the Play account subscriptions page for this app's package with ACTION_VIEW;
     * startActivity throws ActivityNotFoundException if nothing on the device handles the URL.
     */
    public void gotoManageSubscription(Activity activity) {
        String url = "https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName();
        String packagename = activity.getPackageName();
        Log.d(TAG, "gotoManageSubscription: "+packagename);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * The returned lambda is the single listener given to the client; it forwards every update, or
     * does nothing when no listener is stored.
     */
    private PurchasesUpdatedListener getPurchaseUpdatedListener() {
        return (billingResult, list) -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
            }
        };
    }

    public PurchaseUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    /**
     * A request made while disconnected is not run now but becomes the success callback of
     * startConnection, so it runs later on the library's callback, or never if setup fails.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, try to reconnect 1 time.
            startConnection(runnable);
        }
    }

    /**
     * Receives the setup code from the runnable built by getServiceConnectionRequest.
     */
    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    public interface SkuQueryResponseListener {
        void onSkuQueryResponse(List<SkuDetails> skuDetailsList);
    }

    /**
     * Receives the current purchases list that getPurchasedItems reads through queryPurchases.
     */
    public interface PurchaseHistoryListener {
        void onPurchasehistoryResponse(List<Purchase> purchaseHistoryRecordList);
    }

    public interface PurchaseUpdatedListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list);

    }

    public boolean ismIsServiceConnected() {
        return mIsServiceConnected;
    }

    /**
     * Overrides the flag directly; setting it true without a live connection makes
     * executeServiceRequest call the client without reconnecting.
     */
    public void setmIsServiceConnected(boolean mIsServiceConnected) {
        this.mIsServiceConnected = mIsServiceConnected;
    }

    /**
     * Adds up Y as 365 days, W as 7 and D as 1 from an ISO 8601 period. The input must not be
     * null, because Pattern.matcher throws on null; a string not starting with P matches nothing
     * and gives 0.
     */
    public int getFreeTrialDays(String freeTrialPeriodDays) {
        // Regex for ISO8601
        // ISO 8601 eg: P1Y2M10W15D
        int freeTrialDays = 0;
        // Each unit has alternative groups for different digit counts. Because of the ^ anchor,
        // find succeeds at most once, so the loop body runs no more than one time. Example P3D:
        // the three- and two-digit D groups fail, group 13 matches 3D and group 14 gives 3.
        Pattern pattern = Pattern.compile("^P((\\d\\d)*Y)?((\\d)*Y)?((\\d\\d)*W)?((\\d)*W)?((\\d\\d\\d)*D)?((\\d\\d)*D)?((\\d)*D)?");
        Matcher matcher = pattern.matcher(freeTrialPeriodDays);

        while (matcher.find()) {

            if (matcher.group(1) != null && matcher.group(2) != null) {
                Debug.trace("MATCH", "1 : " + Integer.valueOf(matcher.group(2)));
                // Example P10Y: group 1 matches 10Y and group 2 captures 10, giving 3650 days.
                freeTrialDays += (Integer.valueOf(matcher.group(2))) * 365;
            }

            if (matcher.group(3) != null && matcher.group(4) != null) {
                Debug.trace("MATCH", "3 : " + Integer.valueOf(matcher.group(4)));
                // Example P1Y: group 1 fails on a single digit, so group 3 matches and group 4
                // captures 1, giving 365.
                freeTrialDays += (Integer.valueOf(matcher.group(4))) * 365;
            }

            if (matcher.group(5) != null && matcher.group(6) != null) {
                Debug.trace("MATCH", "5 : " + Integer.valueOf(matcher.group(6)));
                freeTrialDays += (Integer.valueOf(matcher.group(6))) * 7;
            }

            if (matcher.group(7) != null && matcher.group(8) != null) {
                Debug.trace("MATCH", "7 : " + Integer.valueOf(matcher.group(8)));
                // Example P1W: group 7 matches 1W and group 8 captures 1, adding 7.
                freeTrialDays += (Integer.valueOf(matcher.group(8))) * 7;
            }

            if (matcher.group(9) != null && matcher.group(10) != null) {
                Debug.trace("MATCH", "9 : " + Integer.valueOf(matcher.group(10)));
                freeTrialDays += (Integer.valueOf(matcher.group(10)));
            }

            if (matcher.group(11) != null && matcher.group(12) != null) {
                Debug.trace("MATCH", "11 : " + Integer.valueOf(matcher.group(12)));
                // Example P14D: the three-digit group fails, group 11 matches 14D and group 12
                // adds 14.
                freeTrialDays += (Integer.valueOf(matcher.group(12)));
            }

            if (matcher.group(13) != null && matcher.group(14) != null) {
                Debug.trace("MATCH", "13 : " + Integer.valueOf(matcher.group(14)));
                freeTrialDays += (Integer.valueOf(matcher.group(14)));
            }
        }

        return freeTrialDays;
    }

    /**
     * Maps only the six listed period codes to labels; null, empty, or any other code such as P2W
     * gives an empty string.
     */
    public String getSubscriptionDays(String period) {
        if (period != null && !period.isEmpty()) {
            switch (period) {
                case "P1W":
                    return "week";
                case "P4W":
                    return "4-week";
                case "P1M":
                    return "month";
                case "P3M":
                    return "3-month";
                case "P6M":
                    return "6-month";
                case "P1Y":
                    return "year";
            }
        }
        return "";
    }
}
