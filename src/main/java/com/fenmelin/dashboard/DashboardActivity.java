/*
 * Drives the daily dashboard screen. It shows progress for vegetables, protein, carbohydrates and
 * fat, the calorie fuel percentage, training time, weight, the weight goal label and several alert
 * icons. The activity is the view for a DashboardPresenter: it asks the presenter for data, and
 * the presenter answers through the onSuccessOf/onFailureOf callbacks, which update widgets or
 * award achievements through Utils.addAchievement. Data comes from the static BaseActivity
 * userBean, userDataSnapShot and calendar. The old*Progress fields carry the last drawn amounts
 * from one refresh to the next. A receiver registered in onResume and removed in onPause redraws
 * the screen when a "dateChange" broadcast arrives.
 */
package com.fenmelin.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.carbohydrates.CarbohydratesActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.component.ProgressDrawable;
import com.fenmelin.fat.FatActivity;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.profile.ProfileActivity;
import com.fenmelin.protien.ProteinActivity;
import com.fenmelin.quickAdd.QuickAddActivity;
import com.fenmelin.setting.nutritionNeed.NutritionNeedsActivity;
import com.fenmelin.training.TrainingActivity;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.TutHelper;
import com.fenmelin.utils.Utils;
import com.fenmelin.vegetables.VegetablesActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen activity and DashboardView implementation; the presenter built in onCreate holds this
 * activity and calls back into the DashboardView methods below.
 */
public class DashboardActivity extends BaseActivity implements DashboardView {
    String TAG = "" + DashboardActivity.class.getSimpleName();
    /**
     * Base macro bars; each macro callback replaces their drawable with a new ProgressDrawable
     * scaled to the needed amount.
     */
    @BindView(R.id.pbVegetables)
    ProgressBar pbVegetables;
    @BindView(R.id.pbProtein)
    ProgressBar pbProtein;
    @BindView(R.id.pbCarbohydrates)
    ProgressBar pbCarbohydrates;
    @BindView(R.id.pbFat)
    ProgressBar pbFat;
    @BindView(R.id.tvTodayWeight)
    TextView tvTodayWeight;
    @BindView(R.id.tvWeightChangeGoal)
    TextView tvWeightChangeGoal;
    @BindView(R.id.tvVegetables)
    TextView tvVegetables;
    @BindView(R.id.tvProtein)
    TextView tvProtein;
    @BindView(R.id.tvCarbohydrates)
    TextView tvCarbohydrates;
    @BindView(R.id.tvFat)
    TextView tvFat;
    @BindView(R.id.tvFatSymbol)
    AppCompatImageView tvFatSymbol;
    /**
     * Tutorial hint icons, each hidden once TutHelper reports that nutrient's first day as
     * completed.
     */
    @BindView(R.id.ivProteinTutAlert)
    AppCompatImageView ivProteinTutAlert;
    @BindView(R.id.ivFatTutAlert)
    AppCompatImageView ivFatTutAlert;
    @BindView(R.id.ivCbTutAlert)
    AppCompatImageView ivCbTutAlert;
    @BindView(R.id.tvHours)
    TextView tvHours;
    @BindView(R.id.tvMinutes)
    TextView tvMinutes;
    @BindView(R.id.tvCalories)
    TextView tvCalories;
    @BindView(R.id.pbFuel)
    ProgressBar pbFuel;
    @BindView(R.id.tvFuelPercentage)
    TextView tvFuelPercentage;
    @BindView(R.id.tvCaloriesSymbol)
    AppCompatImageView tvCaloriesSymbol;
    /**
     * Overlay bars that show the consumed amount on top of the matching base bar; Utils.loadData
     * animates them from the previous amount.
     */
    @BindView(R.id.pbTopVegetables)
    ProgressBar pbTopVegetables;
    @BindView(R.id.pbTopProtein)
    ProgressBar pbTopProtein;
    @BindView(R.id.pbTopFat)
    ProgressBar pbTopFat;
    @BindView(R.id.pbTopCarbohydrates)
    ProgressBar pbTopCarbohydrates;

    @BindView(R.id.ivCompletedDayAlert)
    AppCompatImageView ivCompletedDayAlert;
    @BindView(R.id.ivWeightAlert)
    AppCompatImageView ivWeightAlert;

    @BindView(R.id.ivWeightGoalAlert)
    AppCompatImageView ivWeightGoalAlert;

    /**
     * Holds a BroadcastReceiver created in onCreate; it is registered in onResume and unregistered
     * in onPause, so it only receives while the screen is in the foreground.
     */
    private BroadcastReceiver myLocalBroadcastManager;
    /**
     * Found inside the custom action bar view by initializeActionBar; it stays null if the
     * activity has no support action bar.
     */
    private TextView tvDate = null;


    /**
     * Last consumed amounts drawn per macro, truncated to int, used as the start point of the next
     * bar animation; reset to 0 so bars grow from empty after a date change or an isDashboard
     * launch.
     */
    private int oldCardbohydrateProgress = 0, oldProteinProgress = 0, oldFatProgress = 0, oldVegetableProgress = 0;
    /**
     * Application-wide analytics tracker; onResume uses it to send a "Dashboard" screen view.
     */
    private Tracker mTracker;
    DashboardPresenter dashboardPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before ButterKnife.bind can resolve the
        // @BindView fields, and the presenter must exist before the tutorial check and before any
        // refresh runs.
        super.onCreate(savedInstanceState);

        //Set content view
        setContentView(R.layout.activity_dashboard);

        // Obtain the shared Tracker instance.
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        //Bind view
        ButterKnife.bind(this);


        putDateChanged(false);

        // Delegate our click listeners and UI updation implementation to presenter
        dashboardPresenter = new DashboardPresenterImpl(this);

        //Initialize appbar
        initializeActionBar();

        dashboardPresenter.checkSecondDayLoginTutorial(BaseActivity.userDataSnapShot, BaseActivity.userBean, DashboardActivity.this);


        //Create receiver for calender date change
        putDateChanged(false);
        // "data" set to true means a new calendar date was chosen: the title date is rewritten,
        // the stored progress is cleared and the screen is rebuilt; false only shows an alert.
        // "userdata" rebuilds the screen but keeps the old progress, so the bars animate from the
        // amounts already shown.
        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");


                if (intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false)) {
                        // For example, a calendar on Monday the 5th of January formats as "MON JAN
                        // 05" with English names; the weekday and month names follow the default
                        // locale.
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        //Reset the old progress values
                        oldCardbohydrateProgress = 0;
                        oldProteinProgress = 0;
                        oldFatProgress = 0;
                        oldVegetableProgress = 0;
                        initializeViewController();
                    } else {
                        showAlertDialog(DashboardActivity.this, "You have not completed day for selected date.", false, null);
                    }
                } else if (intent.hasExtra("userdata")) {
                    initializeViewController();
                }

            }
        };


        DateFormatConversion.getStartAndEndFromDate(new Date());

    }


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onResume() {
        // The reset only runs when the starting intent carries isDashboard=true. getIntent keeps
        // returning that intent, so the bars restart from zero on every resume of such an
        // activity. The receiver is registered at the end, after the refresh, and onPause removes
        // it.
        super.onResume();
        if (getIntent().getBooleanExtra("isDashboard", false)) {
            oldCardbohydrateProgress = 0;
            oldProteinProgress = 0;
            oldFatProgress = 0;
            oldVegetableProgress = 0;

            pbTopCarbohydrates.setProgress(0);
            pbTopProtein.setProgress(0);
            pbTopFat.setProgress(0);
            pbTopVegetables.setProgress(0);
        }
        initializeViewController();
        //Set date to appar
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        //Google Analytics Screen
        mTracker.setScreenName("Dashboard");
        // Each resume counts as one screen view hit.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Register for date change
        registerReceiver(myLocalBroadcastManager, new IntentFilter("dateChange"));
    }

    //Mark: For LAST_SIGN_IN
    public void callLastLoginDateToServer() {
        // The guard skips the call until onCreate has created the presenter. Any exception is
        // printed and swallowed. On success the presenter calls
        // onSuccessOfSetLastLoginDateToServer with the server time.
        if (dashboardPresenter != null) {
            try {
                dashboardPresenter.setLastLoginDateToServer(mDatabase, userBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showTrainingPopUp(long timestamp, String lastPopUpDate) {
        // Days are compared as eight-digit yyyyMMdd strings, so the pop-up shows at most once per
        // day once the date is stored by enterLastTrainingPopUpDate.
        final String popUpDate = DateFormatConversion.TimestampToDateStrConversion(timestamp, "yyyyMMdd");
        if (popUpDate.equalsIgnoreCase(lastPopUpDate)) return;

        //do not show training pop on sign up day
        String signUpDate = userDataSnapShot.child("creationdate").getValue().toString();
        // Removing the dashes turns a year-month-day creation date into the same eight-digit form
        // as popUpDate, so the pop-up is skipped on the sign-up day.
        if (signUpDate.replaceAll("-", "").equalsIgnoreCase(popUpDate)) return;


        // When nutrition needs are not daily there is no training entry to prompt for, so no
        // pop-up is shown.
        if (BaseActivity.userBean != null && !BaseActivity.userBean.isNutritionneedisdaily()) {
            return;
        }

        // The rest button only closes the dialog. The date is stored right after show(), whichever
        // button is pressed later.
        final TrainingDialogView trainingDialogView = new TrainingDialogView(this);
        trainingDialogView.setClickListener(new TrainingDialogView.TrainingClickListener() {
            @Override
            public void onRestClick() {
                trainingDialogView.dismiss();
            }

            @Override
            public void onEnterClick() {
            }
        });
        trainingDialogView.show();

        enterLastTrainingPopUpDate(popUpDate);
    }

    private void enterLastTrainingPopUpDate(String date) {
        // A local reference to the "users" node shadows the inherited mDatabase field. It writes
        // users/<userKey>/InAppCounter/lastTrainingDate, the value later given to
        // showTrainingPopUp as lastPopUpDate.
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
        mDatabase.child(BaseActivity.userBean.getUserKey()).child("InAppCounter").child("lastTrainingDate").setValue(date);
    }

    @Override
    protected void onPause() {
        // Pairs with the registerReceiver call in onResume.
        super.onPause();
        //Unregister from date change
        unregisterReceiver(myLocalBroadcastManager);

    }


    /**
     * Rebuilds the whole screen and runs again on every resume and on each receiver refresh. The
     * fuel bar maximum is 110, so consumption up to 110% of the need is drawn. Click listeners are
     * reattached and replace the previous ones. If userBean is null, only the listeners, the
     * complete-day button and the hint icons are updated. Otherwise the presenter is asked for the
     * weight goal label and the macro totals, and it answers through onSuccessOfWeightChangeGoal
     * and onSuccessOfGetMacroNutrientsConsumedNeeds.
     */
    private void initializeViewController() {

        //Fuel Adjustment calculation
        CommonCalculationUtil commonCalculationUtil = new CommonCalculationUtil();
        // Stored in the inherited fuelAdjusmentValue field, which
        // onSuccessOfSetLastLoginDateToServer later passes to Utils.addFuelAdjustmentCounter.
        fuelAdjusmentValue = commonCalculationUtil.fuelAdjsutmentsConditionsNew(this);

        //Set the top goal for progress bar
        pbFuel.setMax(110);

        //Click listeners for the alert symbols
        tvFatSymbol.setOnClickListener(view -> showAlertDialogGotIt(this, getString(R.string.str_feeling_low_fat), getString(R.string.alert_body_fat_lessthen_one), getString(R.string.str_got_it_without_mark), false, null));
        tvCaloriesSymbol.setOnClickListener(view -> showAlertDialogGotIt(this, getString(R.string.str_minimum_intake), getString(R.string.alert_calories), getString(R.string.str_got_it_without_mark), false, null));
        // The first listener opens QuickAddActivity. The second asks the presenter to update the
        // weight alert count, and onSuccessOfUpdateWeightAlertCount then hides the icon.
        ivWeightAlert.setOnClickListener(view -> {
            showAlertDialogGotIt(this, getString(R.string.str_weigh_in), getString(R.string.alert_weight), getString(R.string.str_okay_with_mark), getString(R.string.str_clear), true, (di, i) -> startActivitywithAnimation(new Intent(getApplicationContext(), QuickAddActivity.class), false), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dashboardPresenter.updateWeightAlertCount(DashboardActivity.this, 1, true);
                        }
                    }
            );
        });
        // The dialog title depends on weight_change_type in the snapshot: 0 picks the gain title
        // and 1 the lean title, while any other value, a missing child or a null snapshot shows
        // nothing. Integer.parseInt throws if the stored value is not an integer.
        ivWeightGoalAlert.setOnClickListener(view -> {
            if (userDataSnapShot != null) {
                if (userDataSnapShot.hasChild("weight_change_type")) {
                    int weightChangeType = Integer.parseInt(userDataSnapShot.child("weight_change_type").getValue().toString());
                    if (weightChangeType == 0) {

                        showAlertDialogGotIt(this, getString(R.string.str_gain_train), getString(R.string.alert_weight_goal), getString(R.string.str_okay_with_mark), getString(R.string.str_clear), true, (di, i) -> startActivitywithAnimation(new Intent(getApplicationContext(), ProfileActivity.class), false), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dashboardPresenter.updateWeightGoalAlertCount(DashboardActivity.this, 1, true);
                            }
                        }
                        );

                    } else if (weightChangeType == 1) {

                        showAlertDialogGotIt(this, getString(R.string.str_lean_machine), getString(R.string.alert_weight_goal), getString(R.string.str_okay_with_mark), getString(R.string.str_clear), true, (di, i) -> startActivitywithAnimation(new Intent(getApplicationContext(), ProfileActivity.class), false), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dashboardPresenter.updateWeightGoalAlertCount(DashboardActivity.this, 1, true);
                            }
                        }
                        );


                    }
                }
            }
        });
        // Styles the complete-day button for the selected day through the inherited helper.
        ImageButton ibComplete = ((ImageButton) findViewById(R.id.ibCompleteDay));
        btnColorClickOnCompletedDay(ibComplete);


        //Check the visibility of tutorial alert
        checkTutAlertVisibility();

        //Check for userBean for complete UI setup
        if (BaseActivity.userBean != null) {
            // "-" stays shown when nutrition needs are not daily. A daily user with no training
            // recorded for the day gets "0" and "00".
            String hour = "-";
            String minutes = "-";
            //Check if user nutrition is daily then this is having value else its not
            if (BaseActivity.userBean.isNutritionneedisdaily()) {
                // Sums training and activity for the selected calendar day from the snapshot; a
                // non-empty result holds the "hours" and "min" keys.
                HashMap<String, String> totalTrainHr = DailyCalculationUtil.calculateTotalTrainingAndActivity(BaseActivity.calendar.getTimeInMillis(), BaseActivity.userDataSnapShot);
                if (totalTrainHr.size() > 0) {
                    hour = totalTrainHr.get("hours");
                    minutes = totalTrainHr.get("min");
                } else {
                    hour = "0";
                    minutes = "00";
                }
            }
            //Set hour's
            tvHours.setText(hour);
            //Set minutes.
            tvMinutes.setText(minutes);
            //Display the todays weight.
            String weight = (BaseActivity.userBean.isWeightInKg()) ? (displayWeightInKgFormat(BaseActivity.userBean.getOriginalWeightBean())) : (displayWeightInPoundFormat(BaseActivity.userBean.getOriginalWeightBean()));
            // The weight string, in kilograms or pounds as the user chose, is upper-cased before
            // display.
            tvTodayWeight.setText(String.format("%s", weight.toUpperCase()));


            // Get the weight gain/maintain/loss value and set it to corresponding label
            dashboardPresenter.getWeightChangeGoal(BaseActivity.userBean);

            // Calculate consumed and needed MacroNutrients and set them to the
            // Macronutrient UI
            dashboardPresenter.getMacroNutrientsConsumedNeeds(BaseActivity.userBean, BaseActivity.calendar);

        }
    }

    private void checkTutAlertVisibility() {
        // GONE, not INVISIBLE, so a hidden hint icon frees its layout space.
        if (TutHelper.isProtein1DayCompleted()) {
            ivProteinTutAlert.setVisibility(View.GONE);
        } else {
            ivProteinTutAlert.setVisibility(View.VISIBLE);
        }
        if (TutHelper.isFat1DayCompleted()) {
            ivFatTutAlert.setVisibility(View.GONE);
        } else {
            ivFatTutAlert.setVisibility(View.VISIBLE);
        }
        if (TutHelper.isCarbs1DayCompleted()) {
            ivCbTutAlert.setVisibility(View.GONE);
        } else {
            ivCbTutAlert.setVisibility(View.VISIBLE);
        }
    }

    private void initializeActionBar() {
        // The custom view replaces the title and home icon, and tvDate is assigned here. onCreate
        // calls this before any onResume, and onResume and the receiver both write to tvDate. The
        // layout is inflated without a parent, so its size comes from the MATCH_PARENT by
        // WRAP_CONTENT params passed to setCustomView.
        ActionBar actionBar = getSupportActionBar();
        //Set background for action bar
        Drawable colorDrawable = getResources().getDrawable(R.drawable.background);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(colorDrawable);
            ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
            ImageView txtView = (ImageView) v.findViewById(R.id.tvTitleCenter);
            ImageButton btnMenu = (ImageButton) v.findViewById(R.id.ibMenu);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            txtView.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
            btnMenu.setVisibility(View.VISIBLE);
            //Date set in title ;
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    //--> Click Listener
    @Override
    public void onBtnClickHome(View view) {
        // For Dashboard
    }

    //On txtClickhours
    public void onBtnClickTraining(View view) {
        //Check for nutrition toggle

        if (BaseActivity.userBean.isNutritionneedisdaily()) {
            // The training screen only opens when nutrition needs are daily. Otherwise the alert's
            // listener opens NutritionNeedsActivity, where that setting can be changed.
            startActivitywithAnimation(new Intent(DashboardActivity.this, TrainingActivity.class), false);
        } else {
            //Show Alert to change the toggle
            showAlertDialog(DashboardActivity.this, getString(R.string.alert_select_avrage_nutrition), true, (di, i) -> startActivitywithAnimation(new Intent(DashboardActivity.this, NutritionNeedsActivity.class), false));
        }
    }

    /**
     * Each macro button opens its own nutrient screen with the shared transition helper.
     */
    public void onBtnClickCarbohydrates(View view) {
        startActivitywithAnimation(new Intent(this, CarbohydratesActivity.class), false);

    }

    public void onBtnClickFat(View view) {
        startActivitywithAnimation(new Intent(this, FatActivity.class), false);

    }

    public void onBtnClickProtein(View view) {
        startActivitywithAnimation(new Intent(this, ProteinActivity.class), false);

    }

    public void onBtnClickVegetables(View view) {
        startActivitywithAnimation(new Intent(this, VegetablesActivity.class), false);

    }

    //<-- Click Listener


    @Override
    public void onBackPressed() {
        // Back shows the app close alert instead of finishing this activity directly.
        showAppCloseAlert(this);
    }

    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Matches reportActivityStop in onStop, so analytics can track the activity's visible
        // time.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    // <DashboardView> methods IMPL

    @OnClick({R.id.tvWeightChangeGoal, R.id.tvTodayWeight})
    public void onViewClicked(View view) {
        // The weight goal label opens the profile, and today's weight opens quick add.
        switch (view.getId()) {
            case R.id.tvWeightChangeGoal:
                startActivitywithAnimation(new Intent(this, ProfileActivity.class), false);
                break;
            case R.id.tvTodayWeight:
                startActivitywithAnimation(new Intent(this, QuickAddActivity.class), false);
                break;
        }
    }

    @Override
    public void showProgress() {
        // Spinner shown and hidden by the presenter around its requests.
        showSpinner(DashboardActivity.this);
    }

    @Override
    public void dismissProgress() {
        hideSpinner();
    }

    @Override
    public void onSuccessOfSetLastLoginDateToServer(Date dateTime, long firebaseServerTimeStamp, String lastPopUpDate) {
        // Each check uses the server timestamp rather than the device clock, and each presenter
        // check answers through its own onSuccessOf callback. The fuel adjustment counter uses the
        // value computed by the last initializeViewController run, dated from the server time. The
        // training pop-up compares the server day with lastPopUpDate.
        Debug.trace("firebaseServerTimeStamp", String.valueOf(firebaseServerTimeStamp));
        //Check for previous day active
        dashboardPresenter.checkForPreviousDayMicroNutrientAndTrainingAchievement(BaseActivity.userBean, firebaseServerTimeStamp);
        // User data and server date time comes then we check for 3 day active
        dashboardPresenter.check3ActiveDayContinues(firebaseServerTimeStamp);
        //Check app open continue from 7 day
        dashboardPresenter.checkAppOpenContinues7Days(firebaseServerTimeStamp, BaseActivity.userBean);
        //Check active 50 days in total.
        dashboardPresenter.checkActive50DaysTotal(BaseActivity.userBean);
        //Check for 1st active day after 14 days
        dashboardPresenter.check1stActiveDayAfter14Days(firebaseServerTimeStamp, BaseActivity.userBean);
        //Check for existing users achievement
        dashboardPresenter.checkAchievementForExistingUser();
        //Add fuel adjustment
        Utils.addFuelAdjustmentCounter(DashboardActivity.this, fuelAdjusmentValue, new Date(firebaseServerTimeStamp), BaseActivity.userBean);
        //store the paitns
        dashboardPresenter.storeAchievementPoints(BaseActivity.userBean);
        //Show training pop up
        showTrainingPopUp(firebaseServerTimeStamp, lastPopUpDate);

        // The replies come back through onSuccessOfCheckShowWeightAlert and
        // onSuccessOfCheckShowWeightGoalAlert.
        dashboardPresenter.checkShowWeightAlert(firebaseServerTimeStamp);

        dashboardPresenter.checkShowWeightGoalAlert(this, firebaseServerTimeStamp);
    }

    @Override
    public void onSuccessOfWeightChangeGoal(String weightChangeGoalLabel) {
        // Label text comes fully formed from the presenter.
        tvWeightChangeGoal.setText(weightChangeGoalLabel);
    }

    @Override
    public void onSuccessOfGetMacroNutrientsConsumedNeeds(double caloriesConsumed, double caloriesNeeds, double carbohydratesConsumed, double carbohydratesNeeds, double proteinConsumed, double proteinNeeds, double fatConsumed, double fatNeeds, double vegetableConsumed, double vegetableNeeds) {
        //Progress Vegatable
        ProgressDrawable vegetablesDrawable = new ProgressDrawable(0xffe3e3e3, 0xffff224c, 0x00ffffff, (int) vegetableNeeds);
        // The same steps repeat for each macro: a fresh background drawable sized by the need, an
        // overlay shown only when consumption is above zero, and an animation from the stored old
        // amount. The stored amount is an int while consumption is a double, so a value such as
        // 2.5 never equals the stored 2 and always goes through Utils.loadData.
        pbVegetables.setProgressDrawable(vegetablesDrawable);
        //set old values
        if (vegetableConsumed > 0) {
            pbTopVegetables.setVisibility(View.VISIBLE);

            if (oldVegetableProgress != vegetableConsumed)
                Utils.loadData(oldVegetableProgress, (int) vegetableConsumed, pbTopVegetables, 0xffcefc0b, 0xffcefc0b);
            else pbTopVegetables.setProgress(0);
        } else {
            pbTopVegetables.setVisibility(View.GONE);
        }
        // Truncation stores 2.7 as 2, the start point of the next animation.
        oldVegetableProgress = (int) vegetableConsumed;

        // Double.toString formatting: 3 consumed of 5 needed shows "3.0/5.0".
        tvVegetables.setText(String.format("%s/%s", Double.valueOf(vegetableConsumed), Double.valueOf(vegetableNeeds)));

        //Progress Protein
        ProgressDrawable Proteindrawable = new ProgressDrawable(0xffe3e3e3, 0xffff224c, 0x00ffffff, (int) proteinNeeds);
        pbProtein.setProgressDrawable(Proteindrawable);

        //set old values
        if (proteinConsumed > 0) {
            pbTopProtein.setVisibility(View.VISIBLE);
            if (oldProteinProgress != proteinConsumed)
                Utils.loadData(oldProteinProgress, (int) proteinConsumed, pbTopProtein, 0xffff224c, 0xffff224c);
            else pbTopProtein.setProgress(0);
        } else {
            pbTopProtein.setVisibility(View.GONE);
        }

        oldProteinProgress = (int) proteinConsumed;

        // Same consumed/needed text format as vegetables.
        tvProtein.setText(String.format("%s/%s", Double.valueOf(proteinConsumed), Double.valueOf(proteinNeeds)));


        //Progress Carbohydrates
        ProgressDrawable CarbohydratesDrawable = new ProgressDrawable(0xffe3e3e3, 0xff97e500, 0x00ffffff, (int) carbohydratesNeeds);
        pbCarbohydrates.setProgressDrawable(CarbohydratesDrawable);

        //set old values
        if (carbohydratesConsumed > 0) {
            pbTopCarbohydrates.setVisibility(View.VISIBLE);
            if (oldCardbohydrateProgress != carbohydratesConsumed)
                Utils.loadData(oldCardbohydrateProgress, (int) carbohydratesConsumed, pbTopCarbohydrates, 0xff97e500, 0xff97e500);
            else pbTopCarbohydrates.setProgress(oldCardbohydrateProgress);

        } else {
            pbTopCarbohydrates.setVisibility(View.GONE);
        }

        oldCardbohydrateProgress = (int) carbohydratesConsumed;

        // Same consumed/needed text format as vegetables.
        tvCarbohydrates.setText(String.format("%s/%s", Double.valueOf(carbohydratesConsumed), Double.valueOf(carbohydratesNeeds)));

        //Progress For Fat
        ProgressDrawable Fatdrawable = new ProgressDrawable(0xffe3e3e3, 0xffff8500, 0x00ffffff, (int) fatNeeds);
        pbFat.setProgressDrawable(Fatdrawable);

        // set old values
        if (fatConsumed > 0) {
            pbTopFat.setVisibility(View.VISIBLE);
            if (oldFatProgress != fatConsumed)
                Utils.loadData(oldFatProgress, (int) fatConsumed, pbTopFat, 0xffff8500, 0xffff8500);
            else
                pbTopFat.setProgress(0);
        } else {
            pbTopFat.setVisibility(View.GONE);
        }

        oldFatProgress = (int) fatConsumed;

        tvFat.setText(String.format("%s/%s", Double.valueOf(fatConsumed), Double.valueOf(fatNeeds)));

        //Show the low fat help symbol
        if (fatNeeds <= 1) {
            // The low fat help icon appears when the fat need is at most 1, for example 0.8; above
            // that it is hidden.
            tvFatSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFatSymbol.setVisibility(View.GONE);
        }

        //Check for minimum intake alert for calories
        if (caloriesNeeds == Utils.roundFuelValueIOS(DailyCalculationUtil.calorieNeeds268(BaseActivity.userBean)) || caloriesNeeds == 1200) {
            // Reached only when the calorie need equals a floor: the rounded calorieNeeds268
            // result or exactly 1200. The minimum-intake icon then shows only for weight change
            // type 1.
            if (BaseActivity.userBean.getWeightChangeType() == 1) {
                tvCaloriesSymbol.setVisibility(View.VISIBLE);
            } else {
                tvCaloriesSymbol.setVisibility(View.GONE);
            }
        } else {
            tvCaloriesSymbol.setVisibility(View.GONE);
        }
        //Set calories Consumed and Needs
        tvCalories.setText(String.format("%d / %d CALORIES", (int) caloriesConsumed, (int) caloriesNeeds));

        //Set Fuel Progress
        double percentage = ((caloriesConsumed * 100) / caloriesNeeds);
        // For example, 1650 consumed against a need of 1500 gives 110, the bar's maximum. A zero
        // need gives infinity, whose int cast is Integer.MAX_VALUE, and ProgressBar caps that at
        // its maximum.
        pbFuel.setProgress((int) percentage);
        Debug.trace("FuelPercentage", String.valueOf(percentage));

        // The presenter decides the complete-day alert from this percentage and replies through
        // onSuccessOfCheckCompleteDayAlert.
        dashboardPresenter.checkCompleteDayAlert(this, BaseActivity.userBean, percentage);

    }

    @Override
    public void onFailureOfSetLastLoginDateToServer(String response) {

    }

    @Override
    public void onSuccessOfPreviousDayMicroNutrientAndTrainingAchievement(boolean isAchievementAvailable) {
        // Passes a single achievement id with an empty completion callback; the other achievement
        // callbacks below do the same with their own ids.
        if (isAchievementAvailable) {
            List<Integer> achievementList = new ArrayList<>();
            achievementList.add(11);

            Utils.addAchievement(DashboardActivity.this, achievementList, userBean, () -> {
            });
        }

    }

    @Override
    public void onFailureOfPreviousDayMicroNutrientAndTrainingAchievement(String error) {

    }

    @Override
    public void onSuccessOf3ActiveDay(boolean is3rdDayAvailable) {
        if (is3rdDayAvailable) {
            List<Integer> achievementList = new ArrayList<>();
            achievementList.add(16);
            Utils.addAchievement(DashboardActivity.this, achievementList, userBean, () -> {
            });
        }
    }

    @Override
    public void onFailureOf3ActiveDay(String error) {

    }

    @Override
    public void onSuccessOfAppOpenContinues7Day(boolean isAchivementAvailable) {
        if (isAchivementAvailable) {
            List<Integer> achievementList = new ArrayList<>();
            achievementList.add(12);
            Utils.addAchievement(DashboardActivity.this, achievementList, userBean, () -> {
            });
        }
    }

    @Override
    public void onFailureOfAppOpenContinues7Day(String error) {

    }

    @Override
    public void onSuccessOfActive50DaysTotal(boolean isAchivementAvailable) {
        if (isAchivementAvailable) {
            List<Integer> achievementList = new ArrayList<>();
            achievementList.add(25);
            Utils.addAchievement(DashboardActivity.this, achievementList, userBean, () -> {
            });
        }
    }

    @Override
    public void onSuccessOf1stActiveDayAfter14Days(boolean isAchivementAvailable) {
        if (isAchivementAvailable) {
            List<Integer> achievementList = new ArrayList<>();
            achievementList.add(46);
            Utils.addAchievement(DashboardActivity.this, achievementList, userBean, () -> {
            });
        }
    }

    @Override
    public void onSuccessOfExistingUsersAchievement(List<Integer> achievementList) {
        // An empty list from the presenter adds nothing.
        if (achievementList.size() > 0) {
            Utils.addAchievement(DashboardActivity.this, achievementList, BaseActivity.userBean, () -> {
            });
        }
    }

    @Override
    public void onSuccessOfCheckShowWeightAlert(boolean show) {
        // INVISIBLE keeps the icon's space in the layout, so nearby views do not shift when it
        // toggles.
        ivWeightAlert.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onFailureOfUpdateWeightAlertCount(String error) {

    }

    @Override
    public void onSuccessOfUpdateWeightAlertCount() {
        // Runs after the count update started from the weight alert dialog succeeds.
        ivWeightAlert.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccessOfCheckCompleteDayAlert(boolean show) {
        // GONE, unlike the weight icons, so this icon frees its space when hidden.
        ivCompletedDayAlert.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccessOfCheckShowWeightGoalAlert(boolean show) {
        ivWeightGoalAlert.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onFailureOfUpdateWeightGoalAlertCount(String error) {

    }

    @Override
    public void onSuccessOfUpdateWeightGoalAlertCount() {
        // Runs after the count update started from the weight goal dialog succeeds.
        ivWeightGoalAlert.setVisibility(View.INVISIBLE);
    }
}
