/*
 * Screen-side receiver of subscription results. The presenter forwards each interactor callback
 * here one to one, and the failure methods receive user-facing text.
 */
package com.fenmelin.subscription;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface MySubscriptionView {

    void onValidationError(String message);
    void onSuccessOfGetPackages(List<String> openList);
    /**
     * isFirstTimeSelected is the same flag the screen passed to getPackagesFromGoogle.
     */
    void onSuccessOfGetPackagesFromGoogle(List<SkuDetails> openList,boolean isFirstTimeSelected);
    void onSuccessOfGetPackageID(String couponID, String packageID);
    void onSuccessOfGetPackageIDFromID(List<String> packageIDList);
    void onFailureOfGetPackages(String message);
    void onFailureOfGetPackagesFromGoogle(String message);
    void onFailureOfGetPackageID(String message);
    void onFailureOfGetPackageIDFromID(String message);
    void onFailure(String message);
    void showProgress();
    void hideProgress();
}
