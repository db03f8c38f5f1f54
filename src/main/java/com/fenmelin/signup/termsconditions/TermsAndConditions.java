package com.fenmelin.signup.termsconditions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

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
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        initializeActionBar();
    }

    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup viewActionBar = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        viewActionBar.findViewById(R.id.tvTitleCenter).setVisibility(View.VISIBLE);
        viewActionBar.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);
        viewActionBar.findViewById(R.id.ibMenu).setVisibility(View.INVISIBLE);
        viewActionBar.findViewById(R.id.tvDate).setVisibility(View.GONE);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewActionBar, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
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
