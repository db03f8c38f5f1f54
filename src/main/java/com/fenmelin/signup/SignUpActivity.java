/*
 * Collects a full name, email, password, confirmation and a fingerprint switch, checks them in a
 * fixed order, and only when every check passes hands them to a SignUpPresenterImpl. Results come
 * back through the SignUpView methods: errors open an alert, and success stores the credentials in
 * preferences and opens IntroActivity with the new user. The fab toggles isSavePassword, which is
 * sent with the request and later decides whether credentials are kept. A terms dialog gates the
 * first fully valid submission and, once accepted, re-runs the same checks. Analytics screen views
 * are sent on every resume.
 */
package com.fenmelin.signup;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.signup.termsconditions.TermsAndConditions;

import java.util.ArrayList;

public class SignUpActivity extends BaseActivity implements SignUpView {

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.etName)
    EditText etName;

    @BindView(R.id.etEmail)
    EditText etEmail;

    @BindView(R.id.etPwd)
    EditText etPwd;

    @BindView(R.id.etConfirmPwd)
    EditText etConfirmPwd;

    @BindView(R.id.scFingerPrint)
    SwitchCompat scFingerPrint;

    @BindView(R.id.tvFingerPrint)
    TextView tvFingerPrint;

    /**
     * Starts true and is flipped by onBtnClickSavePwd. It is sent to the presenter as 1 or 0, and
     * that value comes back as UserBean.getIsSavePwd in onSuccess.
     */
    private boolean isSavePassword = true;

    private SignUpPresenter presenter;
    /**
     * Stays false until the user taps agree in showTermsConditionDialog. After that it stays true
     * for this activity instance, so later submissions skip the dialog.
     */
    private boolean isTermsConditionAggried = false;
    /**
     * Reset and refilled from etName on every submission. The field values are the ones passed to
     * the presenter.
     */
    String firstName = "" ;
    String lastName = "" ;
    private Tracker mTracker;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Obtain the shared Tracker instance.
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Must run before checkFingerPrintSupported and the preference write below, because both
        // read the bound fingerprint views.
        ButterKnife.bind(this);
        this.presenter = new SignUpPresenterImpl(this);
        initializeActionBar();
        checkFingerPrintSupported();
        // Records the switch's initial state under "finger_print" before the user does anything.
        // onSuccess overwrites it with the state at sign-up.
        storeBooleanValueIntoPref(this, "finger_print", scFingerPrint.isChecked());



        // Uses the same conditions as checkFingerPrintSupported and runs after it. On these
        // devices the final visibility is therefore INVISIBLE, which keeps the views' space,
        // instead of the GONE set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            if (fingerprintManager == null) {
                scFingerPrint.setVisibility(View.INVISIBLE);
                tvFingerPrint.setVisibility(View.INVISIBLE);
            } else if (!fingerprintManager.isHardwareDetected()) {
                scFingerPrint.setVisibility(View.INVISIBLE);
                tvFingerPrint.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 2, RESULT_OK sets the switch from the "flag" extra (false if the extra
        // is absent), and RESULT_CANCELED turns it off. Any other result code leaves the switch
        // unchanged. Results for any other request code always turn the switch off.
        if (requestCode == 2) {
            if(resultCode == RESULT_OK) {
                Boolean isSavePassword = data.getBooleanExtra("flag", false);
                scFingerPrint.setChecked(isSavePassword);
            }
            if(resultCode == RESULT_CANCELED){
                scFingerPrint.setChecked(false);
            }
        } else {
            scFingerPrint.setChecked(false);
        }
    }

        /**
         * Hides the switch and its label with GONE when the API level is 22 or lower, when there
         * is no fingerprint service, or when no hardware is detected. An exception is only
         * printed, and the views keep their current visibility.
         */
        private void checkFingerPrintSupported(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if(fingerprintManager == null){
                    scFingerPrint.setVisibility(View.GONE);
                    tvFingerPrint.setVisibility(View.GONE);
                } else{
                    if(!fingerprintManager.isHardwareDetected()){
                        scFingerPrint.setVisibility(View.GONE);
                        tvFingerPrint.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        } else{
            scFingerPrint.setVisibility(View.GONE);
            tvFingerPrint.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the title with the view_action_bar layout, hiding its flLayout and tvDate and
     * centring linCenterImage. It dereferences getSupportActionBar without a null check, so the
     * theme must provide an action bar.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        LayoutInflater inflator = (LayoutInflater) this.getLayoutInflater();
        ViewGroup v = (ViewGroup) inflator.inflate(R.layout.view_action_bar, null);
        FrameLayout flLayout = (FrameLayout)v.findViewById(R.id.flLayout);
        flLayout.setVisibility(View.GONE);
        LinearLayout linCenterImage = (LinearLayout)v.findViewById(R.id.linCenterImage);
        linCenterImage.setGravity(Gravity.CENTER);
        TextView tvDate = (TextView)v.findViewById(R.id.tvDate);
        tvDate.setVisibility(View.GONE);
        actionBar.setDisplayShowHomeEnabled(false);
        //noinspection ConstantConditions
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Chooses the icon from the old value and then flips it. Example: the value starts true, so
     * the first tap shows the transparent icon and sets it to false, and the second tap shows
     * ic_checked and sets it back to true.
     */
    public void onBtnClickSavePwd(View view) {

        if(!isSavePassword){
            fab.setImageResource(R.drawable.ic_checked);
        } else{
            fab.setImageResource(android.R.color.transparent);
        }
        this.isSavePassword = !isSavePassword;
    }

    /**
     * Runs the checks in order and stops at the first failure. Each alert's button refocuses the
     * offending field and opens the keyboard. The view argument is never read.
     */
    public void onBtnClickSignUp(View view) {
        firstName = "" ;
        lastName = "" ;

        try {
            // Splits on single spaces. "Ann Lee" gives "Ann" and "Lee". "Ann Marie Lee" gives
            // "Ann" and "Marie", and "Lee" is dropped. With a single word, lastName stays "". With
            // two spaces between words, element 1 is the empty string.
            firstName = String.valueOf(etName.getText().toString().trim().split(" ")[0]);
            if(etName.getText().toString().trim().split(" ").length>1) {
                lastName = String.valueOf(etName.getText().toString().trim().split(" ")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringChecker.isValidString(firstName)  ||  !StringChecker.isValidString(lastName)) {
            showAlertDialog(this, getString(R.string.alert_invalid_user_name), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etName.requestFocus();
                    openKeyboard(etName);
                }
            });
        } else if (!StringChecker.isValidateEmail(StringChecker.getValidData(etEmail))) {
            etEmail.requestFocus();
            showAlertDialog(this, getString(R.string.alert_invalid_email), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etEmail.requestFocus();
                    openKeyboard(etEmail);
                }
            });
        } else if (StringChecker.getStringLength(StringChecker.getValidData(etPwd)) <= 0) {
            etPwd.requestFocus();
            showAlertDialog(this, getString(R.string.alert_enter_pwd), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etPwd.requestFocus();
                    openKeyboard(etPwd);
                }
            });
        } else if (StringChecker.getStringLength(StringChecker.getValidData(etPwd)) <= getResources().getInteger(R.integer.min_length_pwd)) {
            etPwd.requestFocus();
            showAlertDialog(this, getString(R.string.alert_invalid_pwd), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etPwd.requestFocus();
                    openKeyboard(etPwd);
                }
            });
        } else if (StringChecker.getStringLength(StringChecker.getValidData(etConfirmPwd)) <= 0) {
            etConfirmPwd.requestFocus();
            showAlertDialog(this, getString(R.string.alert_enter_cnfm_pwd), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etConfirmPwd.requestFocus();
                    openKeyboard(etConfirmPwd);
                }
            });
        } else if (!StringChecker.getValidData(etPwd).equals(StringChecker.getValidData(etConfirmPwd))) {
            etConfirmPwd.requestFocus();
            showAlertDialog(this, getString(R.string.alert_invalid_confirm_pwd), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etConfirmPwd.requestFocus();
                    openKeyboard(etConfirmPwd);
                }
            });
        } else if (!isTermsConditionAggried) {
            showTermsConditionDialog();
        } else if (!FirebaseConstant.isOnline(this)) {
            showAlertDialog(this, getString(R.string.alert_network), false, null);
        } else {
            // Sends the confirmation and the two flags as 1 or 0. The interactor validates all of
            // these again.
            presenter.onPressSignUpBtn(
                    this
                    , firstName
                    ,  lastName
                    , StringChecker.getValidData(etEmail)
                    , StringChecker.getValidData(etPwd)
                    , StringChecker.getValidData(etConfirmPwd)
                    , scFingerPrint.isChecked()? 1: 0
                    , isSavePassword? 1: 0
            );
        }
    }

    /**
     * The back button's handler is empty, so the flag stays false and the next submission asks
     * again.
     */
    public void showTermsConditionDialog() {

        showAlertDialog(this, getString(R.string.alert_agree_term_and_condition), getString(R.string.str_agree), getString(R.string.str_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isTermsConditionAggried = true;
                // Passing null is fine because onBtnClickSignUp never uses its view parameter.
                onBtnClickSignUp(null);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Opens the terms page only. Reading it does not set the agreement flag.
     */
    public void onBtnClickTermsCondition(View view) {
        startActivity(new Intent(this, TermsAndConditions.class));
    }


    @Override
    public void showProgress() {
        showSpinner(this);
    }

    @Override
    public void hideProgress() {
        hideSpinner();
    }

    @Override
    public void onValidationError(String msg) {
        showAlertDialog(this, msg, false, null);
    }

    @Override
    public void onConnectionError(String msg) {
        showAlertDialog(this, msg, false, null);
    }

    @Override
    public void onSuccess(UserBean userBean, ArrayList<SportsBean> sportsList) {
        // Stores the fetched sports list in the class-level sportsList before leaving this screen.
        SignUpActivity.sportsList = sportsList;
        // Temporary credentials are always stored. The permanent copy below is written only when
        // the fab state at submission was on.
        setTempUserDetailsIntoPref(this, userBean.getEmail(), userBean.getPwd());

        if (userBean.getIsSavePwd() == 1) {
            setUserDetailsIntoPref(this, userBean.getEmail(), userBean.getPwd());
        }
        // This conditional write is followed by an unconditional write with the same key and
        // value, so "finger_print" always ends up equal to the switch's current state.
        if(scFingerPrint.isChecked()) {
            storeBooleanValueIntoPref(this, "finger_print", scFingerPrint.isChecked());
        }

        storeBooleanValueIntoPref(this, "finger_print", scFingerPrint.isChecked());

        // Passes the new user to IntroActivity under the "bean" extra.
        startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("bean", userBean), false);
    }

    @Override
    public void onFailure(String msg) {
        showAlertDialog(this, msg, false, null);
    }



    @Override
    protected void onStart () {
        super.onStart();
        // Paired with reportActivityStop in onStop, so GoogleAnalytics sees this activity's
        // visible period.
        GoogleAnalytics.getInstance(SignUpActivity.this).reportActivityStart(this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        GoogleAnalytics.getInstance(SignUpActivity.this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a "SignUp" screen view on every resume, including when the user returns from the
        // terms page.
        mTracker.setScreenName("SignUp");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



}
