/*
 * Queries the Firebase Realtime Database and the application's PurchaseHelper for the subscription
 * screen, and hands each outcome to a MySubscriptionFinishListener. getPlans collects product ids
 * of open, active and undeleted packages, which a caller can pass to getPackagesFromGoogle for
 * their subscription details. checkCouponCode loads the signed-in user's coupon-use records and
 * then calls getAndCheckCouponCode. That method matches the entered code against coupons, and the
 * package id it reports can be passed to getPackageIDFromID for product ids. No state lives in the
 * class; each call captures its own list and listener in anonymous database or billing callbacks.
 */
package com.fenmelin.subscription;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.base.Constant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.service.PurchaseHelper;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MySubscriptionInteractorImpl implements MySubscriptionInteractor {

    @Override
    public void getPlans(Context context, boolean isShowProgressBar, final MySubscriptionFinishListener listener) {
        if (isShowProgressBar)
            listener.onShowProgress();

        // The server-side filter keeps only packages whose package_type equals the open type. The
        // constant is turned into a string, so it matches a stored string value.
        Query myRef = FirebaseDatabase.getInstance().getReference()
                .child("packages").orderByChild("package_type").equalTo(Constant.PACKAGE_TYPE_OPEN + "");

        // Captured by the listener below. addValueEventListener stays attached, so onDataChange
        // can run again when matching packages change, adding to this same list.
        final List<String> openList = new ArrayList<>();

        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A null value means no package matched the type filter. That is the only case
                // reported as failure; otherwise success is sent even with an empty list.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getChildrenCount() > 0) {
                        ArrayList<DataSnapshot> list = (ArrayList<DataSnapshot>) Utils.toList1(dataSnapshot.getChildren());
                        Debug.trace("DATA : " + dataSnapshot.getChildrenCount());
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                DataSnapshot ds = list.get(i);

                                // A package counts only if isdelete reads as the string 0 and
                                // package_status equals the active constant. Values are compared
                                // through toString, so a stored number 0 and a stored string "0"
                                // both pass. For example, isdelete 0 with an active status is
                                // kept, while isdelete 1 is skipped.
                                if (ds.hasChild("package_status") && ds.child("isdelete").getValue() != null && Objects.requireNonNull(ds.child("isdelete").getValue()).toString().equals("0") && ds.child("package_status").getValue() != null && Objects.requireNonNull(ds.child("package_status").getValue()).toString().equals(Constant.PACKAGE_STATUS_ACTIVE + "")) {
                                    if (ds.hasChild("package_id") && ds.child("package_id").getValue() != null) {
                                        openList.add(ds.child("package_id").getValue().toString());
                                    }
                                }
                            }
                        }
                    }
                    listener.onSuccessOfGetPackages(openList);
                } else {
                    listener.onFailureOfGetPackages("Subscription plans not found.");
                }
                // Runs after success and failure alike, whether or not onShowProgress was called
                // for this request.
                listener.onHideProgress();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Debug.trace(error.getMessage());
                listener.onFailureOfGetPackages(error.getMessage());
                listener.onHideProgress();
            }
        });
    }

    @Override
    public void getPackagesFromGoogle(Context context, List<String> openList, boolean isFirstTimeSelected, boolean isShowProgressBar, MySubscriptionFinishListener listener) {
        if (isShowProgressBar) {
            listener.onShowProgress();
        }
        // Uses the one PurchaseHelper held by the application instance.
        PurchaseHelper purchaseHelper = FuelogicsApplication.getInstance().purchaseHelper;
        // The ids are queried as subscription products; the answer arrives through the callback,
        // not as a return value.
        purchaseHelper.getSkuDetails(openList, BillingClient.SkuType.SUBS,
                new PurchaseHelper.SkuQueryResponseListener() {
                    @Override
                    public void onSkuQueryResponse(List<SkuDetails> skuDetails) {
                        // A null or empty result counts as failure, so the success callback always
                        // receives at least one SkuDetails.
                        if (skuDetails != null && skuDetails.size() > 0) {
                            Log.e(FuelogicsApplication.TAG, "onSkuQueryResponse: " + skuDetails.size());
                            Log.e(FuelogicsApplication.TAG, "onSkuQueryResponse: " + skuDetails.toString());
                            // isFirstTimeSelected is not read here; it is handed back unchanged
                            // with the details.
                            listener.onSuccessOfGetPackagesFromGoogle(skuDetails, isFirstTimeSelected);
                        } else {
                            listener.onFailureOfGetPackagesFromGoogle("Subscription Plans not found.");
                        }
                        listener.onHideProgress();
                    }
                });
    }

    @Override
    public void checkCouponCode(Context context, String couponCode, boolean isShowProgressBar, MySubscriptionFinishListener listener) {
        if (isShowProgressBar)
            listener.onShowProgress();

        // couponCode must not be null. An empty code fails at once, without any database query.
        if (!couponCode.isEmpty()) {
            // Loads every coupon-use record whose user_id equals the signed-in user's uid.
            // getCurrentUser must return a user here, so someone has to be signed in.
            Query myRef = FirebaseDatabase.getInstance().getReference()
                    .child("user_coupon_uses").orderByChild("user_id").equalTo(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // Single-value read: unlike the other queries in this class, this listener detaches
            // after its first result.
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Stays null when the user has no records, which getAndCheckCouponCode treats
                    // as no coupon used.
                    ArrayList<DataSnapshot> list = null;
                    if (dataSnapshot.getChildrenCount() > 0) {
                        list = (ArrayList<DataSnapshot>) Utils.toList1(dataSnapshot.getChildren());
                        Debug.trace("DATA : " + dataSnapshot.getChildrenCount());
                    }
                    // The coupon query starts only after the use records arrive, so the used list
                    // is complete before codes are compared.
                    getAndCheckCouponCode(context, couponCode, list, isShowProgressBar, listener);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Debug.trace(error.getMessage());
                    // Reports the generic invalid-code message rather than the database error.
                    listener.onFailureOfGetPackageID("Please enter valid discount code.");
                    listener.onHideProgress();
                }
            });
        } else {
            listener.onFailureOfGetPackageID("Please enter valid discount code.");
            listener.onHideProgress();
        }
    }

    /**
     * Looks up coupons whose coupon_code equals the entered code and picks one that is unused,
     * active and accepted by the date check. Several coupons may share a code. Each is checked in
     * turn, and every one that passes overwrites packageID and couponID, so the last passing
     * coupon wins.
     */
    public void getAndCheckCouponCode(Context context, String couponCode, ArrayList<DataSnapshot> usedCouponList, boolean isShowProgressBar, MySubscriptionFinishListener listener) {
        Query myRef1 = FirebaseDatabase.getInstance().getReference()
                .child("coupons").orderByChild("coupon_code").equalTo(couponCode);
        myRef1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    ArrayList<DataSnapshot> list = (ArrayList<DataSnapshot>) Utils.toList1(dataSnapshot.getChildren());
                    Debug.trace("DATA : " + dataSnapshot.getChildrenCount());
                    if (list.size() > 0) {
                        String packageID = "";
                        String couponID = "";
                        for (int i = 0; i < list.size(); i++) {
                            DataSnapshot ds = list.get(i);
                            // A coupon counts as used if any use record's coupon_id equals this
                            // coupon's id as strings. For example, a record with coupon_id 12
                            // marks the coupon whose id is 12. Every coupon needs an id child, or
                            // toString throws.
                            boolean alreadyUsed = false;
                            if (usedCouponList != null && usedCouponList.size() > 0) {
                                for (int j = 0; j < usedCouponList.size(); j++) {
                                    DataSnapshot ds1 = usedCouponList.get(j);
                                    if (ds1.hasChild("coupon_id") && ds1.child("coupon_id").getValue() != null && Objects.requireNonNull(ds1.child("coupon_id").getValue()).toString().equals(ds.child("id").getValue().toString())) {
                                        alreadyUsed = true;
                                        break;
                                    }
                                }
                            }

                            // The failure is sent for each used match, but the loop continues. A
                            // later matching coupon can therefore still lead to a success callback
                            // after it.
                            if (alreadyUsed) {
                                listener.onFailureOfGetPackageID("This discount code is already used. please try with another.");
                                listener.onHideProgress();
                            } else {
                                // Only coupons whose coupon_status equals the active constant go
                                // on to the date check.
                                if (ds.hasChild("coupon_status") && ds.child("coupon_status").getValue() != null && Objects.requireNonNull(ds.child("coupon_status").getValue()).toString().equals(Constant.COUPON_STATUS_ACTIVE + "")) {
                                    String startDate = "";
                                    if (ds.hasChild("coupon_start_date") && ds.child("coupon_start_date").getValue() != null) {
                                        // coupon_start_date is read as a numeric timestamp and
                                        // formatted as MM/dd/yyyy; a non-numeric value makes
                                        // Long.parseLong throw.
                                        startDate = DateFormatConversion.dateToStringConversion(DateFormatConversion.getDateFromTimestamp(Long.parseLong(ds.child("coupon_start_date").getValue().toString())), "MM/dd/yyyy") + "";
                                    }

                                    // Stays an empty string when the coupon has no end date, as
                                    // startDate does above.
                                    String endDate = "";
                                    if (ds.hasChild("coupon_end_date") && ds.child("coupon_end_date").getValue() != null) {
                                        endDate = DateFormatConversion.dateToStringConversion(DateFormatConversion.getDateFromTimestamp(Long.parseLong(ds.child("coupon_end_date").getValue().toString())), "MM/dd/yyyy") + "";
                                    }

                                    // Both formatted dates must be valid strings per
                                    // StringChecker, and isCurrentDateBetweenTwo must return true
                                    // for them with the MM/dd/yyyy pattern.
                                    if (StringChecker.isValidString(StringChecker.getValidData(startDate)) && StringChecker.isValidString(StringChecker.getValidData(endDate)) && DateFormatConversion.isCurrentDateBetweenTwo(StringChecker.getValidData(startDate), StringChecker.getValidData(endDate), "MM/dd/yyyy")) {
                                        // A passing coupon also needs a non-empty package_id; only
                                        // then are both ids taken.
                                        if (ds.hasChild("package_id") && ds.child("package_id").getValue() != null && StringChecker.isValidString(ds.child("package_id").getValue().toString())) {
                                            packageID = ds.child("package_id").getValue().toString() + "";
                                            Debug.trace("Discount Package : " + ds.child("package_id").getValue().toString());
                                            couponID = ds.child("id").getValue().toString() + "";
                                        }
                                    }
                                }
                            }
                        }
                        // Success depends only on whether some coupon set packageID, so it is
                        // decided once, after every match has been checked.
                        if (StringChecker.isValidString(packageID)) {
                            listener.onSuccessOfGetPackageID(couponID, packageID);
                            listener.onHideProgress();
                        } else {
                            listener.onFailureOfGetPackageID("Please enter valid discount code.");
                            listener.onHideProgress();
                        }
                    } else {
                        listener.onFailureOfGetPackageID("Please enter valid discount code.");
                        listener.onHideProgress();
                    }
                } else {
                    // No coupon has this code.
                    listener.onFailureOfGetPackageID("Please enter valid discount code.");
                    listener.onHideProgress();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error1) {
                Debug.trace(error1.getMessage());
                listener.onFailureOfGetPackageID(error1.getMessage());
                listener.onHideProgress();
            }
        });
    }

    @Override
    public void getPackageIDFromID(Context context, String packageID, boolean isShowProgressBar, MySubscriptionFinishListener listener) {
        if (isShowProgressBar)
            listener.onShowProgress();

        Query myRef = FirebaseDatabase.getInstance().getReference()
                .child("packages").orderByChild("id").equalTo(packageID);

        // Captured by the listener, which stays attached and may run again on later changes.
        final List<String> discountSkuList = new ArrayList<>();
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    ArrayList<DataSnapshot> list = (ArrayList<DataSnapshot>) Utils.toList1(dataSnapshot.getChildren());
                    Debug.trace("DATA : " + dataSnapshot.getChildrenCount());
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            DataSnapshot ds = list.get(i);

                            if (ds.hasChild("package_status") && ds.child("package_status").getValue() != null && Objects.requireNonNull(ds.child("package_status").getValue()).toString().equals(Constant.PACKAGE_STATUS_ACTIVE + "")) {
                                if (ds.hasChild("package_id") && ds.child("package_id").getValue() != null) {
                                    discountSkuList.add(ds.child("package_id").getValue().toString());
                                }
                            }
                        }
                    }
                    // Unlike getPlans, an empty filtered list is reported as failure, so each
                    // success carries at least one product id.
                    if (discountSkuList.size() > 0) {
                        listener.onSuccessOfGetPackageIDFromID(discountSkuList);
                    } else {
                        listener.onFailureOfGetPackageIDFromID("Subscription package not found with entered discount code.");

                    }
                } else {
                    listener.onFailureOfGetPackageIDFromID("Subscription package not found with entered discount code.");
                }
                // Runs after both outcomes, whatever isShowProgressBar was.
                listener.onHideProgress();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Debug.trace(error.getMessage());
                listener.onFailureOfGetPackageIDFromID(error.getMessage());
                listener.onHideProgress();
            }
        });
    }
}
