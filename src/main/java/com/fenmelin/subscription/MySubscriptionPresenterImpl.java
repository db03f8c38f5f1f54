/*
 * Connects MySubscriptionView to MySubscriptionInteractorImpl. Each request method passes its
 * arguments straight through and registers this object as the listener, and each listener callback
 * forwards to the matching view method. onShowProgress and onHideProgress become showProgress and
 * hideProgress. The presenter keeps no state beyond its two collaborators, so results reach the
 * view in whatever order the queries answer.
 */
package com.fenmelin.subscription;

import android.content.Context;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class MySubscriptionPresenterImpl implements MySubscriptionPresenter, MySubscriptionFinishListener{
    /**
     * Created in the constructor rather than passed in, so every presenter uses
     * MySubscriptionInteractorImpl.
     */
    private MySubscriptionInteractor signUpInteractor;
    /**
     * Receives every result and is called without null checks, so it must be non-null.
     */
    private MySubscriptionView mySubscriptionView;

    public MySubscriptionPresenterImpl(MySubscriptionView mySubscriptionView) {
        this.mySubscriptionView = mySubscriptionView;
        this.signUpInteractor = new MySubscriptionInteractorImpl();
    }

    @Override
    public void getPlans(Context context, boolean isShowProgressBar) {
        // Passing this as the listener routes the interactor's callbacks into the methods below.
        signUpInteractor.getPlans(context, isShowProgressBar,this);
    }

    @Override
    public void getPackagesFromGoogle(Context context, List<String> openList, boolean isFirstTimeSelected, boolean isShowProgressBar) {
        signUpInteractor.getPackagesFromGoogle(context, openList, isFirstTimeSelected, isShowProgressBar,this);
    }

    @Override
    public void checkCouponCode(Context context, String couponCode, boolean isShowProgressBar) {
        signUpInteractor.checkCouponCode(context,couponCode,isShowProgressBar,this);
    }

    @Override
    public void getPackageIDFromID(Context context, String packageID, boolean isShowProgressBar) {
        signUpInteractor.getPackageIDFromID(context,packageID,isShowProgressBar,this);
    }

    @Override
    public void onValidationError(String message) {
        mySubscriptionView.onValidationError(message);
    }

    @Override
    public void onSuccessOfGetPackages(List<String> openList) {
        mySubscriptionView.onSuccessOfGetPackages(openList);
    }

    @Override
    public void onSuccessOfGetPackagesFromGoogle(List<SkuDetails> openList, boolean isFirstTimeSelected) {
        mySubscriptionView.onSuccessOfGetPackagesFromGoogle(openList,isFirstTimeSelected);
    }

    @Override
    public void onSuccessOfGetPackageID(String couponID, String packageID) {
        mySubscriptionView.onSuccessOfGetPackageID(couponID,packageID);
    }

    @Override
    public void onSuccessOfGetPackageIDFromID(List<String> packageIDList) {
        mySubscriptionView.onSuccessOfGetPackageIDFromID(packageIDList);
    }

    @Override
    public void onFailureOfGetPackages(String message) {
        mySubscriptionView.onFailureOfGetPackages(message);
    }

    @Override
    public void onFailureOfGetPackagesFromGoogle(String message) {
        mySubscriptionView.onFailureOfGetPackagesFromGoogle(message);
    }

    @Override
    public void onFailureOfGetPackageID(String message) {
        // Can run several times for one coupon check, once for each already-used match.
        mySubscriptionView.onFailureOfGetPackageID(message);
    }

    @Override
    public void onFailureOfGetPackageIDFromID(String message) {
        mySubscriptionView.onFailureOfGetPackageIDFromID(message);
    }

    @Override
    public void onFailure(String message) {
        mySubscriptionView.onFailure(message);
    }

    @Override
    public void onShowProgress() {
        mySubscriptionView.showProgress();
    }

    @Override
    public void onHideProgress() {
        // May run more than once per request, since the coupon check can report more than once.
        mySubscriptionView.hideProgress();
    }
}
