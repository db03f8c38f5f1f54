/*
 * Callbacks through which the subscription interactor reports the outcome of each lookup, as a
 * success and a failure method per query. Failure methods receive user-facing text. onShowProgress
 * runs only when a request asks for it, while onHideProgress follows the results.
 */
package com.fenmelin.subscription;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface MySubscriptionFinishListener {
    void onValidationError(String message);
    void onSuccessOfGetPackages(List<String> openList);
    void onSuccessOfGetPackagesFromGoogle(List<SkuDetails> openList,boolean isFirstTimeSelected);
    /**
     * The coupon id comes first and the package id second.
     */
    void onSuccessOfGetPackageID(String couponID,String packageID);
    void onSuccessOfGetPackageIDFromID(List<String> packageIDList);
    void onFailureOfGetPackages(String message);
    void onFailureOfGetPackagesFromGoogle(String message);
    void onFailureOfGetPackageID(String message);
    void onFailureOfGetPackageIDFromID(String message);
    void onFailure(String message);
    void onShowProgress();
    void onHideProgress();
}
