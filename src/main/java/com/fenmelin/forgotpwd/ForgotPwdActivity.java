/*
 * Lets a user request a password reset email through Firebase Authentication and records the
 * screen with Google Analytics. onCreate sets the layout, fetches the app tracker, binds the email
 * field and sets up the action bar. The button handler checks the typed address, sends the request
 * and reports the result in a dialog. Analytics start and stop reports follow onStart and onStop,
 * and a screen view is sent on each onResume.
 */
package com.fenmelin.forgotpwd;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;

public class ForgotPwdActivity extends BaseActivity {

    @BindView(R.id.etEmail)
    EditText etEmail;
    /**
     * Fetched in onCreate, which runs before onResume, where it is first used.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        // Binding must follow setContentView because it looks up etEmail in the window's view
        // tree, and a missing required view makes the binding throw.
        ButterKnife.bind(this);
        initializeActionBar();
    }

    private void initializeActionBar() {
        final ActionBar bar = getSupportActionBar();
        Drawable background = getResources().getDrawable(R.drawable.background);
        bar.setBackgroundDrawable(background);
        LayoutInflater inflater = getLayoutInflater();
        // The shared action bar view keeps its layout's own child visibilities here, unlike the
        // recipe screen, which sets them.
        View layout = inflater.inflate(R.layout.view_action_bar, null);

        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The address is checked locally first, and an invalid one shows an alert and sends nothing. A
     * valid one shows a spinner that stays until the request completes.
     */
    public void onBtnClickForgotPwd(View view) {
        if (StringChecker.isValidateEmail(StringChecker.getValidData(etEmail))) {
            showSpinner(this);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.sendPasswordResetEmail(StringChecker.getValidData(etEmail))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // On success the alert's button closes the screen and the field is
                            // cleared; on failure the error's own message is shown and the user
                            // stays on the screen to retry.
                            if (task.isSuccessful()) {
                                showAlertDialog(ForgotPwdActivity.this, getResources().getString(R.string.alert_forgot_pwd), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exitActivityWithAnimation();
                                    }
                                });
                                etEmail.setText("");
                            } else {
                                showAlertDialog(ForgotPwdActivity.this, task.getException().getMessage(), false, null);
                            }
                            // Runs after either branch, so the spinner is hidden whatever the
                            // outcome.
                            hideSpinner();
                        }
                    });
        } else {
            showAlertDialog(ForgotPwdActivity.this, getResources().getString(R.string.alert_invalid_email), false, null);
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
        mTracker.setScreenName("Forgot Password");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
