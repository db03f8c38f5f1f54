/*
 * Shows one day's diary. It reads the training and food entries stored under the selected date's
 * key in a Firebase snapshot, sorts them by the time they were logged, and lists them in a
 * RecyclerView under a row of day totals. The isServing flag, set by the Servings and Grams
 * buttons, decides which nutrient figures both the totals and each row show. Deleting a row, by
 * its button or by a left swipe, goes through the presenter, and onSuccessOfDelete then rebuilds
 * the list and the totals. A local "dateChange" broadcast, listened for only between onResume and
 * onPause, moves the screen to a newly chosen date.
 */
package com.fenmelin.diaryDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.DairyBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.profile.ProfileActivity;
import com.fenmelin.training.RecyclerItemTouchHelper;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as the view the presenter reports back to and as the listener for the swipe helper
 * attached in initializeViewController.
 */
public class DiaryDetailActivity extends BaseActivity implements DairyDetailView, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    @BindView(R.id.recyclerView_diaryDetail)
    RecyclerView recyclerViewDiaryDetail;
    @BindView(R.id.tvTotalVeg)
    TextView tvTotalVeg;
    @BindView(R.id.tvTotalFat)
    TextView tvTotalFat;
    @BindView(R.id.tvTotalCarbs)
    TextView tvTotalCarbs;
    @BindView(R.id.tvTotalProtein)
    TextView tvTotalProtein;
    @BindView(R.id.tvTotalTraining)
    TextView tvTotalTraining;
    @BindView(R.id.tvTotalIntensity)
    TextView tvTotalIntensity;
    @BindView(R.id.btnServings)
    Button btnServings;
    @BindView(R.id.btnGrams)
    Button btnGrams;
    @BindView(R.id.tvTodayWeight)
    TextView tvTodayWeight;
    @BindView(R.id.btnWeight)
    Button btnWeight;
    @BindView(R.id.btnAvg)
    Button btnAvg;
    @BindView(R.id.btnLifestyle)
    Button btnLifestyle;

    /**
     * Holds training and food entries of the shown date together, sorted by log time; it is
     * replaced on every load, and the adapter, the swipe handler and delete callbacks all index
     * into it by position.
     */
    private ArrayList<DairyBean> list = null;
    private DiaryDetailPresenter presenter;
    /**
     * Starts true, so the first load shows servings; onButtonClicked flips it, and setTotalValues
     * and every row bind read it to choose servings or grams.
     */
    private boolean isServing = true;
    private Tracker mTracker;
    /**
     * Stays null until initializeActionBar inflates the custom bar, which is why onResume checks
     * it before writing.
     */
    private TextView tvDate = null;
    /**
     * Created once in onCreate but registered in onResume and unregistered in onPause, so date
     * changes are only handled while the screen is in front.
     */
    private BroadcastReceiver myLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, or the bound views would not be
        // found.
        setContentView(R.layout.activity_diary_detail);
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        // The screen-view hits sent in onResume go through this tracker.
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        presenter = new DiaryDetailPresenterImpl(this);

        // Binding has to happen before initializeViewController and loadDiaryDetailOnFb, since
        // both use the bound RecyclerView and total views.
        ButterKnife.bind(this);
        initializeViewController();
        initializeActionBar();
        // Reads from the snapshot already held in userDataSnapShot; no database query is issued
        // here.
        loadDiaryDetailOnFb();


        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Ferro", "Broadcast Receivce");
                // Broadcasts without a "data" extra are ignored; true means the chosen date can be
                // shown, and false leaves the current date on screen and only shows an alert.
                if (intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false)) {
                        // The header date is redrawn from calendar before the list is rebuilt from
                        // the same calendar, so header and rows show the same day.
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        // Re-run so that whether swipe-to-delete is allowed is checked again for
                        // the new date.
                        initializeViewController();
                        loadDiaryDetailOnFb();
                    } else {
                        showAlertDialog(DiaryDetailActivity.this, "you have not completed day for selected date", false, null);
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is reported on every resume, including a return from ProfileActivity.
        mTracker.setScreenName("Diary Details");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Refreshes the weight, training and lifestyle buttons each time the screen resumes, so
        // values edited in ProfileActivity show once the user comes back.
        reloadData();
        if (tvDate != null)
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        // Paired with the unregister in onPause; registering in onCreate instead would leave the
        // receiver active while the screen is hidden.
        LocalBroadcastManager.getInstance(this).registerReceiver(myLocalBroadcastManager, new IntentFilter("dateChange"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);
    }

    private void initializeViewController() {
        // A fresh LinearLayoutManager is set each time this runs, including after a date change.
        recyclerViewDiaryDetail.setLayoutManager(new LinearLayoutManager(this));
        // Swipe-left to delete is attached only when the date passes checkDateIsWithin2days.
        // Otherwise rows can be removed only through their delete button.
        if (checkDateIsWithin2days()) {
            ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0,
                    ItemTouchHelper.LEFT, this);
            new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerViewDiaryDetail);
        }
    }


    private void reloadData() {
        // Does nothing when userBean is null, leaving the buttons with their layout text.
        if (userBean != null) {
            // Weight is formatted in kilograms or pounds according to the user's unit choice, then
            // upper-cased.
            btnWeight.setText(userBean.isWeightInKg() ? displayWeightInKgFormat(userBean.getOriginalWeightBean()).toUpperCase() : displayWeightInPoundFormat(userBean.getOriginalWeightBean()).toUpperCase());
            // Maps the stored factor onto a ten-point scale: a training value of 1.75 gives (0.75
            // * 10) = 7.5, which Math.round turns into 8, shown as "8/10"; 1.0 shows as "0/10" and
            // 2.0 as "10/10".
            btnAvg.setText(Math.round((userBean.getTraining() - 1) * 10) + "/10");
            // Same mapping as the training score, applied to the lifestyle value.
            btnLifestyle.setText(Math.round((userBean.getLifestyle() - 1) * 10) + "/10");
        }
    }

    /**
     * Replaces the standard title with a custom view that shows the logo, a back button and the
     * selected date, and keeps a reference to the date view for later updates.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));

        View view = getLayoutInflater().inflate(R.layout.view_action_bar, null);

        ImageView tv_app_title = (ImageView) view.findViewById(R.id.tvTitleCenter);
        ImageButton action_menu = (ImageButton) view.findViewById(R.id.ibMenu);
        ImageButton action_back = (ImageButton) view.findViewById(R.id.ibBack);
        tvDate = (TextView) view.findViewById(R.id.tvDate);


        // The date is formatted as abbreviated weekday, month and day, then upper-cased.
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());


        tv_app_title.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        action_back.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the menu button's space, so the rest of the bar does
        // not shift.
        action_menu.setVisibility(View.INVISIBLE);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view fills the bar's width; the home icon and title are turned off above so
        // they do not overlap it.
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    /**
     * One handler serves all five buttons; the last three all open ProfileActivity, and the first
     * two switch the unit shown.
     */
    @OnClick({R.id.btnServings, R.id.btnGrams, R.id.btnWeight, R.id.btnAvg, R.id.btnLifestyle})
    void onButtonClicked(Button btn) {
        switch (btn.getId()) {
            case R.id.btnServings:
                // A new adapter is set only when the unit actually changes, so rows rebind in
                // servings; tapping the active button again keeps the adapter but still recomputes
                // the totals.
                if (!isServing) {
                    recyclerViewDiaryDetail.setAdapter(new AdpDiaryDetail());
                }
                isServing = true;
                btnGrams.setBackgroundColor(Color.TRANSPARENT);
                btnServings.setBackgroundColor(getResources().getColor(R.color.colorBlue));


                // The yyyyMMdd key has the same form as the child keys under "history" that
                // loadDiaryDetailOnFb reads.
                String dateKey = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

                // The user's nutrition-need setting chooses DailyCalculationUtil or
                // AverageCalculationUtil for every total in this branch.
                if (userBean.isNutritionneedisdaily()) {
                    double val2 = roundHalf(DailyCalculationUtil.carbohydrateServingsConsumed(dateKey));
                    // When isInteger accepts the value it is cast to int, which drops the trailing
                    // .0 (3.0 shows as "3"); other values print as the double's own text (2.5
                    // shows as "2.5"); zero always shows as "0.0".
                    if (!isInteger(val2))
                        tvTotalCarbs.setText(val2 != 0.0 ? val2 + "" : "0.0");
                    else
                        tvTotalCarbs.setText(val2 != 0.0 ? (int) val2 + "" : "0.0");


                    // Fat and protein servings take userBean as well as the date key, while
                    // carbohydrate servings take only the date key.
                    double val3 = roundHalf(DailyCalculationUtil.fatServingsConsumed(dateKey, userBean));
                    if (!isInteger(val3))
                        tvTotalFat.setText(val3 != 0.0 ? val3 + "" : "0.0");
                    else
                        tvTotalFat.setText(val3 != 0.0 ? (int) val3 + "" : "0.0");


                    double val4 = roundHalf(DailyCalculationUtil.proteinServingsConsumed(dateKey, userBean));
                    if (!isInteger(val4))
                        tvTotalProtein.setText(val4 != 0.0 ? val4 + "" : "0.0");
                    else
                        tvTotalProtein.setText(val4 != 0.0 ? (int) val4 + "" : "0.0");


                    // The daily vegetable call takes only the date key, while the average branch
                    // below also passes userBean.
                    double val5 = roundHalf(DailyCalculationUtil.vegetableServingsConsumed(dateKey));
                    if (!isInteger(val5))
                        tvTotalVeg.setText(val5 != 0.0 ? val5 + "" : "0.0");
                    else
                        tvTotalVeg.setText(val5 != 0.0 ? (int) val5 + "" : "0.0");
                } else {
                    double val2 = roundHalf(AverageCalculationUtil.carbohydrateServingsConsumed(dateKey));
                    if (!isInteger(val2))
                        tvTotalCarbs.setText(val2 != 0.0 ? val2 + "" : "0.0");
                    else
                        tvTotalCarbs.setText(val2 != 0.0 ? (int) val2 + "" : "0.0");


                    double val3 = roundHalf(AverageCalculationUtil.fatServingsConsumed(dateKey, userBean));
                    if (!isInteger(val3))
                        tvTotalFat.setText(val3 != 0.0 ? val3 + "" : "0.0");
                    else
                        tvTotalFat.setText(val3 != 0.0 ? (int) val3 + "" : "0.0");


                    double val4 = roundHalf(AverageCalculationUtil.proteinServingsConsumed(dateKey, userBean));
                    if (!isInteger(val4))
                        tvTotalProtein.setText(val4 != 0.0 ? val4 + "" : "0.0");
                    else
                        tvTotalProtein.setText(val4 != 0.0 ? (int) val4 + "" : "0.0");


                    double val5 = roundHalf(AverageCalculationUtil.vegetableServingsConsumed(dateKey, userBean));
                    if (!isInteger(val5))
                        tvTotalVeg.setText(val5 != 0.0 ? val5 + "" : "0.0");
                    else
                        tvTotalVeg.setText(val5 != 0.0 ? (int) val5 + "" : "0.0");
                }
                btnGrams.setTextColor(Color.BLACK);
                btnServings.setTextColor(Color.WHITE);
                break;
            case R.id.btnGrams:
                if (isServing) {
                    recyclerViewDiaryDetail.setAdapter(new AdpDiaryDetail());
                }
                // Set after the adapter check so the check compares against the unit that was
                // shown before.
                isServing = false;
                btnGrams.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnServings.setBackgroundColor(Color.TRANSPARENT);

                // dateKey is declared in the servings case and is in scope here, but it is not
                // initialized on this path, so it must be assigned before use.
                dateKey = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

                if (userBean.isNutritionneedisdaily()) {
                    double val2 = roundHalf(DailyCalculationUtil.carbohydrateGramsConsumed(dateKey));
                    // Grams are shown as whole numbers: Math.round turns 42.5 into 43, and zero
                    // shows as "0", unlike the "0.0" used for servings.
                    tvTotalCarbs.setText(Math.round(val2 != 0 ? val2 : 0.0) + "");


                    double val3 = roundHalf(DailyCalculationUtil.fatGramsConsumed(dateKey));
                    tvTotalFat.setText(Math.round(val3 != 0 ? val3 : 0.0) + "");


                    double val4 = roundHalf(DailyCalculationUtil.proteinGramsConsumed(dateKey));
                    tvTotalProtein.setText(Math.round(val4 != 0 ? val4 : 0.0) + "");

                    // Vegetables are counted only in servings, so the grams view shows a dash for
                    // them.
                    tvTotalVeg.setText("-");
                } else {
                    double val2 = roundHalf(AverageCalculationUtil.carbohydrateGramsConsumed(dateKey));
                    tvTotalCarbs.setText(Math.round(val2 != 0 ? val2 : 0.0) + "");


                    double val3 = roundHalf(AverageCalculationUtil.fatGramsConsumed(dateKey));
                    tvTotalFat.setText(Math.round(val3 != 0 ? val3 : 0.0) + "");


                    double val4 = roundHalf(AverageCalculationUtil.proteinGramsConsumed(dateKey));
                    tvTotalProtein.setText(Math.round(val4 != 0 ? val4 : 0.0) + "");

                    tvTotalVeg.setText("-");
                }
                btnServings.setTextColor(Color.BLACK);
                btnGrams.setTextColor(Color.WHITE);
                break;
            case R.id.btnWeight:
                // Weight, training and lifestyle all open the profile screen, where these values
                // are set.
                startActivitywithAnimation(new Intent(this, ProfileActivity.class), false);
                break;
            case R.id.btnAvg:
                startActivitywithAnimation(new Intent(this, ProfileActivity.class), false);
                break;
            case R.id.btnLifestyle:
                startActivitywithAnimation(new Intent(this, ProfileActivity.class), false);
                break;
        }
    }

    /**
     * Opens the custom calendar; this screen moves to another date only when the dateChange
     * receiver gets a broadcast whose "data" extra is true.
     */
    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }

    private void loadDiaryDetailOnFb() {
        // A new list is created on every call, so entries of a previously shown date never carry
        // over.
        list = new ArrayList<>();
        // totalTime sums training time over all of the day's training entries, and totalTimeCal
        // sums each entry's intensity times its time, for the weighted average below.
        double totalTime = 0, totalTimeCal = 0;
        String dateKey = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        // A date with no history node leaves the list empty and the totals at zero.
        if (userDataSnapShot.child("history").child(dateKey).hasChildren()) {
            DataSnapshot childDataSnap = userDataSnapShot.child("history").child(dateKey);
            // Each training entry is read without hasChild checks, so its "exerxisetime",
            // "intensity" and "currenttime" children must all be present for parsing to succeed.
            if (childDataSnap.child("trainingexercise").hasChildren()) {
                for (DataSnapshot dataSnapshot1 : childDataSnap.child("trainingexercise").getChildren()) {
                    DairyBean bean = new DairyBean();
                    // The Firebase key is kept on the bean so the presenter can find the stored
                    // entry again when it is deleted.
                    bean.setKey(dataSnapshot1.getKey());
                    bean.setDatekey(dateKey);
                    bean.setTrainingTime(Integer.parseInt(dataSnapshot1.child("exerxisetime").getValue().toString()));
                    bean.setIntensity(Integer.parseInt(dataSnapshot1.child("intensity").getValue().toString()));
                    bean.setCurrenttime(Long.parseLong(dataSnapshot1.child("currenttime").getValue().toString()));

                    totalTime = totalTime + bean.getTrainingTime();
                    // With two entries of time 30 at intensity 6 and time 15 at intensity 8,
                    // totalTimeCal becomes 180 + 120 = 300 and totalTime 45.
                    totalTimeCal = totalTimeCal + (bean.getIntensity() * bean.getTrainingTime());
                    Debug.trace("timeIntoIntensityCal", "timeIntoIntensityCal::" + (bean.getIntensity() * bean.getTrainingTime()));
                    Debug.trace("timeIntoIntensityCal", "timeIntoIntensityCalVal::" + totalTimeCal);
                    list.add(bean);
                }
            }


            // Food entries need only "currenttime"; each nutrient missing from an entry is parsed
            // from "0.0", so that value reads as zero and its row cell shows a dash.
            if (childDataSnap.child("diarydetails").hasChildren()) {
                for (DataSnapshot dataSnapshot1 : childDataSnap.child("diarydetails").getChildren()) {
                    DairyBean bean = new DairyBean();
                    bean.setDatekey(dateKey);
                    bean.setKey(dataSnapshot1.getKey());
                    // currenttime is the log timestamp used both for sorting and for the time
                    // shown on each row.
                    bean.setCurrenttime(Long.parseLong(dataSnapshot1.child("currenttime").getValue().toString()));
                    bean.setCarbsgrams(Double.parseDouble(dataSnapshot1.hasChild("carbsgrams") ? dataSnapshot1.child("carbsgrams").getValue().toString() : "0.0"));
                    bean.setCarbsservings(Double.parseDouble(dataSnapshot1.hasChild("carbsservings") ? dataSnapshot1.child("carbsservings").getValue().toString() : "0.0"));
                    bean.setProteingrams(Double.parseDouble(dataSnapshot1.hasChild("proteingrams") ? dataSnapshot1.child("proteingrams").getValue().toString() : "0.0"));
                    bean.setProteinservings(Double.parseDouble(dataSnapshot1.hasChild("proteinservings") ? dataSnapshot1.child("proteinservings").getValue().toString() : "0.0"));
                    bean.setFatgrams(Double.parseDouble(dataSnapshot1.hasChild("fatgrams") ? dataSnapshot1.child("fatgrams").getValue().toString() : "0.0"));
                    bean.setFatservings(Double.parseDouble(dataSnapshot1.hasChild("fatservings") ? dataSnapshot1.child("fatservings").getValue().toString() : "0.0"));
                    bean.setVegservings(Double.parseDouble(dataSnapshot1.hasChild("vegservings") ? dataSnapshot1.child("vegservings").getValue().toString() : "0.0"));

                    list.add(bean);
                }
            }
            Debug.trace("", "List Size ::--> " + list.size());
        }
        // For the example above, 300 / 45 gives about 6.67; a day with no training gives 0 / 0 for
        // both, and the fallback returns 0 instead of dividing by zero.
        double totalCaliroierBurnPerMinutes = getTrainingIntensityCal(totalTimeCal, totalTime);
        Debug.trace("time", "timeIntoIntensityDivideTotaltime::" + totalCaliroierBurnPerMinutes);

        // Sorting by log time merges the training entries and food entries into one time-ordered
        // list; without it, all training entries would come before all food entries.
        Collections.sort(list, new Comparator<DairyBean>() {
            @Override
            public int compare(DairyBean o1, DairyBean o2) {
                // The long timestamps are compared as doubles, which keeps the ordering ascending,
                // earliest first.
                return Double.compare(o1.getCurrenttime(), o2.getCurrenttime());
            }
        });

        // Totals are written only after sorting, and the adapter set inside setTotalValues
        // therefore sees the sorted list.
        setTotalValues(totalTime, totalCaliroierBurnPerMinutes);
    }

    /**
     * Uses the same unit and nutrition-need rules as onButtonClicked, so a reload keeps whatever
     * unit the user last chose.
     */
    private void setTotalValues(double totalTime, double totalCaliroierBurnPerMinutes) {
        if (isServing) {
            String datekey = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
            if (userBean.isNutritionneedisdaily()) {
                double val2 = roundHalf(DailyCalculationUtil.carbohydrateServingsConsumed(datekey));
                // Whole values drop their .0 through the int cast, fractional ones keep their
                // decimals, and zero shows as "0.0".
                if (!isInteger(val2))
                    tvTotalCarbs.setText(val2 != 0.0 ? val2 + "" : "0.0");
                else
                    tvTotalCarbs.setText(val2 != 0.0 ? (int) val2 + "" : "0.0");


                double val3 = roundHalf(DailyCalculationUtil.fatServingsConsumed(datekey, userBean));
                if (!isInteger(val3))
                    tvTotalFat.setText(val3 != 0.0 ? val3 + "" : "0.0");
                else
                    tvTotalFat.setText(val3 != 0.0 ? (int) val3 + "" : "0.0");


                double val4 = roundHalf(DailyCalculationUtil.proteinServingsConsumed(datekey, userBean));
                if (!isInteger(val4))
                    tvTotalProtein.setText(val4 != 0.0 ? val4 + "" : "0.0");
                else
                    tvTotalProtein.setText(val4 != 0.0 ? (int) val4 + "" : "0.0");


                double val5 = roundHalf(DailyCalculationUtil.vegetableServingsConsumed(datekey));
                if (!isInteger(val5))
                    tvTotalVeg.setText(val5 != 0.0 ? val5 + "" : "0.0");
                else
                    tvTotalVeg.setText(val5 != 0.0 ? (int) val5 + "" : "0.0");
            } else {
                double val2 = roundHalf(AverageCalculationUtil.carbohydrateServingsConsumed(datekey));
                if (!isInteger(val2))
                    tvTotalCarbs.setText(val2 != 0.0 ? val2 + "" : "0.0");
                else
                    tvTotalCarbs.setText(val2 != 0.0 ? (int) val2 + "" : "0.0");


                double val3 = roundHalf(AverageCalculationUtil.fatServingsConsumed(datekey, userBean));
                if (!isInteger(val3))
                    tvTotalFat.setText(val3 != 0.0 ? val3 + "" : "0.0");
                else
                    tvTotalFat.setText(val3 != 0.0 ? (int) val3 + "" : "0.0");


                double val4 = roundHalf(AverageCalculationUtil.proteinServingsConsumed(datekey, userBean));
                if (!isInteger(val4))
                    tvTotalProtein.setText(val4 != 0.0 ? val4 + "" : "0.0");
                else
                    tvTotalProtein.setText(val4 != 0.0 ? (int) val4 + "" : "0.0");


                double val5 = roundHalf(AverageCalculationUtil.vegetableServingsConsumed(datekey, userBean));
                if (!isInteger(val5))
                    tvTotalVeg.setText(val5 != 0.0 ? val5 + "" : "0.0");
                else
                    tvTotalVeg.setText(val5 != 0.0 ? (int) val5 + "" : "0.0");
            }
        } else {
            String datekey = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
            if (userBean.isNutritionneedisdaily()) {
                double val2 = roundHalf(DailyCalculationUtil.carbohydrateGramsConsumed(datekey));
                // Rounded to whole grams, so zero shows as "0".
                tvTotalCarbs.setText(Math.round(val2 != 0 ? val2 : 0.0) + "");


                double val3 = roundHalf(DailyCalculationUtil.fatGramsConsumed(datekey));
                tvTotalFat.setText(Math.round(val3 != 0 ? val3 : 0.0) + "");


                double val4 = roundHalf(DailyCalculationUtil.proteinGramsConsumed(datekey));
                tvTotalProtein.setText(Math.round(val4 != 0 ? val4 : 0.0) + "");

                tvTotalVeg.setText("-");
            } else {
                double val2 = roundHalf(AverageCalculationUtil.carbohydrateGramsConsumed(datekey));
                tvTotalCarbs.setText(Math.round(val2 != 0 ? val2 : 0.0) + "");


                double val3 = roundHalf(AverageCalculationUtil.fatGramsConsumed(datekey));
                tvTotalFat.setText(Math.round(val3 != 0 ? val3 : 0.0) + "");


                double val4 = roundHalf(AverageCalculationUtil.proteinGramsConsumed(datekey));
                tvTotalProtein.setText(Math.round(val4 != 0 ? val4 : 0.0) + "");

                tvTotalVeg.setText("-");
            }
        }

        // totalTime is built only from integer training times, so it always takes the int branch
        // and shows, for example, 45 rather than 45.0; zero shows as "0.0".
        if (!isInteger(totalTime))
            tvTotalTraining.setText(totalTime != 0.0 ? totalTime + "" : "0.0");
        else
            tvTotalTraining.setText(totalTime != 0.0 ? (int) totalTime + "" : "0.0");
        // Formats the weighted intensity to one decimal, so 6.666 shows as "6.7"; String.format
        // uses the default locale, so the decimal separator can be a comma.
        tvTotalIntensity.setText(String.format("%.1f", totalCaliroierBurnPerMinutes != 0.0 ? totalCaliroierBurnPerMinutes : 0.0));

        // No new adapter is set when the day has no entries.
        if (list.size() > 0) {
            recyclerViewDiaryDetail.setAdapter(new AdpDiaryDetail());
        }
    }

    @Override
    public void onSuccessOfDelete(int index) {
        list.remove(index);
        // The list is then rebuilt from userDataSnapShot, so totals, order and rows come from that
        // snapshot rather than from this local removal.
        recyclerViewDiaryDetail.setAdapter(new AdpDiaryDetail());
        loadDiaryDetailOnFb();
        // The same achievement call with 1 follows every successful delete.
        Utils.addAchievement(this, 1, userBean, null);
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onValidationError(String message) {
        // Validation messages from the presenter are shown in a plain alert.
        showAlertDialog(this, message, false, null);
    }

    @Override
    public void showProgress() {
        showSpinner(this);
    }

    @Override
    public void hideProgress() {
        hideSpinner();
    }

    /**
     * Reads the activity's list and isServing directly instead of holding its own data, so a new
     * instance is set whenever every row must rebind, such as on a unit change.
     */
    public class AdpDiaryDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdpDiaryDetail.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_diary_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AdpDiaryDetail.ViewHolder) {
                AdpDiaryDetail.ViewHolder viewHolder = (AdpDiaryDetail.ViewHolder) holder;
                // Guards list.get against an empty list.
                if (list.size() != 0) {
                    final DairyBean diaryBean = list.get(position);

                    // Shows the log time on a 12-hour clock with an AM/PM marker.
                    viewHolder.tvTime.setText(DateFormatConversion.TimestampToDateStrConversion(diaryBean.getCurrenttime(), "hh:mm aa"));
                    // Row cells use the same whole-versus-fractional rule as the totals, but show
                    // a dash for zero instead of "0.0".
                    if (isServing) {

                        if (!isInteger(diaryBean.getCarbsservings())) {
                            viewHolder.tvCarbs.setText(diaryBean.getCarbsservings() != 0 ? diaryBean.getCarbsservings() + "" : "-");
                        } else {
                            viewHolder.tvCarbs.setText(diaryBean.getCarbsservings() != 0 ? (int) diaryBean.getCarbsservings() + "" : "-");
                        }

                        if (!isInteger(diaryBean.getProteinservings())) {
                            viewHolder.tvProtein.setText(diaryBean.getProteinservings() != 0 ? diaryBean.getProteinservings() + "" : "-");
                        } else {
                            viewHolder.tvProtein.setText(diaryBean.getProteinservings() != 0 ? (int) diaryBean.getProteinservings() + "" : "-");
                        }

                        if (!isInteger(diaryBean.getFatservings())) {
                            viewHolder.tvFat.setText(diaryBean.getFatservings() != 0 ? diaryBean.getFatservings() + "" : "-");
                        } else {
                            viewHolder.tvFat.setText(diaryBean.getFatservings() != 0 ? (int) diaryBean.getFatservings() + "" : "-");
                        }

                        if (!isInteger(diaryBean.getVegservings())) {
                            viewHolder.tvVegetables.setText(diaryBean.getVegservings() != 0 ? diaryBean.getVegservings() + "" : "-");
                        } else {
                            viewHolder.tvVegetables.setText(diaryBean.getVegservings() != 0 ? (int) diaryBean.getVegservings() + "" : "-");
                        }
                    } else {
                        if (!isInteger(diaryBean.getCarbsgrams())) {
                            viewHolder.tvCarbs.setText(diaryBean.getCarbsgrams() != 0 ? diaryBean.getCarbsgrams() + "" : "-");
                        } else {
                            viewHolder.tvCarbs.setText(diaryBean.getCarbsgrams() != 0 ? (int) diaryBean.getCarbsgrams() + "" : "-");
                        }

                        if (!isInteger(diaryBean.getProteingrams()))
                            viewHolder.tvProtein.setText(diaryBean.getProteingrams() != 0 ? diaryBean.getProteingrams() + "" : "-");
                        else
                            viewHolder.tvProtein.setText(diaryBean.getProteingrams() != 0 ? (int) diaryBean.getProteingrams() + "" : "-");

                        if (!isInteger(diaryBean.getFatgrams()))
                            viewHolder.tvFat.setText(diaryBean.getFatgrams() != 0 ? diaryBean.getFatgrams() + "" : "-");
                        else
                            viewHolder.tvFat.setText(diaryBean.getFatgrams() != 0 ? (int) diaryBean.getFatgrams() + "" : "-");

                        // Vegetables have no grams value, so the grams view always shows a dash
                        // here.
                        viewHolder.tvVegetables.setText("-");
                    }

                    // Both branches show a dash for zero, so food entries show dashes in the
                    // training columns and training entries show dashes in the nutrient columns.
                    if (!isInteger(diaryBean.getTrainingTime()))
                        viewHolder.tvTraining.setText(diaryBean.getTrainingTime() != 0 ? diaryBean.getTrainingTime() + "" : "-");
                    else
                        viewHolder.tvTraining.setText(diaryBean.getTrainingTime() != 0 ? diaryBean.getTrainingTime() + "" : "-");


                    if (!isInteger(diaryBean.getIntensity()))
                        viewHolder.tvIntensity.setText(diaryBean.getIntensity() != 0 ? diaryBean.getIntensity() + "" : "-");
                    else
                        viewHolder.tvIntensity.setText(diaryBean.getIntensity() != 0 ? diaryBean.getIntensity() + "" : "-");

                    // The listener captures this row's bean and the position it was bound at, and
                    // the presenter receives both for the delete and for the later
                    // onSuccessOfDelete callback.
                    viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onPressDeleteDiaryDetailHistory(DiaryDetailActivity.this, userBean, diaryBean, position);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts training and food entries together, since both share one list.
            return list.size();
        }

        /**
         * Holds the row's views, looked up once when the row is created so that binding does not
         * search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime, tvCarbs, tvProtein, tvFat, tvVegetables, tvTraining, tvIntensity;
            Button btnDelete;
            LinearLayout lvRow;
            public RelativeLayout relativeLayoutFront;

            public ViewHolder(View itemView) {
                super(itemView);

                tvTime = (TextView) itemView.findViewById(R.id.tvTime);
                tvCarbs = (TextView) itemView.findViewById(R.id.tvCarbs);
                tvProtein = (TextView) itemView.findViewById(R.id.tvProtein);
                tvFat = (TextView) itemView.findViewById(R.id.tvFat);
                tvVegetables = (TextView) itemView.findViewById(R.id.tvVegetables);
                tvTraining = (TextView) itemView.findViewById(R.id.tvTraining);
                tvIntensity = (TextView) itemView.findViewById(R.id.tvIntensity);
                btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
                lvRow = (LinearLayout) itemView.findViewById(R.id.lvRow);
                // Unlike the other row views, the front layout is public.
                relativeLayoutFront = (RelativeLayout) itemView.findViewById(R.id.front);
            }
        }
    }

    /**
     * Only reached when the swipe helper was attached, that is, when checkDateIsWithin2days passed
     * for the shown date.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The list may be empty or not yet built when a swipe arrives, so the delete is skipped in
        // that case.
        if (list != null && list.size() > 0) {
            // The swiped row is sent to the same presenter call as the row's delete button, so
            // both routes end in onSuccessOfDelete.
            presenter.onPressDeleteDiaryDetailHistory(this, userBean, list.get(position), position);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the activity's visible
        // period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the visible period that onStart opened for analytics.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    // Time-weighted average intensity; falls back to the raw sum when no training time is logged.
    private double getTrainingIntensityCal(double totalTimeCal, double totalTime) {
        return totalTime != 0 ? (totalTimeCal / totalTime) : totalTimeCal;
    }
}
