/*
 * Shows the splash screen, asks SplashViewModel whether a newer app version exists, and routes the
 * user on the result. A true result shows a dialog whose button opens the store listing. A false
 * result calls nextFlow, which waits, then opens either the fingerprint screen or the login
 * screen, depending on the stored "finger_print" preference. onRestart runs the check again, and
 * flowStarted stops a second delayed launch. The fingerprint screen's result comes back through
 * onActivityResult, which picks the next screen.
 */
package com.fenmelin.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.login.FingerprintActivity;
import com.fenmelin.login.LoginActivity;

public class SplashActivity extends BaseActivity {

    private SplashViewModel viewModel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first nextFlow call and never reset, so false results from later checks cannot
     * post another launch.
     */
    private boolean flowStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen checks again, so the update dialog reappears while an update
        // is still available.
        viewModel.checkVersionUpdate(this);
    }

    private void initView() {

        // A provider scoped to this activity returns the same view model across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);

        // A false value covers both "no update" and a failed check. Either way startup continues
        // through nextFlow, which moves on only the first time.
        viewModel.getVersionUpdate().observe(this, isUpdate -> {
            if (isUpdate) {
                showAlertDialog(this, getString(R.string.str_new_version),
                        getString(R.string.str_app_version_update_msg),
                        getString(R.string.str_update), false, (dialog, which) -> {
                            dialog.dismiss();
                            // The dialog is dismissed before the store opens, so it is not left
                            // showing on return.
                            goToPlayStore();
                        }, null);
            } else {
                nextFlow();
            }
        });

        // The check starts only after the observer is registered, and its result arrives through
        // that observer.
        viewModel.checkVersionUpdate(this);
    }

    /**
     * Tries the store app's market scheme first. If no app can handle it, startActivity throws
     * ActivityNotFoundException, and the web listing opens instead.
     */
    private void goToPlayStore() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void nextFlow() {
        // Keeps the splash visible for 1500 ms before moving on, whatever the check result. On a
        // return (onRestart) onActivityResult decides what comes next, so this moves on once.
        if (flowStarted)
            return;
        flowStarted = true;
        // The handler is bound to the main looper, so the launch runs on the UI thread.
        handler.postDelayed(() -> {
            // Request code 2 is the one onActivityResult matches.
            if (getBooleanValueIntoPref(this, "finger_print"))
                startActivityForResult(new Intent(this, FingerprintActivity.class), 2);
            else
                startActivitywithAnimation(new Intent(this, LoginActivity.class), true);
        }, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // An OK result moves on to login only when the "flag" extra is true; otherwise
                    // the splash stays.
                    if (data.getBooleanExtra("flag", false))
                        startActivitywithAnimation(new Intent(this, LoginActivity.class), true);
                    break;
                case Activity.RESULT_CANCELED:
                    // On cancel, the positive action clears the stored user data and opens login
                    // in a fresh task. The other action reopens the fingerprint screen if it is
                    // still enabled.
                    showAlertDialog(this, getString(R.string.alert_logout), "YES", true, (dialog, which) -> {
                        clearUserPref(this);
                        exitActivityWithAnimation(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }, (dialog, which) -> {
                        if (getBooleanValueIntoPref(this, "finger_print"))
                            startActivityForResult(new Intent(this, FingerprintActivity.class), 2);
                    });
                    break;
            }
        }
    }

}
