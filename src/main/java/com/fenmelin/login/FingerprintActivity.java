/*
 * Runs the fingerprint prompt screen. onCreate lays out and binds the views, trims the shared
 * action bar to its centred image, and starts listening straight away. startFingerprintAuth either
 * writes a reason into errorText or creates a FingerprintHandler with this activity as its
 * callback. The handler reports a match through onArticleSelected, which only sets the result.
 * onDestroy stops any listen still running, and start, stop and resume report to Google Analytics.
 */
package com.fenmelin.login;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;

/**
 * Asks for the fingerprint at start. A recognised finger returns RESULT_OK with the boolean extra
 * "flag" true (FingerprintHandler then finishes this screen); Cancel or back returns
 * RESULT_CANCELED.
 */
public class FingerprintActivity extends BaseActivity implements FingerprintHandler.OnHeadlineSelectedListener {

    @BindView(R.id.errorText)
    TextView textView;

    @BindView(R.id.btn_cancel)
    Button btnCancel;

    /**
     * Fetched in onCreate because onResume, which always follows it, sends a screen view through
     * it.
     */
    private Tracker mTracker;
    /**
     * Stays null when there is no sensor or no enrolled finger; onDestroy checks for that before
     * stopping.
     */
    private FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Binding has to come before startFingerprintAuth, which writes into textView and would
        // otherwise find it unset.
        ButterKnife.bind(this);
        initializeActionBar();
        startFingerprintAuth();
    }

    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup customView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        // The shared action bar layout is reduced to its image row: the frame and date views are
        // hidden and the row is centred.
        customView.findViewById(R.id.flLayout).setVisibility(View.GONE);
        ((LinearLayout) customView.findViewById(R.id.linCenterImage)).setGravity(Gravity.CENTER);
        customView.findViewById(R.id.tvDate).setVisibility(View.GONE);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Starts listening to the sensor; the handler writes its errors and hints into errorText.
     */
    private void startFingerprintAuth() {
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // A null manager and missing hardware give the same message; only a device with hardware
        // and at least one enrolled finger reaches the handler.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            textView.setText("This device has no fingerprint sensor.");
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            textView.setText("No fingerprint is enrolled on this device.");
        } else {
            // Each call makes a new handler and keeps only the latest in the field, and that
            // latest one is the one onDestroy stops.
            fingerprintHandler = new FingerprintHandler(this);
            fingerprintHandler.setmCallback(this);
            fingerprintHandler.startAuth(fingerprintManager, null);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.errorText:
                // A tap on the message listens again, after an error has stopped the sensor.
                startFingerprintAuth();
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onArticleSelected(Boolean b) {
        // The Boolean from the handler goes into the "flag" extra as it is, always with RESULT_OK;
        // the screen is not finished here.
        setResult(RESULT_OK, new Intent().putExtra("flag", b));
    }

    @Override
    protected void onDestroy() {
        // Ends the sensor listen, whichever way the screen closes.
        if (fingerprintHandler != null)
            fingerprintHandler.stopAuth();
        super.onDestroy();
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
        // The name is set before each send so that every hit counts as the Fingerprint screen; a
        // view is sent on every resume, not only the first.
        mTracker.setScreenName("Fingerprint");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
