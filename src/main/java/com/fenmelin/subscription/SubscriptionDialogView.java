/*
 * Shows a dialog that lists subscription plans, lets the user pick one and optionally apply a
 * discount code, then passes the choice to a ClickListener. Plans load as a chain of presenter
 * callbacks. onSuccessOfGetPackages saves the plan ids and asks for their store details, and
 * onSuccessOfGetPackagesFromGoogle replaces skuDetailsList and refreshes the adapter. A valid
 * coupon comes back through onSuccessOfGetPackageID and onSuccessOfGetPackageIDFromID, which
 * reload the list with the coupon flag set. The adapter, the buttons and these callbacks all share
 * lastCheckedPosition and isCouponCodeApplied, and together they decide what Enter sends.
 */
package com.fenmelin.subscription;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.utils.ButtonHelveticaLight;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.EditTextHelveticaLight;
import com.fenmelin.utils.RadioButtonHelveticaLight;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDialogView extends Dialog implements View.OnClickListener, MySubscriptionView {

    @BindView(R.id.recyclerView_plans)
    RecyclerView recyclerView_plans;
    @BindView(R.id.btnEnter)
    ButtonHelveticaLight btnEnter;
    @BindView(R.id.btnApply)
    ButtonHelveticaLight btnApply;
    @BindView(R.id.ivApply)
    AppCompatImageView ivApply;
    @BindView(R.id.etDiscountCode)
    EditTextHelveticaLight etDiscountCode;
    PlansAdapterRecycle plansAdapterRecycle;
    /**
     * Store details of the plans now listed; lastCheckedPosition indexes into it, and each store
     * response swaps it out whole.
     */
    List<SkuDetails> skuDetailsList=new ArrayList<>();
    /**
     * -1 means no plan is selected, and Enter refuses to go on until a row has been picked.
     */
    private int lastCheckedPosition = -1;
    MySubscriptionPresenter presenter;
    /**
     * Plan ids from the plain plan list, kept so that cancelling a coupon can reload the
     * undiscounted plans.
     */
    List<String> openSkuList=new ArrayList<>();
    List<String> discountSkuList=new ArrayList<>();
    /**
     * True only after a discounted list has loaded; it turns Apply into Cancel and makes Enter
     * send the code and couponId.
     */
    boolean isCouponCodeApplied=false;
    /**
     * Id reported for an accepted coupon; it is sent with onConfirmClick only while the coupon is
     * applied.
     */
    String couponId="";

    public void getPlans(){
        // Cleared before the request; onSuccessOfGetPackages fills it again.
        openSkuList=new ArrayList<>();
        presenter.getPlans(activity,true);
    }

    /**
     * isCouponApplied is carried through to onSuccessOfGetPackagesFromGoogle, where it chooses
     * between coupon state and normal state.
     */
    public void getPackagesFromGooglePlay(List<String> openSkuList,boolean isCouponApplied){
        presenter.getPackagesFromGoogle(activity,openSkuList,isCouponApplied,true);
    }
    private ClickListener clickListener;
    public interface ClickListener {
        void onConfirmClick(SkuDetails skuDetails,String couponCode,String couponId);
        // The dialog has no cancel control and cannot be cancelled, so it never calls this.
        void onCancelClick();
    }

    private BaseActivity activity;

    /**
     * context must be a BaseActivity or the cast throws ClassCastException; the activity is used
     * for alerts, the spinner, the keyboard and every presenter call.
     */
    public SubscriptionDialogView(Context context) {
        super(context, R.style.TransparentDialogTheme);
        this.activity = (BaseActivity) context;
        // Back press and touches outside the dialog do not dismiss it.
        setCancelable(false);
        setContentView(R.layout.custom_dialog_subscription);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; initView and setClickListener both need them bound.
        ButterKnife.bind(this, this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        presenter = new MySubscriptionPresenterImpl(this);
        initView();
        setClickListener();
        // Starts the load chain last, once the adapter and listeners exist to receive its results.
        getPlans();
    }

    private void setClickListener() {
        btnEnter.setOnClickListener(this);
        etDiscountCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Apply toggles: while a coupon is applied it acts as Cancel, otherwise it submits the
        // typed code or warns when the field is empty.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideKeyboard();
                if(isCouponCodeApplied){
                    isCouponCodeApplied=false;

                    setEnabledOfDiscountCode(true);
                    etDiscountCode.setText("");
                    setApplyBtnText(true);
                    // Selection is reset because the restored plan list can differ in length or
                    // order from the discounted one.
                    lastCheckedPosition=-1;
                    // Reloads from the saved plain id list with the coupon flag off, which puts
                    // the dialog back in normal state.
                    getPackagesFromGooglePlay(openSkuList,false);

                }else if (StringChecker.getValidData(etDiscountCode).length()>0) {
                    checkCouponCodeValid(StringChecker.getValidData(etDiscountCode));
                } else {
                    activity.showAlertDialog(activity,
                            activity.getResources().getString(R.string.please_enter_discount_code),
                            false, null);
                }
            }
        });
    }

    private void initView() {
        recyclerView_plans.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with the empty list; refreshList later swaps in each loaded list.
        plansAdapterRecycle = new PlansAdapterRecycle(skuDetailsList);
        recyclerView_plans.setAdapter(plansAdapterRecycle);
        initializeViewController();
        Debug.trace("isCorrenct"+DateFormatConversion.isCurrentDateBetweenTwo("02/15/2021","02/17/2021","MM/dd/yyyy"));
    }

    /**
     * Also hides the keyboard on every call, whether enabling or disabling.
     */
    public void setEnabledOfDiscountCode(boolean isEnabled){
        activity.hideKeyboard();
        etDiscountCode.setEnabled(isEnabled);
    }

    private void initializeViewController() {

    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btnEnter){

            // A plan must be selected before anything else is checked.
            if(lastCheckedPosition!=-1){
                // Typed but unapplied text blocks confirmation; the user must apply it or clear it
                // first.
                if(!isCouponCodeApplied&&etDiscountCode.getText().toString().length()>0){
                    activity.showAlertDialog(activity, "Please apply discount coupon first or clear discount coupon.", false, null);
                }else {
                    // Nothing happens if no listener is set. The code and coupon id are sent only
                    // while a coupon is applied; otherwise both are empty strings.
                    if (getClickListener() != null)
                        getClickListener().onConfirmClick(skuDetailsList.get(lastCheckedPosition),
                                isCouponCodeApplied?StringChecker.getValidData(etDiscountCode):"",
                                isCouponCodeApplied?StringChecker.getValidData(couponId):"");
                }
            }else {
                activity.showAlertDialog(activity, "Please select plan for purchase.", false, null);
            }
        }
    }

    /**
     * true restores the Apply state (blue, icon hidden); false shows Cancel (gray, icon shown) for
     * an applied coupon.
     */
    public void setApplyBtnText(boolean isApply) {
        if (isApply) {
            btnApply.setText(R.string.apply);
            btnApply.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
            ivApply.setVisibility(View.GONE);
        } else {
            btnApply.setText(R.string.cancel);
            btnApply.setBackgroundColor(activity.getResources().getColor(R.color.colorGray));

            ivApply.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showProgress(){
        BaseActivity.showSpinner(activity);
    }

    @Override
    public void hideProgress(){
        BaseActivity.hideSpinner();
    }

    @Override
    public void onSuccessOfGetPackages(List<String> list){
        // A null list is ignored, which leaves the dialog with no plans and no message.
        if(list!=null){
            // Saved so that cancelling a coupon can reload these same ids.
            openSkuList=list;
            getPackagesFromGooglePlay(list,false);
        }
    }

    @Override
    public void onSuccessOfGetPackagesFromGoogle(List<SkuDetails> detailsList,boolean isCouponCodeApplied){
        Log.e(FuelogicsApplication.TAG, "onSkuQueryResponse: "+detailsList.size());
        Log.e(FuelogicsApplication.TAG, "onSkuQueryResponse: "+detailsList.toString());
        // Replaces the list the selection indexes into; the adapter is handed this same list at
        // the end.
        this.skuDetailsList=detailsList;
        if(isCouponCodeApplied){
            this.isCouponCodeApplied=true;
            setEnabledOfDiscountCode(false);
            setApplyBtnText(false);
            // The first discounted plan is preselected, so Enter works at once.
            lastCheckedPosition = 0;
        }else {
            this.isCouponCodeApplied=false;
            setEnabledOfDiscountCode(true);
            setApplyBtnText(true);
        }
        plansAdapterRecycle.refreshList(skuDetailsList);
    }

    @Override
    public void onSuccessOfGetPackageID(String couponId,String list){
        // The id is stored even when the id string is empty, but only a non-empty string continues
        // the chain.
        this.couponId=couponId;
        if(StringChecker.isValidString(list)){
            getPackageIDFromID(list);
        }
    }

    @Override
    public void onSuccessOfGetPackageIDFromID(List<String> skuDetailsList){
        this.discountSkuList=new ArrayList<>();
        this.discountSkuList=skuDetailsList;
        // Cleared before the discounted list loads so an old index cannot point into it; the
        // coupon branch of onSuccessOfGetPackagesFromGoogle then sets it to 0.
        lastCheckedPosition = -1;
        getPackagesFromGooglePlay(skuDetailsList,true);
    }

    @Override
    public void onFailure(String error){
    }

    @Override
    public void onFailureOfGetPackages(String error){
        activity.showAlertDialog(activity,error,false,null);
    }

    @Override
    public void onFailureOfGetPackagesFromGoogle(String error){
        activity.showAlertDialog(activity,error,false,null);
    }

    @Override
    public void onFailureOfGetPackageID(String error){
        // Puts the button back to Apply after a rejected code.
        setApplyBtnText(true);
        activity.showAlertDialog(activity,error,false,null);
    }

    @Override
    public void onFailureOfGetPackageIDFromID(String error){
        activity.showAlertDialog(activity,error,false,null);
    }

    @Override
    public void onValidationError(String error){
    }

    public void checkCouponCodeValid(String discountCode){
        presenter.checkCouponCode(activity,discountCode,true);
    }

    public void getPackageIDFromID(String packageID){
        presenter.getPackageIDFromID(activity,packageID,true);
    }

    /**
     * Shows each SkuDetails as a radio row and reads and writes the dialog's lastCheckedPosition,
     * so at most one row is checked.
     */
    public class PlansAdapterRecycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SkuDetails> skuDetails;

        PlansAdapterRecycle(List<SkuDetails> skuDetails) {
            this.skuDetails = skuDetails;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription_plans,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // The label is built only when the list has items.
                if(skuDetails.size()!=0) {
                    SkuDetails skuDetails1 =skuDetails.get(position);
                    // Plan label: optional free trial, optional introductory price, then regular price per period
                    String productDetails=
                            (
                                        skuDetails1.getFreeTrialPeriod()!=null&&!skuDetails1.getFreeTrialPeriod().isEmpty()?
                                        FuelogicsApplication.getInstance().purchaseHelper.getFreeTrialDays(skuDetails1.getFreeTrialPeriod())+"-DAYS FREE then ":""
                            )+
                            (
                                    skuDetails1.getIntroductoryPrice()!=null&&
                                      skuDetails1.getIntroductoryPriceCycles()>0&&
                                      skuDetails1.getIntroductoryPricePeriod()!=null
                                    ?
                            skuDetails1.getIntroductoryPriceCycles()+ " "+
                            FuelogicsApplication.getInstance().purchaseHelper.getSubscriptionDays(skuDetails1.getSubscriptionPeriod())
                            + " "
                            + skuDetails1.getIntroductoryPrice()+" then "
                            :
                                            ""
                                    )+
                            skuDetails1.getPrice()+"/"+
                                    FuelogicsApplication.getInstance().purchaseHelper.getSubscriptionDays(skuDetails1.getSubscriptionPeriod());
                    // Bolds the plan text and appends (auto-renewal); for example, a plan priced
                    // $4.99 with no trial and no introductory price shows "$4.99/" plus the period
                    // text from getSubscriptionDays.
                    viewHolder.rbPlan.setText(
                            Html.fromHtml("<b>"+
                                    productDetails
                            +"</b> (auto-renewal)"
                            )
                    );
                }
                // Set on every bind because recycled rows can still carry an old check.
                viewHolder.rbPlan.setChecked(position == lastCheckedPosition);
            }
        }

        @Override
        public int getItemCount() {
            return skuDetails.size();
        }

        /**
         * Keeps the passed list itself, so the adapter and the dialog index the same list.
         */
        void refreshList(List<SkuDetails> skuDetails) {
            this.skuDetails = skuDetails;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RadioButtonHelveticaLight rbPlan;

            ViewHolder(View view) {
                super(view);
                rbPlan = view.findViewById(R.id.rbPlan);
                rbPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old index is kept so both rows rebind; moving from row 0 to row 2
                        // refreshes rows 0 and 2, and the bind checks only row 2.
                        int copyOfLastCheckedPosition = lastCheckedPosition;
                        lastCheckedPosition = getAdapterPosition();
                        notifyItemChanged(copyOfLastCheckedPosition);
                        notifyItemChanged(lastCheckedPosition);
                    }
                });
            }
        }
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Must be set before Enter is tapped, or the confirmation is dropped.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
