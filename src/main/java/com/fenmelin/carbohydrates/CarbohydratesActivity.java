/*
 * Lets the user log carbohydrate eaten on the selected calendar date, either in half-serving steps
 * or in whole grams. It also shows that date's carbohydrate needs as servings, grams, g/kg and
 * percent of calories. The needs line comes from DailyCalculationUtil or AverageCalculationUtil,
 * chosen by the user's nutritionneedisdaily flag. A user-set g/kg value stored under
 * carbsgkgHistory for the date overrides it and is highlighted with a colored font until it is
 * reset by writing 0. Adding an entry pushes a DairyDetailHistoryBean under the date's
 * diarydetails node, bumps an InAppCounter that drives milestone dialogs and achievements, then
 * closes the screen. The selected date, user data and database reference come from BaseActivity,
 * and a local "dateChange" broadcast, received only between onResume and onPause, re-renders the
 * screen for a newly chosen date.
 */
package com.fenmelin.carbohydrates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.DairyDetailHistoryBean;
import com.fenmelin.bean.InAppModel;
import com.fenmelin.bean.MacronutrientsBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.CustomServingPicker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.InputFilterMinMax;
import com.fenmelin.utils.TutHelper;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * checkIfCarbohydrateExist is static yet reads calendar, userBean and userDataSnapShot, so those
 * inherited members are static and shared with every other BaseActivity screen; a date picked on
 * another screen is the date used here on the next render.
 */
public class CarbohydratesActivity extends BaseActivity implements View.OnClickListener {

    private final int count = 0;
    @BindView(com.fenmelin.R.id.tvTilt)
    TextView tvTilt;
    private Tracker mTracker;
    private BroadcastReceiver myLocalBroadcastManager;
    /**
     * True while the input is in servings mode (picker, 0 to 10.5); false in grams mode (keyboard,
     * 0 to 999). onBtnClickAdd uses it to decide whether the number is saved as carbsservings or
     * carbsgrams.
     */
    private boolean isServingClicked = true;
    private ImageButton ibMenu = null;
    @BindView(com.fenmelin.R.id.etServings)
    EditText etServings;
    @BindView(com.fenmelin.R.id.btnServings)
    Button btnServings;
    @BindView(com.fenmelin.R.id.btnGrams)
    Button btnGrams;
    @BindView(R.id.tvServingsCal)
    TextView tvServingsCal;
    /**
     * Last built summary line; it is HTML because the override case wraps the g/kg part in a font
     * tag, and it is always passed through Html.fromHtml.
     */
    private String value = "";
    /**
     * Date label inside the custom action bar; it stays null until initializeActionBar inflates
     * it, hence the null check in onResume.
     */
    private TextView tvDate;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvTutTitle)
    TextView tvTutTitle;
    @BindView(R.id.ivInfoAlert)
    AppCompatImageView ivInfoAlert;
    /**
     * Cards for the tutorial dialog opened from tvTutTitle; checkCarbsDayWiseTut clears and
     * refills it, so repeated resumes don't stack duplicates.
     */
    private final List<InAppModel> dayWiseTutList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenmelin.R.layout.activity_carbohydrates);

        // Obtain the shared Tracker instance.
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        // mTracker is used in onResume to send the screen view for this screen.
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        // Binding has to happen before any @BindView field is touched; initializeActionBar and the
        // image callback both use bound views.
        ButterKnife.bind(this);

        // Starts listening for the banner image metadata; ivImage is resized when it arrives.
        getCarbohydratesImageValuesFormFirebase();

        // Created here but registered only in onResume, so it is never called before the views and
        // action bar exist.
        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");
                // Intents without a "data" extra are ignored. True means the new date can be
                // shown, so the label and needs line are rebuilt; false shows the not-completed
                // alert and leaves the view as it was.
                if (intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false)) {
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        initializeViewController();
                    } else {
                        showAlertDialog(CarbohydratesActivity.this, "you have not completed day for selected date", false, null);
                    }
                }
            }
        };
        // Also puts the servings/grams input into its default servings mode, so it must run after
        // ButterKnife.bind.
        initializeActionBar();

        // The tutorial dialog is offered only when the user snapshot is already loaded; if it is
        // null at creation, no dialog appears on this visit.
        if (userDataSnapShot != null) {
            showTutorialDialog();
        }
    }


    /**
     * Reports whether a positive g/kg override applies to the selected date. In daily mode only an
     * entry keyed exactly by that date counts. In average mode an entry for the date decides on
     * its own, even when it is 0, and only when the date has no carbsgkg child does the newest
     * earlier entry decide.
     */
    private static boolean checkIfCarbohydrateExist() {
        // carbsgkgHistory children are keyed by this yyyyMMdd string; toUpperCase leaves the
        // digits unchanged.
        String current_Date = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        // userBean wins over the snapshot; with neither loaded, daily mode is assumed.
        boolean isDaily = userBean != null ? userBean.isNutritionneedisdaily()
                : userDataSnapShot != null ? userDataSnapShot.child("nutritionneedisdaily").getValue(Boolean.class) : true;
        if (isDaily) {
            // Like the average branch, the daily branch reports no override while the snapshot
            // has not loaded yet.
            if (userDataSnapShot != null && userDataSnapShot.child("carbsgkgHistory").hasChild(current_Date)) {
                // The stored value is parsed via toString, so both whole and decimal numbers from
                // Firebase are read the same way.
                double current_date_value = Double.parseDouble(userDataSnapShot.child("carbsgkgHistory").child(current_Date).child("carbsgkg").getValue().toString());
                if (current_date_value > 0) {
                    Debug.trace("check", "check carbohydrates::" + current_date_value);
                    return true;
                }
            }
        } else {
            if (userDataSnapShot != null) {

                if (userDataSnapShot.hasChild("carbsgkgHistory")) {

                    if (userDataSnapShot.child("carbsgkgHistory").child(current_Date).hasChild("carbsgkg")) {
                        // A stored 0 returns false here before the fallback is reached, which is
                        // how removeCarbohydrategkgValue cancels an earlier override for this
                        // date.
                        return Double.parseDouble(userDataSnapShot.child("carbsgkgHistory").child(current_Date).child("carbsgkg").getValue().toString()) > 0 ? true : false;
                    } else {

                        // Fall back to the most recent earlier entry
                        Date currentDate = DateFormatConversion.stringToDateConversion(current_Date, "yyyyMMdd");
                        List<String> list = new ArrayList<>();

                        if (userDataSnapShot.child("carbsgkgHistory").hasChildren()) {
                            // Firebase returns children ordered by key, and yyyyMMdd keys sort
                            // chronologically, so after the reverse the list runs newest first.
                            for (DataSnapshot data : userDataSnapShot.child("carbsgkgHistory").getChildren()) {
                                list.add(data.getKey());
                            }
                            Collections.reverse(list);
                            for (int i = 0; i < list.size(); i++) {

                                Date preDate = DateFormatConversion.stringToDateConversion(list.get(i), "yyyyMMdd");

                                // The first key earlier than the selected date is the latest
                                // earlier entry, and its value alone decides. Example: entries on
                                // days 3 and 9 with day 6 selected give the reversed list 9, 3;
                                // day 9 is skipped and day 3 decides. If no key is earlier, the
                                // loop ends and false is returned.
                                if (preDate.before(currentDate)) {

                                    String date = DateFormatConversion.dateToStringConversion(preDate, "yyyyMMdd");
                                    Double current_carb = Double.parseDouble(userDataSnapShot.child("carbsgkgHistory").child(date).child("carbsgkg").getValue().toString());
                                    Debug.trace("date", "checkpredate::" + date);

                                    if (current_carb == 0) return false;
                                    else return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Opens the calendar picker; a later "dateChange" local broadcast is handled by
     * myLocalBroadcastManager while this screen is resumed.
     */
    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Add Carbohydrates");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Re-rendering on each resume picks up a date or override that changed while this screen
        // was hidden.
        initializeViewController();
        if (tvDate != null)
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());

        // Registered here and unregistered in onPause, so broadcasts reach the receiver only while
        // the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(myLocalBroadcastManager, new IntentFilter("dateChange"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);
    }

    /**
     * Builds the needs line for the selected date, then refreshes the tutorial label. The branch
     * is chosen first by daily or average mode, then by whether an override exists. When the
     * stored preference flag is true and an override exists, the override is reset instead of
     * shown. Every branch that reads the flag as true clears it.
     */
    private void initializeViewController() {
        btnColorClickOnCompletedDay((ImageButton) findViewById(R.id.ibCompleteDay));

        String currentDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();


        // Mode is taken from userBean alone here, while checkIfCarbohydrateExist can also fall
        // back to the snapshot.
        if (userBean.isNutritionneedisdaily()) {

            if (checkIfCarbohydrateExist()) {

                // With the flag set, the override is written back to 0 and the text is refreshed
                // by that write's completion callback; until then tvServingsCal is set from
                // whatever value held before.
                if (getNutritionNeedsStatusCarbsFromPref(this)) {
                    showSpinner(this);
                    removeCarbohydrategkgValue(userBean);
                    setNutritionNeedsStatusForCarbsIntoPref(this, false);
                } else {
                    // Example shape: 4.5 SERVINGS | 110 GRAMS | 5.0 G/KG | 55% CALORIES, with the
                    // G/KG part inside a colored font tag marking the override. Grams are rounded
                    // to a whole number, and in daily mode the percentage is appended as returned.
                    value = roundHalf(DailyCalculationUtil.servingsOfCarbohydrate(currentDate, userBean)) + " SERVINGS | " + (int) Math.round(DailyCalculationUtil.gramsOfCarbohydrate(currentDate, userBean)) + " GRAMS | " + "<font color=#cc0029>" + round(DailyCalculationUtil.gkgCarbohydrateNeeds(currentDate, userBean), 1) + " G/KG</font> | " + DailyCalculationUtil.percentageOfCaloriesCarbohydrate(currentDate, userBean) + "% CALORIES";
                }

            } else {
                if (getNutritionNeedsStatusCarbsFromPref(this)) {
                    setNutritionNeedsStatusForCarbsIntoPref(this, false);
                }
                // Same line without the font tag, since no override applies.
                value = roundHalf(DailyCalculationUtil.servingsOfCarbohydrate(currentDate, userBean)) + " SERVINGS | " + (int) Math.round(DailyCalculationUtil.gramsOfCarbohydrate(currentDate, userBean)) + " GRAMS | " + round(DailyCalculationUtil.gkgCarbohydrateNeeds(currentDate, userBean), 1) + " G/KG | " + DailyCalculationUtil.percentageOfCaloriesCarbohydrate(currentDate, userBean) + "% CALORIES";
            }

        } else {

            if (checkIfCarbohydrateExist()) {

                if (getNutritionNeedsStatusCarbsFromPref(this)) {
                    showSpinner(this);
                    removeCarbohydrategkgValue(userBean);
                    setNutritionNeedsStatusForCarbsIntoPref(this, false);
                } else {
                    // Average mode rounds the percentage to a whole number with Math.round, unlike
                    // the daily branch.
                    value = roundHalf(AverageCalculationUtil.servingsOfCarbohydrate(currentDate, userBean)) + " SERVINGS | " + (int) Math.round(AverageCalculationUtil.gramsOfCarbohydrate(currentDate, userBean)) + " GRAMS | " + "<font color=#cc0029>" + round(AverageCalculationUtil.gkgCarbohydrateNeeds(currentDate, userBean), 1) + " G/KG</font> | " + (int) Math.round(AverageCalculationUtil.percentageOfCaloriesCarbohydrate(currentDate, userBean)) + "% CALORIES";
                }
            } else {
                if (getNutritionNeedsStatusCarbsFromPref(this)) {
                    setNutritionNeedsStatusForCarbsIntoPref(this, false);
                }
                value = roundHalf(AverageCalculationUtil.servingsOfCarbohydrate(currentDate, userBean)) + " SERVINGS | " + (int) Math.round(AverageCalculationUtil.gramsOfCarbohydrate(currentDate, userBean)) + " GRAMS | " + round(AverageCalculationUtil.gkgCarbohydrateNeeds(currentDate, userBean), 1) + " G/KG | " + (int) Math.round(AverageCalculationUtil.percentageOfCaloriesCarbohydrate(currentDate, userBean)) + "% CALORIES";
            }
        }
        // Html.fromHtml turns the font tag into colored text; a plain setText would show the tag
        // literally.
        tvServingsCal.setText(Html.fromHtml(value));
        /*************** Tutorial **************/
        checkCarbsDayWiseTut();
    }


    /**
     * Sets the tutorial label and refills dayWiseTutList. Once the whole carbs tutorial is done,
     * the label becomes a gray question mark and the list holds all three days' cards, 5 + 6 + 5 =
     * 16. Otherwise the alert icon shows, the label names the first unfinished day, and only that
     * day's cards are added. If the overall flag is unset while all three day flags are set, no
     * branch adds cards and the list stays empty.
     */
    private void checkCarbsDayWiseTut() {
        // Taps are routed to this activity's own onClick, which opens the dialog with this list.
        tvTutTitle.setOnClickListener(this);
        // Clearing first keeps the list from growing on every resume.
        dayWiseTutList.clear();
        if (TutHelper.isCarbsTutCompleted()) {
            ivInfoAlert.setVisibility(View.GONE);
            tvTutTitle.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
            tvTutTitle.setText(R.string.str_question_mark);
            tvTutTitle.setTextColor(getResources().getColor(android.R.color.black));
            addFirstDayTut();
            addSecondDayTut();
            addThirdDayTut();

        } else {
            ivInfoAlert.setVisibility(View.VISIBLE);
            tvTutTitle.setBackgroundColor(getResources().getColor(android.R.color.black));
            tvTutTitle.setTextColor(getResources().getColor(android.R.color.white));
            if (!TutHelper.isCarbs1DayCompleted()) {
                tvTutTitle.setText(R.string.str_day_1_caps);
                addFirstDayTut();
            } else if (!TutHelper.isCarbs2DayCompleted()) {
                tvTutTitle.setText(R.string.str_day_2_caps);
                addSecondDayTut();
            } else if (!TutHelper.isCarbs3DayCompleted()) {
                tvTutTitle.setText(R.string.str_day_3_caps);
                addThirdDayTut();
            }
        }
    }

    /**
     * Adds the five day-3 cards, each a header string, drawable and footer string, in display
     * order.
     */
    private void addThirdDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_3_one_header),
                R.drawable.ic_carbs_day_3_1,
                getString(R.string.str_carbs_day_3_one_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_3_two_header),
                R.drawable.ic_carbs_day_3_2,
                getString(R.string.str_carbs_day_3_two_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_3_three_header),
                R.drawable.ic_carbs_day_3_3,
                getString(R.string.str_carbs_day_3_three_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_3_four_header),
                R.drawable.ic_carbs_day_3_4,
                getString(R.string.str_carbs_day_3_four_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_3_five_header),
                R.drawable.ic_carbs_day_3_5,
                getString(R.string.str_carbs_day_3_five_footer)));
    }

    /**
     * Adds the six day-2 cards in display order.
     */
    private void addSecondDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_2_one_header),
                R.drawable.ic_carbs_day_2_1,
                getString(R.string.str_carbs_day_2_one_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_2_two_header),
                R.drawable.ic_carbs_day_2_2,
                getString(R.string.str_carbs_day_2_two_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_2_three_header),
                R.drawable.ic_carbs_day_2_3,
                getString(R.string.str_carbs_day_2_three_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_2_four_header),
                R.drawable.ic_carbs_day_2_4,
                getString(R.string.str_carbs_day_2_four_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_2_five_header),
                R.drawable.ic_carbs_day_2_5,
                getString(R.string.str_carbs_day_2_five_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_2_six_header),
                R.drawable.ic_carbs_day_2_6,
                getString(R.string.str_carbs_day_2_six_footer)));
    }

    /**
     * Adds the five day-1 cards in display order.
     */
    private void addFirstDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_1_one_header),
                R.drawable.ic_carbs_day_1_1,
                getString(R.string.str_carbs_day_1_one_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_1_two_header),
                R.drawable.ic_carbs_day_1_2,
                getString(R.string.str_carbs_day_1_two_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_1_three_header),
                R.drawable.ic_carbs_day_1_3,
                getString(R.string.str_carbs_day_1_three_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_1_four_header),
                R.drawable.ic_carbs_day_1_4,
                getString(R.string.str_carbs_day_1_four_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_carbs_day_1_five_header),
                R.drawable.ic_carbs_day_1_5,
                getString(R.string.str_carbs_day_1_five_footer)));
    }

    /**
     * Installs the custom action bar and sets up the single etServings field for both input modes.
     * getSupportActionBar is used without a null check, so the theme must supply an action bar.
     * The two mode buttons switch the field's filter, input type, highlight and focusability.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(com.fenmelin.R.drawable.background));
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(com.fenmelin.R.layout.view_action_bar, null);
        ImageView tvTitleCenter = actionBarLayout.findViewById(com.fenmelin.R.id.tvTitleCenter);

        ibMenu = actionBarLayout.findViewById(R.id.ibMenu);
        // Kept in a field so onResume and the date receiver can update it.
        tvDate = actionBarLayout.findViewById(R.id.tvDate);

        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());

        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.VISIBLE);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        actionBar.setCustomView(actionBarLayout, layoutParams);
        tvTilt.setBackgroundColor(getResources().getColor(com.fenmelin.R.color.colorYellowGreen));

        tvTilt.setText("1 SERVING ≈ 25 GRAMS CARBS");

        // Servings mode is the default: values from 0.0 to 10.5, and the field is not focusable,
        // so a tap opens the picker instead of the keyboard.
        etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});

        btnServings.setBackgroundColor(getResources().getColor(com.fenmelin.R.color.colorYellowGreen));
        etServings.setFocusable(false);
        btnServings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text is cleared only when switching from grams mode, so a gram count is never
                // read as servings; pressing the active mode button again keeps the value.
                if (!isServingClicked) {
                    etServings.setText("");
                }
                isServingClicked = true;
                etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
                etServings.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                btnServings.setBackgroundColor(getResources().getColor(com.fenmelin.R.color.colorYellowGreen));
                btnGrams.setBackgroundColor(Color.TRANSPARENT);
                hideKeyboard();
                etServings.setFocusableInTouchMode(false);
                etServings.setFocusable(false);
            }
        });

        btnGrams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the servings case: a servings value is cleared before it could be
                // taken as grams.
                if (isServingClicked) {
                    etServings.setText("");
                }
                isServingClicked = false;
                // Grams mode accepts whole numbers 0 to 999 typed on the keyboard, so the field is
                // made focusable again.
                etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
                etServings.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnGrams.setBackgroundColor(getResources().getColor(com.fenmelin.R.color.colorYellowGreen));
                btnServings.setBackgroundColor(Color.TRANSPARENT);
                etServings.setFocusableInTouchMode(true);
                etServings.setFocusable(true);
            }
        });

        // Only servings mode opens the picker; in grams mode a tap just focuses the field for
        // typing.
        etServings.setOnClickListener(v -> {
            if (isServingClicked) openServingPicker();
        });
    }

    /**
     * Shows a two-column picker whose first column is the whole part 0 to 10 and whose second is
     * the half, 0 or 5, so choices run from 0.0 to 10.5 in steps of 0.5, matching the servings
     * filter.
     */
    private void openServingPicker() {
        String[] arr_data1 = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] arr_data2 = new String[]{"0", "5"};
        // An empty field opens the picker at 0.0; otherwise the picker starts at the current text.
        String previousValue = !etServings.getText().toString().equals("") ? etServings.getText().toString() : "0.0";

        new CustomServingPicker(CarbohydratesActivity.this, null, previousValue, arr_data1, arr_data2, (value, pos1, pos2) -> {
            etServings.setText(value);
            // Clearing focusable again keeps later taps going to the picker rather than the
            // keyboard.
            etServings.setFocusable(false);
        });

    }

    @OnClick(R.id.tvServingsCal)
    void onClickTextView(TextView tv) {
        switch (tv.getId()) {
            case R.id.tvServingsCal:
                // Edits are allowed only for dates at most two days back. A tap toggles the
                // override: if one exists it is reset after confirmation, and otherwise a new g/kg
                // value is asked for.
                if (checkDateIsWithin2days()) {
                    if (checkIfCarbohydrateExist()) {
                        // Confirming writes 0 for the date instead of deleting it; see
                        // removeCarbohydrategkgValue.
                        showAlertDialog(CarbohydratesActivity.this, getResources().getString(R.string.alert_reset_gkg), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSpinner(CarbohydratesActivity.this);
                                removeCarbohydrategkgValue(userBean);
                            }
                        });
                    } else {
                        showGKGModifyDialg(CarbohydratesActivity.this, new BaseActivity.ModifyGKgValueListner() {
                            @Override
                            public void gKgValue(String value) {
                                Debug.trace("Yama", "Value ::---> " + value);
                                // The entered text is checked and saved by
                                // storeModifyGKGValueOnFb.
                                storeModifyGKGValueOnFb(value);
                            }
                        });
                    }
                } else {
                    showAlertDialog(CarbohydratesActivity.this, getString(R.string.alert_cannot_edit_past_days), false, null);
                }
                break;
        }

    }

    /**
     * Cancels the g/kg override for the selected date by writing carbsgkg = 0 under that date.
     * checkIfCarbohydrateExist reads this as no override even in average mode, where a missing
     * entry would fall back to an earlier date. Callers show the spinner, and this method hides it
     * on each path. The needs line is rebuilt once the write completes, whether or not it
     * succeeded.
     */
    private void removeCarbohydrategkgValue(UserBean userBean) {

        String currentDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("carbsgkg", 0);

        // When the cached snapshot has no carbsgkgHistory node there is nothing to cancel, so only
        // the spinner is hidden.
        if (userDataSnapShot.hasChild("carbsgkgHistory")) {
            mDatabase.child("users").child(userBean.getUserKey()).child("carbsgkgHistory").child(currentDate).updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // The date key is read again from calendar when the write completes.
                    String currentDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

                    if (userBean.isNutritionneedisdaily()) {
                        value = roundHalf(DailyCalculationUtil.servingsOfCarbohydrate(currentDate, userBean)) + " SERVINGS | " + DailyCalculationUtil.gramsOfCarbohydrate(currentDate, userBean) + " GRAMS | " + roundHalf(DailyCalculationUtil.gkgCarbohydrateNeeds(currentDate, userBean)) + " G/KG | " + DailyCalculationUtil.percentageOfCaloriesCarbohydrate(currentDate, userBean) + "% CALORIES";

                    } else {
                        value = roundHalf(AverageCalculationUtil.servingsOfCarbohydrate(currentDate, userBean)) + " SERVINGS | " + (int) Math.round(AverageCalculationUtil.gramsOfCarbohydrate(currentDate, userBean)) + " GRAMS | " + round(AverageCalculationUtil.gkgCarbohydrateNeeds(currentDate, userBean), 1) + " G/KG | " + (int) Math.round(AverageCalculationUtil.percentageOfCaloriesCarbohydrate(currentDate, userBean)) + "% CALORIES";
                    }
                    tvServingsCal.setText(Html.fromHtml(value));
                    hideSpinner();
                }

            });

        } else {
            hideSpinner();
        }
    }

    /**
     * Checks a typed g/kg value and saves it as the override for the selected date. Invalid text
     * and 0 are rejected with an alert, since a stored 0 would read as no override. When offline,
     * only the network alert is shown and nothing is written.
     */
    private void storeModifyGKGValueOnFb(String value) {
        if (!StringChecker.isValidString(value)) {
            showAlertDialog(CarbohydratesActivity.this, "Please enter a valid value.", false, null);
            return;
        }
        double finalValue = Double.parseDouble(value);
        if (finalValue == 0) {
            showAlertDialog(CarbohydratesActivity.this, "Please enter a valid value.", false, null);
            return;
        }

        if (FirebaseConstant.isOnline(CarbohydratesActivity.this)) {
            showSpinner(CarbohydratesActivity.this);
            setCarbsValueInFirebase(finalValue);
        } else {
            showAlertDialog(CarbohydratesActivity.this, getString(com.fenmelin.R.string.alert_network), false, null);
        }
    }

    /**
     * Writes carbsgkg for the selected date with updateChildren, which leaves other children of
     * that date node as they are. On success the screen re-renders and, since a positive value now
     * exists, the g/kg part appears in color. On failure the complete listener does nothing and
     * the failure listener only hides the spinner.
     */
    private void setCarbsValueInFirebase(double finalValue) {

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("carbsgkg", finalValue);

        String currentDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

        mDatabase.child("users").child(userBean.getUserKey()).child("carbsgkgHistory").child(currentDate)
                .updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    hideSpinner();
                    initializeViewController();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideSpinner();
            }
        });
    }

    @Override
    public void onBtnClickHome(View view) {
        exitActivityWithAnimation();
    }

    /**
     * Saves the typed amount as a diary entry for the selected date. Checks run in order: the date
     * is at most two days back, the day is not marked complete, the field is not empty, the value
     * is not 0, and the device is online. Each failing check shows its own alert and stops.
     */
    public void onBtnClickAdd(View view) {
        if (checkDateIsWithin2days()) {
            if (!userBean.isDayCompleted()) {
                if (!StringChecker.isValidString(StringChecker.getValidData(etServings))) {
                    showAlertDialog(CarbohydratesActivity.this, "Please enter value.", false, null);
                    return;
                }
                // Zero passes both input filters, so it is rejected here and the field is cleared
                // for a new value.
                if (Double.parseDouble(etServings.getText().toString()) == 0) {
                    showAlertDialog(CarbohydratesActivity.this, "Please enter valid value.", false, null);
                    etServings.setText("");
                    etServings.requestFocus();
                    return;
                }
                if (FirebaseConstant.isOnline(CarbohydratesActivity.this)) {
                    showSpinner(CarbohydratesActivity.this);
                    // The timestamp comes from the selected date in calendar, not the current
                    // clock, so the entry is filed under that date.
                    long currentTime = calendar.getTimeInMillis();

                    DairyDetailHistoryBean dairyDetailsBean = new DairyDetailHistoryBean();

                    if (isServingClicked) {
                        dairyDetailsBean.setCarbsservings(Double.parseDouble(StringChecker.getValidData(etServings)));
                    } else {
                        dairyDetailsBean.setCarbsgrams(Double.parseDouble(StringChecker.getValidData(etServings)));
                    }

                    dairyDetailsBean.setCurrenttime(currentTime);

                    // Only this bean is written; its servings or grams field is set according to
                    // the current mode and the other one is left unset.
                    DairyDetailHistoryBean carbsHistoryBean = new DairyDetailHistoryBean();

                    if (isServingClicked) {
                        carbsHistoryBean.setCarbsservings(Double.parseDouble(StringChecker.getValidData(etServings)));
                    } else {
                        carbsHistoryBean.setCarbsgrams(Double.parseDouble(StringChecker.getValidData(etServings)));
                    }

                    carbsHistoryBean.setCurrenttime(currentTime);

                    String currentDate = DateFormatConversion.TimestampToDateStrConversion(currentTime, "yyyyMMdd").toUpperCase();
                    // push().getKey() creates a unique child key locally and the entry is written
                    // under it, so entries on the same date never overwrite each other.
                    String key = mDatabase.child("users").child(userBean.getUserKey()).child("history").child(currentDate).child("diarydetails").push().getKey();
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put(key, carbsHistoryBean);
                    mDatabase.child("users").child(userBean.getUserKey()).child("history").child(currentDate).child("diarydetails").updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // An unsuccessful task does nothing here; the failure listener below
                            // handles it.
                            if (task.isSuccessful()) {

                                hideSpinner();
                                // The counter is read from the cached user snapshot. The first
                                // entry stores 1 through the snapshot's ref, and later entries
                                // write the incremented count through mDatabase.
                                if (userDataSnapShot.child("InAppCounter").child("Carbohydrate").getValue() == null) {
                                    userDataSnapShot.child("InAppCounter").child("Carbohydrate").getRef().setValue(1);
                                    exitActivityWithAnimation();
                                } else {
                                    long request_count = Long.parseLong(userDataSnapShot.child("InAppCounter").child("Carbohydrate").getValue().toString());
                                    request_count++;
                                    mDatabase.child("users").child(userBean.getUserKey()).child("InAppCounter").child("Carbohydrate").setValue(request_count);
                                    // At counts of 5, 10, 100, 200, 500 and 1000 a dialog or
                                    // achievement comes first, and each of those branches leaves
                                    // the screen once its dialog is dismissed or its achievement
                                    // call completes; any other count leaves at once. Example: a
                                    // stored 9 becomes 10 and calls Utils.addAchievement with id
                                    // 6.
                                    if (request_count == 5) {
                                        showEventBaseDialog(CarbohydratesActivity.this, getString(R.string.str_have_some_flexibility), getString(R.string.str_carbohydrates_fifth_entry_msg), new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                dialogInterface.dismiss();
                                                exitActivityWithAnimation();
                                            }
                                        });
                                    } else if (request_count == 10) {
                                        Utils.addAchievement(CarbohydratesActivity.this, 6, userBean, new Utils.OnAchievementCompletion() {
                                            @Override
                                            public void onCompleted() {
                                                exitActivityWithAnimation();
                                            }
                                        });
                                    } else if (request_count == 100) {
                                        Utils.addAchievement(CarbohydratesActivity.this, 37, userBean, new Utils.OnAchievementCompletion() {
                                            @Override
                                            public void onCompleted() {
                                                exitActivityWithAnimation();
                                            }
                                        });
                                    } else if (request_count == 200) {
                                        Utils.addAchievement(CarbohydratesActivity.this, 38, userBean, new Utils.OnAchievementCompletion() {
                                            @Override
                                            public void onCompleted() {
                                                exitActivityWithAnimation();
                                            }
                                        });
                                    } else if (request_count == 500) {
                                        Utils.addAchievement(CarbohydratesActivity.this, 39, userBean, new Utils.OnAchievementCompletion() {
                                            @Override
                                            public void onCompleted() {
                                                exitActivityWithAnimation();
                                            }
                                        });
                                    } else if (request_count == 1000) {
                                        Utils.addAchievement(CarbohydratesActivity.this, 40, userBean, new Utils.OnAchievementCompletion() {
                                            @Override
                                            public void onCompleted() {
                                                exitActivityWithAnimation();
                                            }
                                        });
                                    } else {
                                        exitActivityWithAnimation();
                                    }
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        // On failure the spinner is hidden, the user is told, and the screen stays open.
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            hideSpinner();
                            showAlertDialog(CarbohydratesActivity.this, getString(com.fenmelin.R.string.alert_network), false, null);
                        }
                    });

                } else {
                    showAlertDialog(CarbohydratesActivity.this, getString(com.fenmelin.R.string.alert_network), false, null);
                }
            } else {
                showAlertDialog(CarbohydratesActivity.this, getString(com.fenmelin.R.string.alert_must_uncomplete_your_day), false, null);
            }
        } else {
            showAlertDialog(CarbohydratesActivity.this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so Analytics sees when the screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * Loads the carbohydrate banner metadata and sizes ivImage from it. The listener is attached
     * only when both the database reference and userBean exist. Each data change builds a
     * MacronutrientsBean from the node's image, height and width children. A fixed base URL is
     * prefixed to the image name, and height and width are parsed as integers.
     */
    private void getCarbohydratesImageValuesFormFirebase() {

        if (mDatabase != null && userBean != null) {
            listenUntilDestroyed(mDatabase.child("macronutrients").child("carbohydrate"), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    MacronutrientsBean macronutrientsBean = new MacronutrientsBean();
                    macronutrientsBean.setImage("https://images.example/public/img/" + dataSnapshot.child("image").getValue());
                    macronutrientsBean.setHeight(Integer.parseInt(dataSnapshot.child("height").getValue().toString()));
                    macronutrientsBean.setWidth(Integer.parseInt(dataSnapshot.child("width").getValue().toString()));

                    setBannerHeighWidthDynamically(CarbohydratesActivity.this, macronutrientsBean, ivImage);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Handles taps on the tutorial label. In the dialog's callback,
     * TutHelper.setCarbsTutCompleted() runs and the label and list are rebuilt, so the next tap
     * shows all days' cards under the question mark.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvTutTitle) {
            showDayWiseTutorialDialog(this, dayWiseTutList, v -> {
                TutHelper.setCarbsTutCompleted();
                checkCarbsDayWiseTut();
            });
        }
    }
}
