/*
 * Shows the user's achievements grid, streak points, a usage bar and an "ahead" percentage,
 * loading them one request after another through the presenter. Each presenter callback starts the
 * next request whether it succeeded or failed: achievement list, then streak points, then usage
 * points, then the bar position, then the ahead percentage. The spinner shown at start is hidden
 * at the end of that chain. A failed usage-points request is the only step that stops the chain
 * early, and it hides the spinner itself. Taps on list items, the progress bar, the percentage
 * text and the trivia icon all go through one click handler.
 */
package com.fenmelin.achievement;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.trivia.TriviaActivity;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.TextViewHelveticaBold;
import com.fenmelin.utils.TextViewHelveticaLight;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AchievementActivity extends BaseActivity implements View.OnClickListener, AchievementView {

    @BindView(R.id.tvTitle)
    TextViewHelveticaLight tvTitle;
    @BindView(R.id.tvPercentage)
    TextViewHelveticaBold tvPercentage;
    @BindView(R.id.usageSeekbar)
    AppCompatSeekBar usageSeekbar;
    @BindView(R.id.ibCompleteDay)
    AppCompatImageButton ibCompleteDay;
    @BindView(R.id.tvStreakPoint)
    TextViewHelveticaLight tvStreakPoint;
    @BindView(R.id.rvAchievements)
    RecyclerView rvAchievements;
    @BindView(R.id.flProgress)
    FrameLayout flProgress;
    @BindView(R.id.ivTrivia)
    AppCompatImageView ivTrivia;
    @BindView(R.id.linPercentageText)
    LinearLayout linPercentageText;

    private AdpAchievements adpAchievements;

    private AchievementPresenter achievementPresenter;

    private Tracker mTracker;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        // Binding must come before intViews, which reads the bound fields; any later binding would
        // leave them null there.
        ButterKnife.bind(this);
        initializeActionBar();
        intViews();
    }


    /**
     * Initialize ActionBar
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        Drawable d = getResources().getDrawable(R.drawable.background);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(d);
            // Inflated without a parent, so its layout params come from the
            // MATCH_PARENT/WRAP_CONTENT params passed to setCustomView below.
            ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
            ImageView tvTitleCenter = view.findViewById(R.id.tvTitleCenter);
            ImageButton ibMenu = view.findViewById(R.id.ibMenu);
            TextView tvDate = view.findViewById(R.id.tvDate);
            tvTitleCenter.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
            ibMenu.setVisibility(View.VISIBLE);
            // Shows the date held by the inherited calendar as weekday, month and day,
            // upper-cased.
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            ActionBar.LayoutParams mActionBarLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            actionBar.setCustomView(view, mActionBarLayout);
        }
    }

    /**
     * This method is used to initialize your views and members.
     */
    private void intViews() {
        mTracker = FuelogicsApplication.getInstance().getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Disabled so the user cannot drag it; the bar only displays the position set in
        // onSuccessOfPositionOfFlame.
        usageSeekbar.setEnabled(false);

        rvAchievements.setLayoutManager(new GridLayoutManager(this, 4));
        // Starts empty and is filled in onSuccessOfAchievementList. The activity is also passed
        // in, and onClick expects item views with id llAchievement tagged with their
        // AchievementModel.
        adpAchievements = new AdpAchievements(this, new ArrayList<>(), this);
        rvAchievements.setAdapter(adpAchievements);

        linPercentageText.setOnClickListener(this);
        flProgress.setOnClickListener(this);
        ivTrivia.setOnClickListener(this);

        achievementPresenter = new AchievementPresenterImpl(this);

        // This spinner stays up until the request chain reaches a final step (ahead percentage, or
        // a usage-points failure).
        showProgress(this);
        achievementPresenter.getAchievementList(this, userBean);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reruns the whole chain so the screen refreshes on return, but without showing the
        // spinner again.
        achievementPresenter.getAchievementList(this, userBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent on every resume, including returns from other screens.
        mTracker.setScreenName("Achievements");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Shows the calendar with the completed days.
     */
    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(AchievementActivity.this, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAchievement:
                AchievementModel achievementModel= (AchievementModel) view.getTag();
                // Only an isAchieved value of 1 counts as achieved; any other value shows the gray
                // shield image instead of the achievement's own.
                if (achievementModel.getIsAchieved() == 1)
                    showAchievementDialog(this, achievementModel.getTitle(), achievementModel.getDesc(), achievementModel.getInfo(), achievementModel.getImgName(), null);
                else
                    showAchievementDialog(this, achievementModel.getTitle(), achievementModel.getDesc(), achievementModel.getInfo(), "ic_gray_flame_shield", null);
                break;

            case R.id.flProgress:
                showAlertDialog(this, getString(R.string.str_optimize_usage_by_logging_food_training_weight_and_completing_days), getString(R.string.str_okay_cap), false, null, null);
                break;

            case R.id.linPercentageText:
                showAlertDialog(this, getString(R.string.str_get_ahead_by_increasing_usage_trivia_performance_and_achievements), getString(R.string.str_okay_cap), false, null, null);
                break;

            case R.id.ivTrivia:
                startActivitywithAnimation(new Intent(this, TriviaActivity.class), false);
                break;

        }
    }

    @Override
    public void showProgress(Context context) {
        showSpinner(context);
    }

    @Override
    public void hideProgress() {
        hideSpinner();
    }

    @Override
    public void onSuccessOfUsagePoints(double usagePointsFlam) {
        // Continues the chain: the usage points are turned into a bar position by the presenter.
        achievementPresenter.getPositionOfFlam(this, usagePointsFlam, mDatabase, userBean);
    }

    @Override
    public void onFailureOfUsagePoints(String message) {
        // Ends the chain here, so no bar position or ahead percentage is requested and both keep
        // their previous values.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        hideProgress();

    }

    @Override
    public void onSuccessOfPositionOfFlame(int position, double usagePointsFlam) {
        // Caps the bar at 100; for example a position of 130 is shown as 100, while 40 is shown as
        // 40.
        if (position > 100) {
            usageSeekbar.setProgress(100);
        } else
            usageSeekbar.setProgress(position);
        achievementPresenter.getAheadPercentage(this, userBean);
    }

    @Override
    public void onFailureOfPositionOfFlame(String message) {
        // On failure the bar is emptied, but the chain still goes on to the ahead percentage.
        usageSeekbar.setProgress(0);
        achievementPresenter.getAheadPercentage(this, userBean);
    }

    @Override
    public void onSuccessOfAchievementList(List<AchievementModel> achievementList) {
        // The adapter replaces its contents with this list. The chain then moves on to streak
        // points.
        adpAchievements.refreshList(achievementList);
        achievementPresenter.getStreakPoints(this, userBean);
    }

    @Override
    public void onFailureOfAchievementList(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // A failed list still leads to the streak request, so one failure does not block the rest
        // of the screen.
        achievementPresenter.getStreakPoints(this, userBean);
    }

    @Override
    public void onSuccessOfGetStreakPoints(int streakPoints) {
        tvStreakPoint.setText(String.valueOf(streakPoints));
        // Passes the inherited snapshot and database reference so usage points can be computed.
        achievementPresenter.getUsagePoints(this, userDataSnapShot, mDatabase, userBean);
    }

    @Override
    public void onFailureOfGetStreakPoints(String message) {
        // A failed streak request shows 0 and still continues the chain.
        tvStreakPoint.setText(String.valueOf(0));
        achievementPresenter.getUsagePoints(this, userDataSnapShot, mDatabase, userBean);
    }

    @Override
    public void onSuccessOfGetAheadPercentage(int aheadPercentage) {
        tvPercentage.setText(String.valueOf(aheadPercentage));
        Debug.trace("AheadPercentage", String.valueOf(aheadPercentage));
        // Last step of the chain on success, so the spinner from intViews is hidden here.
        hideProgress();
    }

    @Override
    public void onFailureOfGetAheadPercentage(String message) {
        // Failure also ends the chain: 0 is shown and the spinner is hidden.
        tvPercentage.setText(String.valueOf(0));
        Debug.trace("AheadPercentage", String.valueOf(0));
        hideProgress();
    }
}
