/*
 * Shows the terms text from the layout under a back action bar. The tracker is fetched in
 * onCreate, and onResume sends a "Terms and Conditions" screen view each time the screen returns
 * to the front. onStart and onStop report the activity's visibility to Google Analytics.
 */
package com.fenmelin.signup.termsconditions;

import android.os.Bundle;


import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;

/**
 * Shows the terms and conditions; opened from login, sign-up and My Subscription. BaseActivity
 * runs no subscription check for it.
 */
public class TermsAndConditions extends BaseActivity {

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        // Fetched here because onResume, which always follows onCreate, sends through it.
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        showBackActionBar();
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
        mTracker.setScreenName("Terms and Conditions");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
