/*
 * Shows the subscription plans a user can switch to, applies discount coupons, and replaces the
 * current Google Play subscription with the chosen plan. onCreate reads the cached subscription
 * state from preferences, and getPlans asks the presenter for the server's plan ids.
 * onSuccessOfGetPackages adds the owned id and asks Play for SkuDetails, then
 * onSuccessOfGetPackagesFromGoogle marks the owned plan, appends a synthetic "cancel" row and
 * refreshes the adapter. The coupon path runs checkCouponCodeValid, onSuccessOfGetPackageID,
 * getPackageIDFromID and onSuccessOfGetPackageIDFromID, then swaps in the discounted list. Save
 * runs the update billing flow, acknowledgement, a backend expiry lookup and a Firebase write, in
 * that order. The activity and the adapter share lastCheckedPosition as an index into
 * skuDetailsList.
 */
package com.fenmelin.subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.api.ApiList;
import com.fenmelin.api.DataObserver;
import com.fenmelin.api.RestClient;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.signup.termsconditions.TermsAndConditions;
import com.fenmelin.utils.ButtonHelveticaLight;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.EditTextHelveticaLight;
import com.fenmelin.utils.RadioButtonHelveticaLight;
import com.fenmelin.utils.TextViewHelveticaLight;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySubscriptionActivity extends BaseActivity implements View.OnClickListener, MySubscriptionView {

    @BindView(R.id.btnCancel)
    ButtonHelveticaLight btnCancel;

    @BindView(R.id.btnSave)
    ButtonHelveticaLight btnSave;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvlblTerms)
    TextViewHelveticaLight tvlblTerms;

    @BindView(R.id.etDiscountCode)
    EditTextHelveticaLight etDiscountCode;

    @BindView(R.id.recyclerView_plans)
    RecyclerView recyclerView_plans;

    @BindView(R.id.btnApply)
    ButtonHelveticaLight btnApply;

    @BindView(R.id.ivApply)
    AppCompatImageView ivApply;


    @BindView(R.id.tvlblRenew)
    TextViewHelveticaLight tvlblRenew;

    @BindView(R.id.tvlblCouponCode)
    TextViewHelveticaLight tvlblCouponCode;

    MySubscriptionPresenter presenter;

    PlansAdapterRecycle plansAdapterRecycle;


    /**
     * Obtained once in onCreate and used in onResume to log a screen view each time the screen
     * comes to the front.
     */
    private Tracker mTracker;                 //google analytics

    /**
     * SkuDetails of the plan the user already owns, set only when isPurchased is true and the
     * owned id is found in the Play result; while it is null, Save does nothing for a valid
     * selection.
     */
    SkuDetails purchasedSubscription;
    /**
     * Replaced in full by every Play query, and the same list is then handed to the adapter, so
     * row positions and lastCheckedPosition both index this list.
     */
    List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Index of the selected row; NO_POSITION means nothing is selected, and Save rejects that with
     * an alert.
     */
    private int lastCheckedPosition = RecyclerView.NO_POSITION;
    /**
     * Fields from here to coupon_code are loaded from preferences in onCreate;
     * storeSubscriptionToFB writes new preference values but leaves these fields unchanged.
     */
    boolean isPurchased = false;
    boolean isCanceled = false;
    String subscription_id = "";
    String purchase_token = "";
    /**
     * When no linked token is cached, Save copies purchase_token into this field before it
     * launches the update flow.
     */
    String original_purchase_token = "";
    String expiry_time = "";
    String coupon_code = "";
    /**
     * The server's plan ids plus the owned id; reloaded from Play with no discount when an applied
     * coupon is cancelled.
     */
    List<String> openSkuList = new ArrayList<>();
    /**
     * Discounted plan ids returned for a valid coupon; replaced on each successful lookup.
     */
    List<String> discountSkuList = new ArrayList<>();

    /**
     * Id of the last validated coupon; written into the user_coupon_uses record after a coupon
     * purchase.
     */
    String couponId = "";

    /**
     * Set only in onSuccessOfGetPackagesFromGoogle and in the Apply button's cancel branch; while
     * it is true, Apply acts as a cancel button and the code field is locked.
     */
    boolean isCouponCodeApplied=false;      //to check Coupon Code applied for discount

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysubscription);

        presenter = new MySubscriptionPresenterImpl(this);

        // Obtain the shared Tracker instance.
        FuelogicsApplication app = (FuelogicsApplication) getApplication();
        mTracker = app.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        // Preferences must be read before initializeViewControler, which builds the renew label
        // and the coupon label from these values.
        isPurchased = getBooleanValueIntoPref(this, "is_purchased");
        isCanceled = getBooleanValueIntoPref(this, "is_canceled");
        subscription_id = getStringValueIntoPref(this, "subscription_id");
        purchase_token = getStringValueIntoPref(this, "purchase_token");
        expiry_time = getStringValueIntoPref(this, "subscription_expiry_time");
        original_purchase_token = getStringValueIntoPref(this, "linkedPurchaseToken");
        coupon_code = getStringValueIntoPref(this, "couponCode");
        // Binding must come before the initialize calls, because they touch the bound views.
        ButterKnife.bind(this);
        initializeActionBar();
        initializeViewControler();

        // Starts the asynchronous load; the plan list stays empty until the presenter callbacks
        // arrive.
        getPlans();
    }



    //Initialize Action Bar
    private void initializeActionBar() {
        // Hides the default title and icon and shows a custom bar with a centred logo, a back
        // button, today's date and a hidden menu button.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background));
        final ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
                R.layout.view_action_bar, null);
        ImageView tvTitleCenter = (ImageView) actionBarLayout
                .findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = (ImageButton) actionBarLayout
                .findViewById(R.id.ibMenu);
        ImageButton ibBack = (ImageButton) actionBarLayout
                .findViewById(R.id.ibBack);
        TextView tvDate = (TextView) actionBarLayout.findViewById(R.id.tvDate);

        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibBack.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.INVISIBLE);

        // The date is formatted as weekday, month and day, then upper-cased.
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());


        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
    }

    //Initialize view
    private void initializeViewControler() {


        // expiry_time holds epoch milliseconds as text, so the empty check keeps Long.parseLong
        // from being called on an empty string.
        if(!expiry_time.isEmpty()){
        // The cached cancel flag chooses the wording: "will end" for a cancelled plan, "will
        // auto-renew" otherwise.
        if (isCanceled) {
            tvlblRenew.setText("Your subscription will end\non:" + DateFormatConversion.millisecondsToStringDateFormat(Long.parseLong(expiry_time), "MMM dd, yyyy").toUpperCase());
        } else {
            tvlblRenew.setText("Your subscription will auto-renew\non:" + DateFormatConversion.millisecondsToStringDateFormat(Long.parseLong(expiry_time), "MMM dd, yyyy").toUpperCase());
        }
        }

        // A coupon label appears only when a coupon was cached from an earlier purchase.
        if (!coupon_code.isEmpty()) {
            tvlblCouponCode.setVisibility(View.VISIBLE);
            tvlblCouponCode.setText("Applied Coupon Code:- " + coupon_code);
        } else {
            tvlblCouponCode.setVisibility(View.GONE);
        }

        // use a linear layout manager
        recyclerView_plans.setLayoutManager(new LinearLayoutManager(this));
        //create the plans adapter and set it to the RecyclerView
        plansAdapterRecycle = new PlansAdapterRecycle(skuDetailsList);
        // The adapter starts with the current, still empty list; refreshList later swaps in each
        // new list.
        recyclerView_plans.setAdapter(plansAdapterRecycle);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvlblTerms.setOnClickListener(this);

        // All three callbacks are empty, so typing has no effect until Apply is pressed.
        etDiscountCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Apply is a toggle. With a coupon applied it undoes the coupon: it unlocks and
                // clears the field, resets the button, clears the selection and reloads the
                // ordinary plan list without the discount.
                if(isCouponCodeApplied){
                    isCouponCodeApplied=false;
                    setEnabledOfDiscountCode(true);
                    etDiscountCode.setText("");
                    setApplyBtnText(true);
                    lastCheckedPosition=RecyclerView.NO_POSITION;
                    getPackagesFromGooglePlay(openSkuList, false);
                }
            else {
                // Otherwise a non-empty code is sent for validation, and an empty field shows an
                // alert.
                if (StringChecker.getValidData(etDiscountCode).length() > 0) {
                    checkCouponCodeValid(StringChecker.getValidData(etDiscountCode));
                }
                else
                    showAlertDialog(MySubscriptionActivity.this, getResources().getString(R.string.please_enter_discount_code), false, null);

            }
            }
        });

    }

    /**
     * true gives the blue Apply state with ivApply hidden; false gives the gray Cancel state with
     * ivApply shown.
     */
    public void setApplyBtnText(boolean isApply) {
        if (isApply) {
            btnApply.setText(R.string.apply);
            btnApply.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            ivApply.setVisibility(View.GONE);
        } else {
            btnApply.setText(R.string.cancel);
            btnApply.setBackgroundColor(getResources().getColor(R.color.colorGray));
            ivApply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the keyboard, so each state change closes it.
     */
    public void setEnabledOfDiscountCode(boolean isEnabled){
        hideKeyboard();
        etDiscountCode.setEnabled(isEnabled);
    }

    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(MySubscriptionActivity.this, false);
    }

    /**
     * Resets openSkuList so that onSuccessOfGetPackages fills it fresh from the server.
     */
    public void getPlans() {
        openSkuList = new ArrayList<>();
        presenter.getPlans(MySubscriptionActivity.this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSave:
                // Every Save path below needs a selected row.
                if (lastCheckedPosition != RecyclerView.NO_POSITION) {
                    // The synthetic cancel row starts no billing; it opens the Play subscriptions
                    // page for this app, with the app's package name put into the page address.
                    if (skuDetailsList.get(lastCheckedPosition).getSku().equals("cancel")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=packageName".replace("packageName", MySubscriptionActivity.this.getPackageName())
                        )));
                    } else if (skuDetailsList.get(lastCheckedPosition).getSku().equals(subscription_id)) {
                        // Choosing the plan already owned is rejected, because there is nothing to
                        // replace.
                        showAlertDialog(MySubscriptionActivity.this, "This package is already subscribed.", false, null);
                    } else if (!isCouponCodeApplied && etDiscountCode.getText().toString().length()>0) {
                        // A typed but unapplied coupon blocks the purchase, so the user either
                        // applies the code or clears it before buying from the undiscounted list.
                        showAlertDialog(MySubscriptionActivity.this, "Please apply discount coupon first or clear discount coupon.", false, null);
                    } else {
                        // Only an existing subscription can be replaced here; with no owned plan
                        // found, the click does nothing and no spinner is shown.
                        if (purchasedSubscription != null) {
                            SkuDetails newSkuDetails = skuDetailsList.get(lastCheckedPosition);
                            showSpinner(MySubscriptionActivity.this);

                            if (original_purchase_token.isEmpty()) {
                                original_purchase_token = purchase_token;
                            }

                            // Asks the purchase helper to replace purchasedSubscription,
                            // identified by purchase_token, with the selected plan; the lambda
                            // receives the billing result and the new purchases.
                            FuelogicsApplication.getInstance().purchaseHelper.
                                    launchUpdateBillingFLow(
                                            MySubscriptionActivity.this,
                                            purchasedSubscription,
                                            purchase_token,
                                            newSkuDetails, (billingResult, list) -> {
                                        // Each failure branch hides the spinner shown above, so
                                        // the spinner never stays up after an error or an empty
                                        // result.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            if (list != null && list.size() > 0) {
                                                // Only the first returned purchase is handled.
                                                Purchase purchase = list.get(0);
                                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                        AcknowledgePurchaseParams.newBuilder()
                                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                                .build();

                                                // The new purchase is acknowledged, as Play Billing
                                                // expects, before the expiry is fetched; only an OK
                                                // acknowledgement goes on to the backend call.
                                                FuelogicsApplication.getInstance().purchaseHelper.AcknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> {
                                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        getPurchaseExpiryDate(purchase, newSkuDetails);

                                                    } else {
                                                        hideSpinner();
                                                    }
                                                });
                                            } else {
                                                hideSpinner();
                                            }
                                        } else {
                                            hideSpinner();
                                        }
                                    });
                        }
                    }
                } else {
                    showAlertDialog(MySubscriptionActivity.this, "Please select plan for purchase.", false, null);
                }
                break;
            case R.id.tvlblTerms:
                startActivity(new Intent(MySubscriptionActivity.this, TermsAndConditions.class));
                break;

        }
    }


    /**
     * The presenter validates the code; success arrives in onSuccessOfGetPackageID and failure in
     * onFailureOfGetPackageID.
     */
    public void checkCouponCodeValid(String coupon_code){
        presenter.checkCouponCode(MySubscriptionActivity.this,coupon_code,true);
    }

    /**
     * isCouponApplied is passed through the presenter and comes back in
     * onSuccessOfGetPackagesFromGoogle, which uses it to choose between coupon mode and normal
     * mode for the result.
     */
    public void getPackagesFromGooglePlay(List<String> packageGroup, boolean isCouponApplied) {
        presenter.getPackagesFromGoogle(MySubscriptionActivity.this, packageGroup, isCouponApplied, true);
    }

    // UI for plans
    public class PlansAdapterRecycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * After refreshList this is the activity's own skuDetailsList, so changes to either list
         * show in both.
         */
        private List<SkuDetails> skuDetails;

        PlansAdapterRecycle(List<SkuDetails> plans) {
            this.skuDetails = plans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.row_subscription_plans, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // The local variable declared below hides this field inside the block.
                if (skuDetails.size() != 0) {
                    SkuDetails skuDetails = this.skuDetails.get(position);
                    // A real plan shows its price per period. For example, a price of "$4.99"
                    // gives "$4.99/" followed by the text the helper returns for the period, then
                    // "(auto-renewal)".
                    if (!skuDetails.getSku().equals("cancel")) {
                        String firstPriceText = skuDetails.getPrice() + "/" + FuelogicsApplication.getInstance().purchaseHelper.getSubscriptionDays(skuDetails.getSubscriptionPeriod());
                        viewHolder.rbPlan.setText(Html.fromHtml("<b>" + firstPriceText + "</b> (auto-renewal)"));
                    } else {
                        viewHolder.rbPlan.setText(Html.fromHtml("<b>Cancel:</b> Your subscription will end on the date above and will NOT auto-renew."));
                    }

                }
                // The checked state always comes from lastCheckedPosition and never from the
                // recycled view, so a reused row can't keep a stale check.
                viewHolder.rbPlan.setChecked(position == lastCheckedPosition);
            }
        }

        @Override
        public int getItemCount() {
            return skuDetails.size();
        }

        void refreshList(List<SkuDetails> skuDetails) {
            this.skuDetails = skuDetails;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            RadioButtonHelveticaLight rbPlan;

            ViewHolder(View view) {
                super(view);

                rbPlan = (RadioButtonHelveticaLight) view.findViewById(R.id.rbPlan);
                rbPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinding both the old and the new position leaves exactly one radio
                        // checked across the list.
                        int previous = lastCheckedPosition;
                        lastCheckedPosition = getAdapterPosition();
                        notifyItemChanged(previous);
                        notifyItemChanged(lastCheckedPosition);
                    }
                });
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set on every resume, so each return to this screen logs a new screen
        // view.
        mTracker.setScreenName("MY SUBSCRIPTION");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void showProgress() {
        // Called by the presenter around its requests; it uses the same spinner that the purchase
        // flow hides.
        showSpinner(MySubscriptionActivity.this);
    }

    @Override
    public void hideProgress() {
        hideSpinner();
    }

    @Override
    public void onSuccessOfGetPackages(List<String> skuList) {
        // A null list is ignored, so the screen keeps its empty plan list.
        if (skuList != null) {
            openSkuList = skuList;
            boolean isExistCurrent = false;
            for (int i = 0; i < openSkuList.size(); i++) {
                if (openSkuList.get(i).equals(subscription_id)) {
                    isExistCurrent = true;
                    break;
                }
            }
            // The owned id is appended when the server list lacks it, so the current plan can
            // still be found and preselected. For example, a server list [a, b] with owned plan c
            // becomes [a, b, c].
            if (!isExistCurrent) {
                openSkuList.add(subscription_id);
            }

            getPackagesFromGooglePlay(openSkuList, false);
        }
    }

    @Override
    public void onSuccessOfGetPackagesFromGoogle(List<SkuDetails> skuDetailsList, boolean isCouponApplied) {
        Log.e(FuelogicsApplication.TAG, "onSkuQueryResponse: " + skuDetailsList.size());
        Log.e(FuelogicsApplication.TAG, "onSkuQueryResponse: " + skuDetailsList.toString());
        this.skuDetailsList = skuDetailsList;
        // Finds the owned plan, keeps its SkuDetails for the update flow and preselects its row.
        if (isPurchased && skuDetailsList != null && skuDetailsList.size() > 0) {

            for (int i = 0; i < this.skuDetailsList.size(); i++) {
                if (this.skuDetailsList.get(i).getSku().equals(subscription_id)) {
                    purchasedSubscription = this.skuDetailsList.get(i);
                    lastCheckedPosition = i;
                    break;
                }
            }
        }

        // The cancel row is added last, and only for users who own a purchase; it is a SkuDetails
        // built from minimal JSON whose productId is "cancel".
        if (isPurchased) {
            try {

                SkuDetails cancelSubItem = new SkuDetails("{\"productId\":\"cancel\",\"type\":\"subs\"}");
                this.skuDetailsList.add(cancelSubItem);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }


        // In coupon mode the field is locked, Apply becomes Cancel and the first discounted row is
        // preselected. This overrides any owned-plan selection made above.
        if(isCouponApplied){
            isCouponCodeApplied=true;
            setEnabledOfDiscountCode(false);
            setApplyBtnText(false);
            lastCheckedPosition=0;
        }
        else{
            // In normal mode the field is unlocked and the selection found above is kept.
            isCouponCodeApplied=false;
            setEnabledOfDiscountCode(true);
            setApplyBtnText(true);
        }

        plansAdapterRecycle.refreshList(this.skuDetailsList);
    }

    @Override
    public void onSuccessOfGetPackageID(String couponId, String packageId) {
        // The coupon id is stored even when no package id comes back; in that case no plan lookup
        // follows.
        this.couponId = couponId;
        if (StringChecker.isValidString(packageId)) {
            // The package id is passed on here, even though the parameter there is named couponId.
            getPackageIDFromID(packageId);
        }
    }

    @Override
    public void onSuccessOfGetPackageIDFromID(List<String> discounts) {
        discountSkuList = new ArrayList<>();
        // The new list from the presenter replaces the empty list created on the line above.
        discountSkuList = discounts;
        // The selection is cleared before the discounted list arrives, because the old index would
        // point into the previous list.
        lastCheckedPosition = RecyclerView.NO_POSITION;
        getPackagesFromGooglePlay(discountSkuList, true);
    }

    @Override
    public void onFailure(String error) {

    }

    @Override
    public void onValidationError(String error) {

    }

    @Override
    public void onFailureOfGetPackages(String error) {
        showAlertDialog(MySubscriptionActivity.this, error, false, null);
    }

    @Override
    public void onFailureOfGetPackagesFromGoogle(String error) {

        showAlertDialog(MySubscriptionActivity.this, error, false, null);
    }

    @Override
    public void onFailureOfGetPackageID(String error) {
        // A failed coupon lookup puts the button back into its Apply state before the error is
        // shown.
        setApplyBtnText(true);
        showAlertDialog(MySubscriptionActivity.this, error, false, null);
    }

    @Override
    public void onFailureOfGetPackageIDFromID(String error) {

        showAlertDialog(MySubscriptionActivity.this, error, false, null);
    }

    public void getPackageIDFromID(String couponId) {
        presenter.getPackageIDFromID(MySubscriptionActivity.this, couponId, true);
    }

    /**
     * Sends the new purchase's product id and token to the backend and reads expiryTimeMillis,
     * plus linkedPurchaseToken when present, from the JSON reply before storing the subscription.
     */
    public void getPurchaseExpiryDate(Purchase purchase, SkuDetails skuDetails) {
        String getSubscriptionUrl = ApiList.getSubscriptionExpireDate();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", purchase.getSku());
            jsonObject.put("purchase_token", purchase.getPurchaseToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // request method 1 = POST
        RestClient.getInstance().
                postJSONObjectRequest(MySubscriptionActivity.this,
                        1, getSubscriptionUrl, jsonObject, false, new DataObserver() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    String linkedPurchaseToken = "";
                                    // A missing linkedPurchaseToken leaves the empty string, which
                                    // is then stored as is.
                                    if (jsonObject.has("linkedPurchaseToken")) {
                                        linkedPurchaseToken = jsonObject.optString("linkedPurchaseToken");
                                    }
                                    storeSubscriptionToFB(purchase, skuDetails, Long.parseLong(jsonObject.optString("expiryTimeMillis")), linkedPurchaseToken);
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                    // A reply that isn't valid JSON ends the flow here with the
                                    // spinner hidden.
                                    hideSpinner();
                                }
                            }

                            @Override
                            public void onFailure(String error, int errorCode) {
                                // A request failure is only traced and the spinner hidden; the
                                // user stays on this screen.
                                hideSpinner();
                                Debug.trace(FuelogicsApplication.TAG, errorCode + ":: " + error);
                            }
                        });

    }

    /**
     * Builds the new transaction record, writes the new subscription state to preferences, then
     * finds the existing transaction whose purchase_token equals the purchase_token field. The
     * preference writes don't change that field, so the lookup uses the token from before the
     * update.
     */
    public void storeSubscriptionToFB(Purchase purchase, SkuDetails skuDetails, long expiry_time, String linkedPurchaseToken) {
        HashMap<String, Object> transactionNode = new HashMap<>();
        transactionNode.put("order_id", purchase.getOrderId());
        transactionNode.put("package_name", purchase.getPackageName());
        transactionNode.put("purchase_time", purchase.getPurchaseTime());
        transactionNode.put("product_id", purchase.getSku());
        transactionNode.put("purchase_token", purchase.getPurchaseToken());
        transactionNode.put("auto_renewing", purchase.isAutoRenewing());
        transactionNode.put("acknowledged", purchase.isAcknowledged());
        transactionNode.put("purchase_state", purchase.getPurchaseState());
        transactionNode.put("transaction_status", 4);
        transactionNode.put("transaction_amt", skuDetails.getPrice());
        transactionNode.put("transaction_os", 1);
        transactionNode.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
        transactionNode.put("expire_date", expiry_time);
        // The coupon code is recorded only when a coupon was applied; otherwise an empty string is
        // stored, and the same rule holds for the couponCode preference.
        transactionNode.put("coupon_code", (isCouponCodeApplied ?StringChecker.getValidData(etDiscountCode):""));
        transactionNode.put("transaction_status_text", "SUBSCRIPTION_PURCHASED");
        transactionNode.put("linkedPurchaseToken", linkedPurchaseToken);

        // Preferences are written before the database lookup and whatever its outcome, so the next
        // screen load shows the new plan even if the database write never happens.
        storeBooleanValueIntoPref(MySubscriptionActivity.this, "is_purchased", true);
        storeStringValueIntoPref(MySubscriptionActivity.this, "subscription_id", purchase.getSku().toString());
        storeStringValueIntoPref(MySubscriptionActivity.this, "purchase_token", purchase.getPurchaseToken().toString());
        storeStringValueIntoPref(MySubscriptionActivity.this, "subscription_expiry_time", expiry_time + "");
        storeBooleanValueIntoPref(MySubscriptionActivity.this, "is_canceled", false);
        storeStringValueIntoPref(MySubscriptionActivity.this, "linkedPurchaseToken", linkedPurchaseToken);
        storeStringValueIntoPref(MySubscriptionActivity.this, "couponCode", (isCouponCodeApplied ?StringChecker.getValidData(etDiscountCode):""));

        // mDatabase is the database reference from the base activity; the lookup matches records
        // on their purchase_token child.
        mDatabase.child("transactions").orderByChild("purchase_token").equalTo(purchase_token).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshotWithKey) {
                if (snapshotWithKey != null && snapshotWithKey.getValue() != null) {
                    List<DataSnapshot> list = Utils.toList1(snapshotWithKey.getChildren());
                    if (list.size() > 0) {
                        // Only the first matching transaction is used.
                        DataSnapshot keyAndDtaSnapshot = list.get(0);
                        if (keyAndDtaSnapshot.hasChild("id")) {

                            // The new record takes over the existing record's id, so it replaces
                            // that transaction in place under the same key.
                            transactionNode.put("id", keyAndDtaSnapshot.child("id").getValue().toString());

                            Map<String, Object> updateMap = new HashMap<>();
                            updateMap.put(keyAndDtaSnapshot.child("id").getValue().toString(), transactionNode);
                            FirebaseDatabase.getInstance().getReference().child("transactions").updateChildren(updateMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // A coupon use is recorded only when a coupon was applied and
                                    // the field is not empty. It gets a new push key, which is
                                    // used both as its map key and as its id field.
                                    if(isCouponCodeApplied && StringChecker.isValidString(StringChecker.getValidData(etDiscountCode))){
                                        HashMap<String, Object> couponuser = new HashMap<>();
                                        couponuser.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
                                        couponuser.put("coupon_id", StringChecker.getValidData(couponId));
                                        couponuser.put("transaction_id", keyAndDtaSnapshot.child("id").getValue().toString());
                                        couponuser.put("created_at", "" + DateFormatConversion.getcurrentTimestamp() );
                                        String key = FirebaseDatabase.getInstance().getReference().child("user_coupon_uses").push().getKey();
                                        couponuser.put("id", key);
                                        Map<String, Object> schoolInsertMap = new HashMap<>();
                                        schoolInsertMap.put(key, couponuser);
                                        FirebaseDatabase.getInstance().getReference().child("user_coupon_uses").updateChildren(schoolInsertMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                // The dashboard opens once the write completes,
                                                // whether or not it succeeded.
                                                hideSpinner();
                                                gotoHomeScreen();
                                            }
                                        });
                                    }
                                    else {
                                        hideSpinner();
                                        gotoHomeScreen();
                                    }
                                }
                            });
                        } else {
                            // When no record matches, or the match has no id, the spinner is
                            // hidden and the user stays on this screen, although preferences
                            // already hold the new plan.
                            hideSpinner();
                        }
                    } else {
                        hideSpinner();
                    }
                } else {
                    hideSpinner();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideSpinner();
            }
        });
    }

    public void gotoHomeScreen() {
        // The flags clear the task, so pressing back from the dashboard can't return to this
        // screen.
        exitActivityWithAnimation(new Intent(MySubscriptionActivity.this, DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
