package com.fenmelin.subscription;

import android.content.Context;

import java.util.List;

/**
 * Entry points the screen calls to start its four lookups. Results return through the view;
 * isShowProgressBar decides whether progress is shown first.
 */
public interface MySubscriptionPresenter {
    void getPlans(Context context, boolean isShowProgressBar);
    void getPackagesFromGoogle(Context context, List<String> openList, boolean isFirstTimeSelected, boolean isShowProgressBar);
    void checkCouponCode(Context context, String couponCode, boolean isShowProgressBar);
    void getPackageIDFromID(Context context, String packageID, boolean isShowProgressBar);
}
