/*
 * Login screen that collects email and password, passes them to a SignInPresenter and reacts to
 * its SignInView callbacks. onCreate binds the views, restores the fingerprint switch from
 * preferences, requests the push token and hides the fingerprint option when there is no sensor.
 * onResume signs in automatically when saved credentials exist and the device is online. A
 * successful login saves the credentials and then opens password change, the intro screen, or,
 * after scheduling stored reminders and loading fuel history, the dashboard. Terms acceptance is
 * asked for first when it has not yet been given.
 */
package com.fenmelin.login;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.ReminderBean;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.forgotpwd.ForgotPwdActivity;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.reminder.AlarmNotificationService;
import com.fenmelin.setting.changepwd.ChangePwdActivity;
import com.fenmelin.signup.SignUpActivity;
import com.fenmelin.signup.termsconditions.TermsAndConditions;
import com.fenmelin.utils.CalendarUtils;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class LoginActivity extends BaseActivity implements SignInView {

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.etEmail)
    EditText etEmail;

    @BindView(R.id.etPwd)
    EditText etPwd;

    @BindView(R.id.scFingerPrint)
    SwitchCompat scFingerPrint;

    @BindView(R.id.tvFingerPrint)
    TextView tvFingerPrint;

    // Google Analytics tracker
    private Tracker mTracker;

    /**
     * Built in onCreate; onResume and the login button both depend on it.
     */
    private SignInPresenter presenter;

    //Save Password
    private boolean isSavePassword = false;

    /**
     * Only a label; the logging below uses FuelogicsApplication.TAG instead.
     */
    private String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Must follow setContentView, because binding searches the decor view for the ids in
        // activity_login.
        ButterKnife.bind(this);

        presenter = new SignInPresenterImpl(this);

        initializeActionBar();

        //set Finger print value
        boolean fpValue = getBooleanValueIntoPref(LoginActivity.this, "finger_print");
        // Reads back the value that onSuccess stores under "finger_print" after a full login;
        // absent preference handling depends on getBooleanValueIntoPref.
        scFingerPrint.setChecked(fpValue);

        // to get device token for push notification from firebase
        gettingTokenDeviceForPuhNotification();

        // to check hardware support for finger print scan
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            final FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            // With no fingerprint service or no sensor, the switch and its label are hidden but
            // keep their space (INVISIBLE, not GONE); below API 23 they always stay visible.
            if (fingerprintManager == null) {
                scFingerPrint.setVisibility(View.INVISIBLE);
                tvFingerPrint.setVisibility(View.INVISIBLE);
            } else if (!fingerprintManager.isHardwareDetected()) {
                scFingerPrint.setVisibility(View.INVISIBLE);
                tvFingerPrint.setVisibility(View.INVISIBLE);
            }
        }
        // Runs last so every bound view and the presenter exist before the simulated tap.
        initializeViewController();

    }


    // Fetches the firebase messaging token and stores it in preferences
    private void gettingTokenDeviceForPuhNotification() {
        // Asynchronous: only a non-empty token is stored under "device_token"; failure and
        // cancellation are ignored, and completion is logged whatever the outcome.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            if (!TextUtils.isEmpty(token)) {
                storeStringValueIntoPref(LoginActivity.this, "device_token", token);
                Log.e(FuelogicsApplication.TAG, "retrieve token successful");
            } else {
                Log.e(FuelogicsApplication.TAG, "token should not be null...");
            }
        }).addOnFailureListener(e -> {
        }).addOnCanceledListener(() -> {
        }).addOnCompleteListener(task -> Log.e(FuelogicsApplication.TAG,
                "token retrieval complete, successful : " + task.isSuccessful()));
    }


    // On press Fab btn
    private void initializeViewController() {
        // Fires whatever click handler the layout attaches to fab, as if the user tapped it.
        fab.performClick();
    }


    // returning result from finger print scan screen
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 carries the fingerprint screen's answer in the "flag" extra, defaulting
        // to false. Result codes other than OK or CANCELED leave the switch unchanged.
        if (requestCode == 2) {

            if (resultCode == RESULT_OK) {
                Boolean fingerPrint = data.getBooleanExtra("flag", false);
                scFingerPrint.setChecked(fingerPrint);
            }

            if (resultCode == RESULT_CANCELED) {
                scFingerPrint.setChecked(false);
            }

        } else {
            // Any result for a different request code turns the fingerprint switch off.
            scFingerPrint.setChecked(false);
        }

    } //onActivityResult


    //###############################################################
    //									INITIALIZE COMPONENT
    //###############################################################

    // Initialize action bar
    private void initializeActionBar() {

        TextView tvDate;
        LinearLayout linCenterImage;
        FrameLayout frameLayout;

        // Used without a null check, so the activity's theme must supply a support action bar.
        ActionBar mActionBar = getSupportActionBar();

        Drawable colorDrawable = getResources().getDrawable(R.drawable.background);
        mActionBar.setBackgroundDrawable(colorDrawable);

        LayoutInflater mInflater = getLayoutInflater();
        // Inflated with no parent; its layout params are supplied when it is set as the custom
        // view.
        ViewGroup mCustomView = (ViewGroup) mInflater.inflate(R.layout.view_action_bar, null);
        frameLayout = mCustomView.findViewById(R.id.flLayout);
        frameLayout.setVisibility(View.GONE);

        linCenterImage = mCustomView.findViewById(R.id.linCenterImage);
        linCenterImage.setGravity(Gravity.CENTER);

        tvDate = mCustomView.findViewById(R.id.tvDate);
        tvDate.setVisibility(View.GONE);

        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mActionBar.setDisplayShowCustomEnabled(true);

        // FILL_PARENT width lets the centred image layout span the whole bar.
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                       ON CLICK                                         ////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$         Save Password       $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    public void onBtnClickSavePwd(View view) {

        // The icon is chosen from the old value before the flip: false→true shows the check mark,
        // true→false clears it.
        if (!isSavePassword) {
            fab.setImageResource(R.drawable.ic_checked);
        } else {
            fab.setImageResource(android.R.color.transparent);
        }

        // The flipped value is sent as 1 or 0 with the next login request.
        isSavePassword = !isSavePassword;
    }


    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$          Forgot Password $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    public void onBtnClickForgotPwd(View view) {

        startActivitywithAnimation(new Intent(LoginActivity.this, ForgotPwdActivity.class), false);

    }


    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$          Create Account       $$$$$$$$$$$$$$$$$$$$$$$$$$$
    public void onBtnClickCreateAccount(View view) {

        startActivitywithAnimation(new Intent(LoginActivity.this, SignUpActivity.class), false);
    }


    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$           Login                    $$$$$$$$$$$$$$$$$$$$$$$$$
    public void onBtnClickLogin(View view) {

        // The save-password flag travels as an int, 1 when checked and 0 otherwise.
        presenter.onPressSignInBtn(LoginActivity.this, StringChecker.getValidData(etEmail), StringChecker.getValidData(etPwd), isSavePassword ? 1 : 0);

    }


    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$       Term and Condition $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    public void onBtnClickTermsCondition(View view) {
        Intent intent = new Intent(LoginActivity.this, TermsAndConditions.class);
        startActivity(intent);
    }


    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$         On Press Back Btn   $$$$$$$$$$$$$$$$$
    @Override
    public void onBackPressed() {

        // Replaces the default finish with a confirmation prompt.
        showAppCloseAlert(LoginActivity.this);

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////                             SIGN IN VIEW METHOD                                        ////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void showProgress() {
        // The progress callbacks map directly onto BaseActivity's shared spinner.
        showSpinner(this);
    }

    @Override
    public void hideProgress() {

        hideSpinner();
    }


    @Override
    public void onValidationError(String msg) {

        // Validation, connection and general failures all end in the same plain alert with no
        // action attached.
        showAlertDialog(this, msg, false, null);

    }


    @Override
    public void onConnectionError(String msg) {

        showAlertDialog(this, msg, false, null);
    }


    // This method is called whenever login is successful
    @Override
    public void onSuccess(final UserBean userBean, boolean isProfileCompleted, final DataSnapshot dataSnapshot, ArrayList<SportsBean> sportsList) {

        // Called by the presenter when login succeeds.
        Debug.trace("UserKey", userBean.getUserKey());
        // Published statically on BaseActivity so later screens can read the sports list without
        // fetching it again.
        BaseActivity.sportsList = sportsList;

        //For Save User detail for remember password.
        setTempUserDetailsIntoPref(LoginActivity.this, userBean.getEmail(), userBean.getPwd());

        //Set the new values
        if (userBean.getIsSavePwd() == 1) {
            // Only accounts with isSavePwd 1 get persistent credentials; these are what onResume
            // reads back for automatic sign-in.
            setUserDetailsIntoPref(LoginActivity.this, userBean.getEmail(), userBean.getPwd());
        }

        // A value of 0 continues the normal flow; any other value goes straight to
        // ChangePwdActivity below.
        if (userBean.getFfpassword() == 0) {
            // An incomplete profile goes to IntroActivity with the bean; reminders and fuel
            // history are not loaded on this path.
            if (!isProfileCompleted) {
                hideSpinner();
                // The first login asks for terms acceptance. Agreeing schedules the notifications,
                // records acceptance and opens the intro screen; the back button's listener does
                // nothing, so the user stays on the login screen.
                if (!getTermAndConditionValue()) {

                    showAlertDialog(this, getString(R.string.alert_agree_term_and_condition), getString(R.string.str_agree), getString(R.string.str_back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            set8PMPushNotification();
                            set3PM3And14ConsecutiveDayNotification();
                            setTermAndConditionValue();

                            startActivitywithAnimation(new Intent(LoginActivity.this, IntroActivity.class).putExtra("bean", userBean), false);

                        }

                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    // When terms were already accepted, only the 3PM and consecutive-day
                    // notifications are set, not the 8PM one.
                    set3PM3And14ConsecutiveDayNotification();
                    startActivitywithAnimation(new Intent(LoginActivity.this, IntroActivity.class).putExtra("bean", userBean), false);
                }

            } else {

                // Re-creates an alarm for every stored reminder, so they survive a fresh install
                // or a sign-in on another device.
                if (dataSnapshot.child("reminderlisting").hasChildren()) {
                    for (DataSnapshot ds : dataSnapshot.child("reminderlisting").getChildren()) {

                        ReminderBean reminderBean = ds.getValue(ReminderBean.class);

                        Intent intent = new Intent(LoginActivity.this, AlarmNotificationService.class);
                        intent.putExtra("name", reminderBean.getRemindertext());

                        // The reminder's currenttime, cast to int, is the request code, so each
                        // distinct time gets its own PendingIntent; FLAG_UPDATE_CURRENT replaces
                        // the extras of one with the same code instead of adding a duplicate.
                        PendingIntent pending = PendingIntent.getService(LoginActivity.this, (int) reminderBean.getCurrenttime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Calendar mCalendar = Calendar.getInstance();
                        // The stored date uses kk, the 1–24 hour field, so an hour written as 24
                        // still parses.
                        mCalendar.setTimeInMillis(DateFormatConversion.getTimestampFromDate(DateFormatConversion.stringToDateConversion(reminderBean.getReminderdate(), "yyyy-MM-dd kk:mm:ss")));

                        // repeatsindex 0 sets a one-shot alarm at the full date, 1 a daily alarm
                        // at its hour and minute, 2 a weekly alarm on weeknumber; other values
                        // schedule nothing.
                        if (reminderBean.getRepeatsindex() == 0) {
                            setAlarmNone(mCalendar, pending);

                        }

                        // Kept separate from the check above; a value of 0 matches neither branch
                        // here.
                        if (reminderBean.getRepeatsindex() == 1) {
                            setAlarmDaily(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), pending);
                        } else if (reminderBean.getRepeatsindex() == 2) {
                            setAlarmWeekly(reminderBean.getWeeknumber(), mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), pending);
                        }


                    }
                }

                // Must be set before the query below, because its key is read from
                // BaseActivity.userBean.
                BaseActivity.userBean = userBean;

                // Fetch user fuel history
                BaseActivity.mDatabase.child("fuelhistory").child(BaseActivity.userBean.getUserKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    // The spinner stays up until fuel history arrives. The snapshot is cached
                    // statically for the dashboard, and terms acceptance is checked only now.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        BaseActivity.fuelDataSnapShot = dataSnapshot;
                        hideSpinner();
                        if (!getTermAndConditionValue()) {

                            showAlertDialog(LoginActivity.this, getString(R.string.alert_agree_term_and_condition), getString(R.string.str_agree), getString(R.string.str_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    set8PMPushNotification();
                                    set3PM3And14ConsecutiveDayNotification();
                                    setTermAndConditionValue();

                                    startActivitywithAnimation(new Intent(LoginActivity.this, DashboardActivity.class), true);
                                }

                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        } else {
                            set3PM3And14ConsecutiveDayNotification();
                            startActivitywithAnimation(new Intent(LoginActivity.this, DashboardActivity.class), true);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // Runs as soon as the query is registered, not when it completes, so the switch
                // state is saved whatever the history load returns.
                storeBooleanValueIntoPref(LoginActivity.this, "finger_print", scFingerPrint.isChecked());
            }
        } else {
            // A non-zero flag sends the user to change password with a plain startActivity,
            // leaving this screen beneath it.
            hideSpinner();
            startActivity(new Intent(LoginActivity.this, ChangePwdActivity.class));
        }
    }

    /**
     * Called on both terms-acceptance paths but schedules nothing.
     */
    private void set8PMPushNotification(){

        // Intentionally left empty.

    }

    // 3PM and 14 Consecutive Day push notification, which is called every time when user login.
    private void set3PM3And14ConsecutiveDayNotification() {
        // userDataSnapShot is not set in this class; when it is null, only notifications 3 and 4
        // below are reset.
        if (userDataSnapShot != null) {

            if (userDataSnapShot.child("InAppCounter").hasChild("firstLoginDate")) {

                if (userDataSnapShot.child("InAppCounter").child("firstLoginDate").getValue() != null) {

                    // Together with the two checks above, this requires
                    // InAppCounter/firstLoginDate to exist with a non-empty value before it is
                    // parsed as yyyyMMdd.
                    if(!userDataSnapShot.child("InAppCounter").child("firstLoginDate").getValue().toString().isEmpty()) {

                        String firstLoginDate = userDataSnapShot.child("InAppCounter").child("firstLoginDate").getValue().toString();

                        // Notification 1 is touched only when the first login is today and a
                        // cutoff, which addTime derives from that date with offset 0,20,0,0,0, is
                        // still ahead. It is rescheduled while the day is not completed and
                        // cancelled otherwise.
                        if (firstLoginDate != null && !firstLoginDate.isEmpty() && CalendarUtils.isToday(CalendarUtils.dateToCalendar(DateFormatConversion.stringToDateConversion(firstLoginDate, "yyyyMMdd")))
                                && CalendarUtils.isFutureTime(CalendarUtils.addTime(DateFormatConversion.stringToDateConversion(firstLoginDate, "yyyyMMdd"), 0, 20, 0, 0, 0))
                        ) {

                            if (userBean != null && !userBean.isDayCompleted()) {

                                Utils.cancelPushNotification(LoginActivity.this, 1);
                                Utils.setPushNotification(LoginActivity.this, 1);
                            } else {
                                //NO notification expected, hence canceling the notification
                                Utils.cancelPushNotification(LoginActivity.this, 1);

                            }

                        }

                        // Notification 2 is cancelled when the first login was another day and the
                        // 1,11,0,0,0 cutoff is still ahead. It is rescheduled when the first login
                        // is today. It is left alone when the first login was another day and that
                        // cutoff has passed.
                        if (firstLoginDate != null && !firstLoginDate.isEmpty() && !CalendarUtils.isToday(CalendarUtils.dateToCalendar(DateFormatConversion.stringToDateConversion(firstLoginDate, "yyyyMMdd")))
                                && CalendarUtils.isFutureTime(CalendarUtils.addTime(DateFormatConversion.stringToDateConversion(firstLoginDate, "yyyyMMdd"), 1, 11, 0, 0, 0))
                        ) {
                            Utils.cancelPushNotification(LoginActivity.this, 2);
                        } else if (firstLoginDate != null && !firstLoginDate.isEmpty() && CalendarUtils.isToday(CalendarUtils.dateToCalendar(DateFormatConversion.stringToDateConversion(firstLoginDate, "yyyyMMdd")))) {
                            //setPushNotification,
                            Utils.cancelPushNotification(LoginActivity.this, 2);
                            Utils.setPushNotification(LoginActivity.this, 2);
                        }
                    }

                }

            }

        }
        // Always reset notifications 3 and 4.
        Utils.cancelPushNotification(LoginActivity.this, 3);
        // Runs on every call, whatever the snapshot holds, so notifications 3 and 4 are
        // rescheduled on each login.
        Utils.cancelPushNotification(LoginActivity.this, 4);
        Utils.setPushNotification(LoginActivity.this, 3);
        Utils.setPushNotification(LoginActivity.this, 4);
    }


    @Override
    public void onFailure(String msg) {
        // Same plain alert as the other error callbacks.
        showAlertDialog(LoginActivity.this, msg, false, null);
    }


    // analytics report on activity start
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the screen's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    // analytics report on activity stop
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    // saving activity name for analytics and
    // if we already logged in and remember password, then we directly sign in again
    @Override
    protected void onResume() {

        super.onResume();

        // A screen-view hit is sent on every resume, including returns from screens opened here.
        mTracker.setScreenName("Login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Offline resumes skip automatic sign-in and leave the fields as they are.
        if (FirebaseConstant.isOnline(LoginActivity.this)) {

            UserBean userBean = getUserDetailsIntoPref(LoginActivity.this);
            // Non-null only after a login with isSavePwd 1 stored credentials; the fields and the
            // save flag are filled so the screen matches the request.
            if (userBean != null) {
                etEmail.setText(userBean.getEmail());
                etPwd.setText(userBean.getPwd());
                isSavePassword = true;
                fab.setImageResource(R.drawable.ic_checked);
                // Fires on every online resume, including when the user comes back from
                // forgot-password or sign-up, always with the save flag 1.
                presenter.onPressSignInBtn(LoginActivity.this, userBean.getEmail(), userBean.getPwd(), 1);
            }
        }

    }


    // to check a runtime permission
    private boolean checkPermission(String permission) {

        // Below API 23, permissions are granted at install time, so the check always passes there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }

    }

}
