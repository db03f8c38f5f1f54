/*
 * Asynchronous lookups behind the subscription screen: open plan ids, their billing details,
 * coupon validation, and a package's product ids. Each method returns at once and reports through
 * the listener it is given.
 */
package com.fenmelin.subscription;

import android.content.Context;

import java.util.List;

public interface MySubscriptionInteractor {

    void getPlans(Context context, boolean isShowProgressBar, MySubscriptionFinishListener listener);
    void getPackagesFromGoogle(Context context, List<String> openList, boolean isFirstTimeSelected, boolean isShowProgressBar, MySubscriptionFinishListener listener);
    void checkCouponCode(Context context, String couponCode, boolean isShowProgressBar, MySubscriptionFinishListener listener);
    void getPackageIDFromID(Context context, String packageID, boolean isShowProgressBar, MySubscriptionFinishListener listener);
}
