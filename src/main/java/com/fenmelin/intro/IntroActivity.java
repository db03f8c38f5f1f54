/*
 * Runs a multi-step onboarding questionnaire in which each step fragment reports its answer
 * through a listener callback, and the activity writes it into one shared UserBean. The intent
 * extras choose the mode: "bean" starts the first-run flow at the greeting fragment, while "pos"
 * opens a single step, prefilled from "userbean", for editing. The pos field then steers every
 * callback and the back handling: first-run mode advances the step bar and pushes the next
 * fragment, and edit mode hands the bean back through the inherited tempUserBean and closes. At
 * the end of the first run, the goal step passes the bean to the presenter, whose IntroView
 * callbacks show progress, report errors or open the dashboard.
 */
package com.fenmelin.intro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.marcok.stepprogressbar.StepProgressBar;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.OriginalHeightBean;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.intro.birthdayFrag.BirthdayFragment;
import com.fenmelin.intro.fatFrag.BodyFatFragment;
import com.fenmelin.intro.genderFrag.GenderFragment;
import com.fenmelin.intro.goalFrag.GoalFragment;
import com.fenmelin.intro.heightFrag.HeightFragment;
import com.fenmelin.intro.injuryFrag.InjuryFragment;
import com.fenmelin.intro.introFrag.IntroFragment;
import com.fenmelin.intro.lifestyleFrag.LifestyleFragment;
import com.fenmelin.intro.profileFrag.ProfileFragment;
import com.fenmelin.intro.sportsFrag.SportsFragment;
import com.fenmelin.intro.trainingLifestyleFrag.TrainingLifestyleFragment;
import com.fenmelin.intro.weightFrag.WeightFragment;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.utils.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class IntroActivity extends BaseActivity implements IntroFragment.OnIntroFragInteractionListener,
        ProfileFragment.OnProfileFragInteractionListener,
        BirthdayFragment.OnBirthdayFragInteractionListener,
        GenderFragment.OnGenderFragInteractionListener,
        WeightFragment.OnWeightFragInteractionListener,
        HeightFragment.OnHeightFragInteractionListener,
        BodyFatFragment.OnBodyFatFragInteractionListener,
        SportsFragment.OnSportsFragInteractionListener,
        InjuryFragment.OnInjuryFragInteractionListener,
        TrainingLifestyleFragment.OnTraingFragInteractionListener,
        LifestyleFragment.OnLifestyleFragInteractionListener,
        GoalFragment.OnGoalFragInteractionListener,
        IntroView {

    /**
     * Dot indicator of the current step; it moves forward on each first-run advance and back on
     * each first-run back press.
     */
    private StepProgressBar mStepProgressBar;
    /**
     * Performs the sign-up save at the end of the first-run flow; its results arrive through the
     * IntroView methods below.
     */
    private IntroPresenter presenter;
    /**
     * The single bean that every step callback writes into; in edit mode it is also the object
     * handed back through tempUserBean.
     */
    private UserBean introUserBean;
    // -1 during the first-time intro flow, otherwise the single step being edited
    private int pos = -1;
    /**
     * Analytics tracker used in onResume to log a screen view each time the screen comes to the
     * front.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mTracker = ((FuelogicsApplication)getApplication()).getsTracker(
                FuelogicsApplication.TrackerName.APP_TRACKER);

        initializeActionBar();

        mStepProgressBar = findViewById(R.id.stepProgressBar);
        presenter = new IntroPresenterImpl(this);

        // First-run entry: the caller's bean seeds introUserBean, and the flow starts at the
        // greeting fragment with the first name.
        if (getIntent().hasExtra("bean")) {
            introUserBean = getIntent().getParcelableExtra("bean");
            addFragment(IntroFragment.newInstance(introUserBean.getFname()), true, "IntroFrag");
        }

        // Edit entry: pos picks one step and the fragment is prefilled from the bean, and because
        // pos is no longer -1, every later callback returns instead of advancing.
        if (getIntent().hasExtra("pos")) {
            pos = getIntent().getIntExtra("pos", 0);

            if (getIntent().hasExtra("userbean")) {
                // This replaces any bean taken from the "bean" extra, so the edit values win when
                // both extras are sent.
                introUserBean = getIntent().getParcelableExtra("userbean");
            }

            // Dot numbers follow the first-run step order (profile 0, birthday 1 through body fat
            // 5, sports 6, injury 7, training 8, lifestyle 9, goal 10), not the pos numbering, so
            // pos 5 lights dot 8 and pos 8 lights dot 6.
            if (pos == 0) {  // Go to Birthday View
                mStepProgressBar.setCurrentProgressDot(1);
                addFragment(BirthdayFragment.newInstance(introUserBean.getBod()), true, "BirthdayFrag");
            } else if (pos == 1) { // Go to Gender View
                mStepProgressBar.setCurrentProgressDot(2);
                addFragment(GenderFragment.newInstance(introUserBean.getGender()), true, "GenderFrag");
            } else if (pos == 2) {   // Go to Weight View
                mStepProgressBar.setCurrentProgressDot(3);
                addFragment(WeightFragment.newInstance(introUserBean.getWeight(), introUserBean.isWeightInKg(),
                        introUserBean.getOriginalWeightBean()),
                        true, "WeightFrag");
            } else if (pos == 3) {   // Go to Height View
                mStepProgressBar.setCurrentProgressDot(4);
                addFragment(HeightFragment.newInstance(introUserBean.getGender(),
                        introUserBean.getHeight(), introUserBean.isHeightInInch(), introUserBean.getOriginalHeightBean()), true, "HeightFrag");
            } else if (pos == 4) {  // Go to BodyFat View
                mStepProgressBar.setCurrentProgressDot(5);
                addFragment(BodyFatFragment.newInstance(introUserBean.getGender(),
                        introUserBean.getBodyFat(), introUserBean.getBodyFatType()), true,
                        "BodyFrag");
            } else if (pos == 5) { // Go to Traininng View
                mStepProgressBar.setCurrentProgressDot(8);
                addFragment(TrainingLifestyleFragment.newInstance(introUserBean.getTraining()),
                        true, "TrainingFrag");

            }else if (pos == 6) {   // Go to Lifestyle View
                mStepProgressBar.setCurrentProgressDot(9);
                addFragment(LifestyleFragment.newInstance(introUserBean.getLifestyle()), true,
                        "LifestyleFrag");
            } else if (pos == 7) { // Go to Injury View
                mStepProgressBar.setCurrentProgressDot(7);
                addFragment(InjuryFragment.newInstance(introUserBean.getInjuryType(),
                        introUserBean.getHasCrutches()), true, "InjuryFrag");
            } else if (pos == 8) {  // Go to Sports View
                mStepProgressBar.setCurrentProgressDot(6);
                // Sports arrive as a separate comma-separated extra that is split around commas
                // with any surrounding spaces, e.g. "Run , Swim" gives [Run, Swim]; the result is
                // copied into a resizable ArrayList because Arrays.asList is fixed size.
                List<String> sportsList = Arrays.asList(getIntent().getStringExtra("sports").split("\\s*,\\s*"));
                addFragment(SportsFragment.newInstance(new ArrayList<>(sportsList)), true, "SportFrag");

            } else if (pos == 9) {  // Go to Goal View
                mStepProgressBar.setCurrentProgressDot(10);
                Debug.trace("", "intro-goal" + introUserBean.getWeightChangeGoal());
                addFragment(GoalFragment.newInstance(introUserBean.getWeight(), introUserBean.isWeightInKg(),
                        introUserBean.getBod(), introUserBean.getWeightChangeGoal(), introUserBean.getWeightChangeType(), introUserBean.getTargetWeight()), true, "GoalFrag");


            } else if (pos == 10) {// Go to Profile View
                mStepProgressBar.setCurrentProgressDot(0);
                // Profile editing reads the image path and user key from the inherited
                // tempUserBean rather than introUserBean, and it adds the fragment only when that
                // image path is non-null.
                if(tempUserBean.getProfileImg() != null)
                    addFragment(ProfileFragment.newInstance(introUserBean.getFname(), getScreenMesure(),tempUserBean.getProfileImg() ,tempUserBean.getUserKey()), true,
                            "ProfileFrag");

            }
        }
    }

    /**
     * Replaces the default title with the custom bar layout, hiding its frame and date views and
     * centring the image row.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup customNav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        FrameLayout flLayout = customNav.findViewById(R.id.flLayout);
        flLayout.setVisibility(View.GONE);

        LinearLayout linCenterImage = customNav.findViewById(R.id.linCenterImage);
        linCenterImage.setGravity(Gravity.CENTER);

        TextView tvDate = customNav.findViewById(R.id.tvDate);
        tvDate.setVisibility(View.GONE);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onclickIntroNext() {
        mStepProgressBar.next();
        addFragment(ProfileFragment.newInstance(introUserBean.getFname(), getScreenMesure()), true, "ProfileFrag");
    }

    /**
     * Every step callback follows this pattern: store the answer in introUserBean, then either
     * advance the bar and push the next step in first-run mode, or hand the bean back through
     * tempUserBean and close in edit mode.
     */
    @Override
    public void onClickProfileNext(String imagePath) {
        introUserBean.setProfileImg(imagePath);
        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(new BirthdayFragment(), true, "BirthdayFrag");
        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickBirthdayNext(Calendar calendar) {
        // The chosen date is kept as epoch milliseconds; the trace line formats it only for the
        // log.
        introUserBean.setBod(calendar.getTimeInMillis());
        Debug.trace("Yama", "Bod " + DateFormatConversion.TimestampToDateStrConversion(introUserBean.getBod(), "EEE MMM dd").toUpperCase());

        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(new GenderFragment(), true, "GenderFrag");
        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickGenderNext(int gender) {
        // Gender must be stored here because the weight, height and body fat steps are all built
        // from the bean's gender.
        introUserBean.setGender(gender);
        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(WeightFragment.newInstance(introUserBean.getGender()), true, "WeightFrag");

        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickWeightNext(double weight, boolean weightInKg, OriginalWeightBean originalWeightbean) {
        // Only logs the inherited calendar field; it has no effect on the stored values.
        Debug.trace("DateAfterSetDate", String.valueOf(calendar.getTime()));
        // Weight passes through round(..., 2) before storage, and the unit flag and original entry
        // are stored beside it.
        introUserBean.setWeight(round(weight, 2));
        introUserBean.setWeightInKg(weightInKg);
        introUserBean.setOriginalWeightBean(originalWeightbean);

        // The stored goal step is rewritten into the table for the chosen unit so that an earlier
        // goal matches it, e.g. 0.45 becomes 1 when the weight is not in kg, and 1 becomes 0.45
        // when it is; any value outside the four listed pairs is kept as it is.
        double weightChangeGoal = introUserBean.getWeightChangeGoal();

        if (!weightInKg) {
            if (weightChangeGoal == 0.23) {
                weightChangeGoal = 0.5;
            } else if (weightChangeGoal == 0.45) {
                weightChangeGoal = 1;
            } else if (weightChangeGoal == 0.68) {
                weightChangeGoal = 1.5;
            } else if (weightChangeGoal == 0.91) {
                weightChangeGoal = 2;
            }
        } else {
            if (weightChangeGoal == 0.5) {
                weightChangeGoal = 0.23;
            } else if (weightChangeGoal == 1) {
                weightChangeGoal = 0.45;
            } else if (weightChangeGoal == 1.5) {
                weightChangeGoal = 0.68;
            } else if (weightChangeGoal == 2) {
                weightChangeGoal = 0.91;
            }
        }
        introUserBean.setWeightChangeGoal(weightChangeGoal);

        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(HeightFragment.newInstance(introUserBean.getGender()), true, "HeightFrag");

        } else {

            tempUserBean = introUserBean;
            Debug.trace("DateAfterSetDate", String.valueOf(calendar.getTime()));
            exitActivityWithAnimation();
        }
    }
    @Override
    public void onClickHeightNext(double height, boolean heightInInch, OriginalHeightBean originalHeightBean) {
        // Height, its unit flag and the original entry are stored together, and the body fat step
        // then receives the gender.
        introUserBean.setHeight(height);
        introUserBean.setHeightInInch(heightInInch);
        introUserBean.setOriginalHeightBean(originalHeightBean);
        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(BodyFatFragment.newInstance(introUserBean.getGender()), true, "BodyFrag");

        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickBodyFatNext(double bodyFat, int bodyFatType) {
        introUserBean.setBodyFat(bodyFat);
        introUserBean.setBodyFatType(bodyFatType);
        if (pos == -1) {
            mStepProgressBar.next();
            // In first-run mode, sports come after body fat and before injury, which matches the
            // dot order.
            addFragment(new SportsFragment(), true, "SportFrag");

        } else {
            tempUserBean = introUserBean;

            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickSportsNext(String sports) {
        // Sports arrive as one string; the edit entry in onCreate reverses this by splitting the
        // "sports" extra on commas.
        introUserBean.setSports(sports);
        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(new InjuryFragment(), true, "InjuryFrag");

        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickInjuryNext(double injuryVal, int injuryType, int hasCrutches) {
        // The injury value is rounded like weight, while the type and crutches flag are stored as
        // given.
        introUserBean.setInjuryVal(round(injuryVal, 2));
        introUserBean.setInjuryType(injuryType);
        introUserBean.setHasCrutches(hasCrutches);
        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(new TrainingLifestyleFragment(), true, "TrainingFrag");

        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickTrainingNext(double training) {

        // Training also passes through round(..., 2), and lifestyle is the next first-run step.
        introUserBean.setTraining(round(training, 2));
        if (pos == -1) {
            mStepProgressBar.next();
            addFragment(new LifestyleFragment(), true, "LifestyleFrag");

        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClickLifestyleNext(final int progress) {
        proceedNextProcess(progress);
    }

    /**
     * Maps slider progress to a lifestyle factor of progress / 10 + 1, e.g. 3 gives 1.3 and 6
     * gives 1.6. From 4 upward the user must confirm in a dialog first, and the back button's
     * listener does nothing, so the bean and step stay unchanged; below 4 the value is stored at
     * once.
     */
    private void proceedNextProcess(final int progress) {
        if (progress >= 4) {
            showAlertDialog(this, getString(R.string.alert_lifestyle_user),
                    getString(R.string.str_are_you_sure), getString(R.string.str_yes),
                    getString(R.string.str_back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same store-and-advance as the else branch, but only after
                            // confirmation; the goal step is seeded with weight, unit and
                            // birthday.
                            introUserBean.setLifestyle(round((double) progress / 10 + 1, 2));
                            if (pos == -1) {
                                mStepProgressBar.next();
                                addFragment(GoalFragment.newInstance(introUserBean.getWeight(), introUserBean.isWeightInKg(),
                                        introUserBean.getBod()), true, "GoalFrag");
                            } else {
                                tempUserBean = introUserBean;
                                exitActivityWithAnimation();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            introUserBean.setLifestyle(round((double) progress / 10 + 1, 2));
            if (pos == -1) {
                mStepProgressBar.next();
                addFragment(GoalFragment.newInstance(introUserBean.getWeight(), introUserBean.isWeightInKg(),
                        introUserBean.getBod()), true, "GoalFrag");
            } else {
                tempUserBean = introUserBean;
                exitActivityWithAnimation();
            }
        }
    }

    @Override
    public void onClickGoalNext(int weightChangeType, double weightChangeGoal, double targetWeight) {
        // The goal-updated timestamp is refreshed only when the type changes, or when the type is
        // the same but the goal amount differs; an unchanged goal keeps its old timestamp.
        if(weightChangeType != introUserBean.getWeightChangeType()){
            introUserBean.setWeightChangeGoalUpdated(DateFormatConversion.getcurrentTimestamp());
        }else if(weightChangeGoal != introUserBean.getWeightChangeGoal()){
            introUserBean.setWeightChangeGoalUpdated(DateFormatConversion.getcurrentTimestamp());
        }
        introUserBean.setWeightChangeGoal(weightChangeGoal);
        introUserBean.setWeightChangeType(weightChangeType);
        introUserBean.setTargetWeight(targetWeight);

        // In first-run mode this ends the questionnaire: the presenter saves the full bean and
        // answers through showProgress, onSuccess or one of the error callbacks.
        if (pos == -1) {
            presenter.onPressSignUpBtn(IntroActivity.this, introUserBean);
        } else {
            tempUserBean = introUserBean;
            exitActivityWithAnimation();
        }
    }

    /**
     * The on-screen back button in a fragment takes the same path as the system back key.
     */
    @Override
    public void onBtnClickBack(View v) {
        onBackEvent();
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
    public void onSuccess(UserBean userBean) {
        // Publishes the saved bean through the static BaseActivity.userBean before opening the
        // dashboard.
        BaseActivity.userBean = userBean;
        startActivitywithAnimation(new Intent(IntroActivity.this, DashboardActivity.class), true);
    }

    /**
     * Failure, connection and validation messages are all shown the same way, in a plain alert.
     */
    @Override
    public void onFailure(String message) {
        showAlertDialog(this, message, false, null);
    }

    @Override
    public void onConnectionError(String message) {
        showAlertDialog(this, message, false, null);
    }

    @Override
    public void onValidationError(String message) {
        showAlertDialog(this, message, false, null);
    }

    @Override
    public void onBackPressed() {
        onBackEvent();
    }

    /**
     * In edit mode cancel just closes; in first-run mode it passes a login intent whose flags
     * clear the task, so no intro screens remain behind it.
     */
    public void onBtnClickCancel(View view) {
        if(pos != -1)
            exitActivityWithAnimation();
        else
            exitActivityWithAnimation(new Intent(this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Looks at the fragment in the fragIntro container. For each step fragment it hides the
     * keyboard, then closes in edit mode or pops the step in first-run mode; the greeting fragment
     * or an empty container finishes the activity and returns early, so the bar does not move.
     */
    private void onBackEvent() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragIntro);

        if (currentFragment instanceof ProfileFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new ProfileFragment());

        } else if (currentFragment instanceof BirthdayFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new BirthdayFragment());

        } else if (currentFragment instanceof GenderFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new GenderFragment());

        } else if (currentFragment instanceof WeightFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new WeightFragment());

        } else if (currentFragment instanceof HeightFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new HeightFragment());

        } else if (currentFragment instanceof BodyFatFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new BodyFatFragment());


        } else if (currentFragment instanceof InjuryFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new InjuryFragment());


        } else if (currentFragment instanceof SportsFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new SportsFragment());


        } else if (currentFragment instanceof TrainingLifestyleFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new TrainingLifestyleFragment());


        } else if (currentFragment instanceof LifestyleFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new LifestyleFragment());


        } else if (currentFragment instanceof GoalFragment) {
            hideKeyboard();
            if(pos != -1)
                exitActivityWithAnimation();
            else
                popFragment(new GoalFragment());

        } else {
            finish();
            return;
        }

        // Only the first-run flow keeps the bar in step with the fragment stack, because in edit
        // mode the activity is already closing.
        if(pos == -1)
            mStepProgressBar.previous();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Analytics activity start and stop reports are paired here and in onStop.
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

        // A screen view is sent on every resume, including returns from other activities.
        mTracker.setScreenName("Intro screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are passed on to whichever step fragment is currently shown in the
        // fragIntro container.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragIntro);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
