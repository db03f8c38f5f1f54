/*
 * Shows protein targets for the date held in the shared static calendar and logs protein intake,
 * as servings or grams, into the user's Firebase diary. initializeViewController builds the
 * summary line from DailyCalculationUtil or AverageCalculationUtil, depending on the user's
 * nutrition-need mode. It runs again on resume, on each date-change broadcast and after a g/kg
 * write. A per-date g/kg override lives under proteingkgHistory: tapping the summary either resets
 * it to zero or asks for a new value. Adding an entry pushes a diary record, bumps a per-user
 * protein counter that drives a first-entry tip or achievements, and a day-wise tutorial list is
 * rebuilt from TutHelper progress.
 */
package com.fenmelin.protien;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Toast;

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
import com.fenmelin.diaryDetail.DiaryDetailActivity;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.InputFilterMinMax;
import com.fenmelin.utils.TutHelper;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the static calendar, userBean, userDataSnapShot and mDatabase inherited from BaseActivity
 * rather than declaring its own. It implements View.OnClickListener only to route taps on the
 * tutorial title label.
 */
public class ProteinActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvServingsCal)
    TextView tvServingsCal;
    @BindView(R.id.tvTilt)
    TextView tvTilt;
    @BindView(R.id.etServings)
    EditText etServings;
    @BindView(R.id.btnServings)
    Button btnServings;
    @BindView(R.id.btnGrams)
    Button btnGrams;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    /**
     * True means the input field holds servings, chosen through the picker and filtered to
     * 0.0–10.5. False means grams, typed directly and filtered to 0–999. onBtnClickAdd reads this
     * flag to decide which diary field receives the number.
     */
    @SuppressWarnings("CanBeFinal")
    private boolean isServingClicked = true;
    private ImageButton ibMenu = null;
    /**
     * Assigned in initializeActionBar from the custom action bar view. It is written again on
     * resume and when a date-change broadcast arrives.
     */
    private TextView tvDate;
    /**
     * HTML text for the summary line, shared by initializeViewController and the reset callback in
     * removeproteingkgValue. When a refresh takes the reset path, or userBean is null, no branch
     * assigns it, so the previous text is shown again until the callback rewrites it.
     */
    private String value = "";
    /**
     * Registered in onResume and unregistered in onPause, so date changes are only applied while
     * this screen is in the foreground.
     */
    private BroadcastReceiver myLocalBroadcastManager;
    private Tracker mTracker;

    @BindView(R.id.ivInfoAlert)
    AppCompatImageView ivInfoAlert;
    @BindView(R.id.tvTutTitle)
    TextView tvTutTitle;

    /**
     * The same list instance is cleared and refilled by checkProteinDayWiseTut and handed to the
     * tutorial dialog. Its contents depend on tutorial progress at the time of the last refresh.
     */
    private final List<InAppModel> dayWiseTutList = new ArrayList<>();

    /**
     * The call order matters here. Views are bound before the banner listener can write into
     * ivImage, and the receiver is built before onResume registers it. The action bar is also set
     * up before onResume writes the date label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protien);
        mTracker = ((FuelogicsApplication) getApplication())
                .getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        ButterKnife.bind(this);

        getProtienImageValuesFormFirebase();

        // Handles "dateChange" local broadcasts. Intents without a "data" extra are ignored. A
        // true extra refreshes the date label and the summary for the calendar's new date; a false
        // extra only shows an alert and leaves the screen as it was.
        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");
                if (intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false)) {
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.
                                getTimeInMillis(), "EEE MMM dd")
                                .toUpperCase());
                        initializeViewController();
                    } else {
                        showAlertDialog(ProteinActivity.this, "you have not completed day for" +
                                " selected date", false, null);
                    }
                }
            }
        };
        initializeActionBar();

        // The tutorial dialog is only offered when the user snapshot is already loaded.
        if(userDataSnapShot!=null){
            showTutorialDialog();
        }
    }

    /**
     * Static, so it relies only on the static calendar and user snapshot. It returns false when
     * there is no snapshot or no proteingkgHistory node. If the selected date has its own entry,
     * only a value above zero counts, with no fallback; an entry of zero therefore means "no
     * override". If the date has no entry, the decision passes to an earlier date.
     */
    private static boolean checkIfProteinExist() {
        final String keyDate = DateFormatConversion.TimestampToDateStrConversion(calendar.
                getTimeInMillis(), "yyyyMMdd").toUpperCase();
        boolean isProteinExistOrNotFlag = false;
        if (userDataSnapShot != null) {
            if (userDataSnapShot.hasChild("proteingkgHistory")) {
                if (userDataSnapShot.child("proteingkgHistory").child(keyDate).hasChild("proteingkg")) {
                    if (Double.parseDouble(userDataSnapShot.child("proteingkgHistory")
                            .child(keyDate).child("proteingkg").getValue().toString()) > 0) {
                        isProteinExistOrNotFlag = true;
                    }
                } else {
                    // no entry for the selected date: use the latest earlier entry
                    List<String> datesList = new ArrayList<>();
                    Date dateCurrent = DateFormatConversion.stringToDateConversion(keyDate, "yyyyMMdd");
                    if (userDataSnapShot.child("proteingkgHistory").hasChildren()) {
                        for (DataSnapshot csnapshot : userDataSnapShot.child("proteingkgHistory").getChildren()) {
                            datesList.add(csnapshot.getKey());
                        }
                        // The loop below walks the keys in reversed order and stops at the first
                        // key dated before the selected date. Example: keys A, B and C with the
                        // selected date between B and C. Reversed, they read C, B, A; C is not
                        // earlier, so B is checked and B alone decides the result.
                        Collections.reverse(datesList);
                        for (int i = 0; i < datesList.size(); i++) {
                            Date dateTrack = DateFormatConversion.stringToDateConversion(datesList.get(i), "yyyyMMdd");
                            if (dateTrack.before(dateCurrent)) {
                                String key = DateFormatConversion.dateToStringConversion(dateTrack, "yyyyMMdd");
                                if (Double.parseDouble(userDataSnapShot.child("proteingkgHistory")
                                        .child(key).child("proteingkg").getValue().toString()) != 0) {
                                    isProteinExistOrNotFlag = true;
                                }
                                // The loop breaks after the first earlier date even when its value
                                // is zero. A zero there means no override, and older entries are
                                // never consulted.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isProteinExistOrNotFlag;
    }

    public void onClickDate(View v) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }

    /**
     * Rebuilt on every resume because the static calendar and user data can change while another
     * screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Add ic_example_protein");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        initializeViewController();
        if (tvDate != null) {
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        }
        // Paired with the unregister in onPause. Registering here without that would stack
        // duplicate receivers on each resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(myLocalBroadcastManager, new IntentFilter("dateChange"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);
    }

    /**
     * Picks the calculation utility from isNutritionneedisdaily, then checks whether a g/kg
     * override applies to the selected date. With an override, the stored preference flag decides.
     * If the flag is set, the override is reset to zero and the flag cleared; otherwise the
     * summary shows the override's g/kg in a red font tag. Without an override, the plain summary
     * is built. The input controls and their listeners are set up again on every call.
     */
    private void initializeViewController() {
        btnColorClickOnCompletedDay((ImageButton) findViewById(R.id.ibCompleteDay));
        final String keyDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        if (userBean != null) {
            if (userBean.isNutritionneedisdaily()) {
                if (checkIfProteinExist()) {
                    // When this flag is set, the existing override is removed once and the flag
                    // cleared, so the next refresh shows the recalculated figures.
                    // removeproteingkgValue hides the spinner in both of its branches.
                    if (getNutritionNeedsStatusProtienFromPref(this)) {
                        showSpinner(this);
                        removeproteingkgValue(userBean);
                        setNutritionNeedsStatusForProtienIntoPref(this, false);

                    } else {
                        // Segments are joined with " | ". The percentage goes through Math.round
                        // and an int cast, so 17.6 becomes 18. Daily grams are inserted as
                        // returned by the utility, while the average branch below rounds them to a
                        // whole number.
                        value = roundHalf(DailyCalculationUtil.servingsOfProtein(keyDate,
                                userBean)) + " SERVINGS | " +
                                DailyCalculationUtil.gramsOfProtein(userBean, keyDate) +
                                " GRAMS | " + "<font color=" + "#cc0029" + ">" +
                                round(DailyCalculationUtil.gKgProteinNeeds(
                                        userBean, keyDate), 1)
                                + " G/KG</font>" +
                                " | " + (int) Math.round(DailyCalculationUtil.
                                percentageOfCaloriesProtein(keyDate, userBean)) + "% CALORIES";
                    }
                } else {
                    // The flag is cleared even though nothing needs resetting. Left set, it would
                    // wipe an override entered later on the next refresh.
                    if (getNutritionNeedsStatusProtienFromPref(this)) {
                        setNutritionNeedsStatusForProtienIntoPref(this, false);
                    }
                    value = roundHalf(DailyCalculationUtil.servingsOfProtein(keyDate,
                            userBean)) + " SERVINGS | " +
                            DailyCalculationUtil.gramsOfProtein(userBean, keyDate) +
                            " GRAMS | " +
                            round(DailyCalculationUtil.gKgProteinNeeds(
                                    userBean, keyDate), 1)
                            + " G/KG" +
                            " | " + (int) Math.round(DailyCalculationUtil.
                            percentageOfCaloriesProtein(keyDate, userBean)) + "% CALORIES";

                }
            } else {
                if (checkIfProteinExist()) {
                    if (getNutritionNeedsStatusProtienFromPref(this)) {
                        showSpinner(this);
                        removeproteingkgValue(userBean);
                        setNutritionNeedsStatusForProtienIntoPref(this, false);

                    } else {
                        // Average grams are rounded with Math.round before the int cast, so 62.5
                        // shows as 63 and 62.4 as 62.
                        value = roundHalf(AverageCalculationUtil.servingsOfProtein(keyDate,
                                userBean)) + " SERVINGS | " +
                                (int) Math.round(AverageCalculationUtil.gramsOfProtein(keyDate,
                                        userBean)) +
                                " GRAMS | " + "<font color=" + "#cc0029" + ">" +
                                round(AverageCalculationUtil.gKgProteinNeeds(keyDate, userBean),
                                        1) + " G/KG</font>" +
                                " | " + (int) Math.round(AverageCalculationUtil.
                                percentageOfCaloriesProtein(keyDate, userBean)) + "% CALORIES";
                    }
                } else {
                    if (getNutritionNeedsStatusProtienFromPref(this)) {
                        setNutritionNeedsStatusForProtienIntoPref(this, false);
                    }
                    value = roundHalf(AverageCalculationUtil.servingsOfProtein(keyDate,
                            userBean)) + " SERVINGS | " +
                            (int) Math.round(AverageCalculationUtil.gramsOfProtein(keyDate,
                                    userBean)) +
                            " GRAMS | " +
                            round(AverageCalculationUtil.gKgProteinNeeds(keyDate, userBean),
                                    1) + " G/KG" +
                            " | " + (int) Math.round(AverageCalculationUtil.
                            percentageOfCaloriesProtein(keyDate, userBean)) + "% CALORIES";
                }
            }
        }
        // Html.fromHtml is needed so the font tag around the override renders in color instead of
        // showing as text.
        tvServingsCal.setText(Html.fromHtml(value));
        tvTilt.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
        tvTilt.setTextColor(Color.WHITE);
        tvTilt.setText("1 SERVING \u2248 25 GRAMS PROTEIN");

        //for setting input filter
        etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});

        //set EditText default value empty
        etServings.setText("");


        //set default textview background and text color
        btnServings.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
        // Servings mode is the default look after every refresh. The field is made non-focusable
        // so a tap reaches its click listener and opens the picker instead of a keyboard.
        btnServings.setTextColor(Color.WHITE);

        // set editText disabled input
        etServings.setFocusable(false);

        //set button servings click listener
        btnServings.setOnClickListener(v -> {
            //for setting EditText empty if isServingClicked Flag is false
            if (!isServingClicked) {
                // The field is cleared only when switching from grams. That way a typed gram
                // amount such as 150 is never kept as a servings value above the 10.5 limit.
                // Tapping the already active button keeps the entry.
                etServings.setText("");
            }

            isServingClicked = true;
            etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
            etServings.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            btnServings.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnGrams.setBackgroundColor(Color.TRANSPARENT);
            btnGrams.setTextColor(Color.BLACK);
            btnServings.setTextColor(Color.WHITE);

            // In servings mode the value may only come from the picker, so the keyboard is hidden
            // and typing focus removed.
            hideKeyboard();
            etServings.setFocusableInTouchMode(false);
            etServings.setFocusable(false);
        });

        //set btn grams click listener
        btnGrams.setOnClickListener(v -> {
            //for setting EditText empty if isServingClicked Flag is true
            if (isServingClicked) {
                // Switching from servings clears the field, so a picked serving count is not read
                // as grams.
                etServings.setText("");
            }

            isServingClicked = false;
            // Grams are whole numbers from 0 to 999, matching the plain number input type set on
            // the next line.
            etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
            etServings.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnGrams.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnServings.setBackgroundColor(Color.TRANSPARENT);
            btnServings.setTextColor(Color.BLACK);
            btnGrams.setTextColor(Color.WHITE);
            // Focus is enabled so the user can type grams directly.
            etServings.setFocusableInTouchMode(true);
            etServings.setFocusable(true);

        });

        // Only servings mode opens the picker. In grams mode a tap just edits the text.
        etServings.setOnClickListener(v -> {
            if (isServingClicked) {
                openServingPicker();
            }
        });


        checkProteinDayWiseTut();
    }

    /**
     * Rebuilds the tutorial pages from TutHelper progress. Once the protein tutorial is completed,
     * the label shows a question mark and the list holds all 15 pages: 5 for day 1, 4 for day 2
     * and 6 for day 3. Otherwise the label shows the first incomplete day and the list holds only
     * that day's pages. If all three days are done but the tutorial is not marked completed, the
     * list stays empty.
     */
    private void checkProteinDayWiseTut() {
        tvTutTitle.setOnClickListener(this);
        // Cleared first because the add methods append, and this runs on every refresh.
        dayWiseTutList.clear();

        if (TutHelper.isProteinTutCompleted()){
            ivInfoAlert.setVisibility(View.GONE);
            tvTutTitle.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
            tvTutTitle.setText(R.string.str_question_mark);
            tvTutTitle.setTextColor(getResources().getColor(android.R.color.black));

            addFirstDayTut();
            addSecondDayTut();
            addThirdDayTut();

        }else {
            ivInfoAlert.setVisibility(View.VISIBLE);
            tvTutTitle.setBackgroundColor(getResources().getColor(android.R.color.black));
            tvTutTitle.setTextColor(getResources().getColor(android.R.color.white));

            if (!TutHelper.isProtein1DayCompleted()){
                tvTutTitle.setText(R.string.str_day_1_caps);
                addFirstDayTut();
            }else if (!TutHelper.isProtein2DayCompleted()){
                tvTutTitle.setText(R.string.str_day_2_caps);
                addSecondDayTut();
            }else if (!TutHelper.isProtein3DayCompleted()){
                tvTutTitle.setText(R.string.str_day_3_caps);
                addThirdDayTut();
            }
        }
    }

    /**
     * Six day-3 pages, each given as header text, image resource and footer text in that
     * constructor order.
     */
    private void addThirdDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_3_one_header),
                R.drawable.ic_protein_day_3_1,
                getString(R.string.str_protein_day_3_one_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_3_two_header),
                R.drawable.ic_protein_day_3_2,
                getString(R.string.str_protein_day_3_two_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_3_three_header),
                R.drawable.ic_protein_day_3_3,
                getString(R.string.str_protein_day_3_three_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_3_four_header),
                R.drawable.ic_protein_day_3_4,
                getString(R.string.str_protein_day_3_four_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_3_five_header),
                R.drawable.ic_protein_day_3_5,
                getString(R.string.str_protein_day_3_five_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_3_six_header),
                R.drawable.ic_protein_day_3_6,
                getString(R.string.str_protein_day_3_six_footer)));

    }

    /**
     * Four day-2 pages in the same header, image, footer form.
     */
    private void addSecondDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_2_one_header),
                R.drawable.ic_protein_day_2_1,
                getString(R.string.str_protein_day_2_one_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_2_two_header),
                R.drawable.ic_protein_day_2_2,
                getString(R.string.str_protein_day_2_two_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_2_three_header),
                R.drawable.ic_protein_day_2_3,
                getString(R.string.str_protein_day_2_three_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_2_four_header),
                R.drawable.ic_protein_day_2_4,
                getString(R.string.str_protein_day_2_four_footer)));

    }

    /**
     * Five day-1 pages in the same header, image, footer form.
     */
    private void addFirstDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_1_one_header),
                R.drawable.ic_protein_day_1_1,
                getString(R.string.str_protein_day_1_one_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_1_two_header),
                R.drawable.ic_protein_day_1_2,
                getString(R.string.str_protein_day_1_two_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_1_three_header),
                R.drawable.ic_protein_day_1_3,
                getString(R.string.str_protein_day_1_three_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_1_four_header),
                R.drawable.ic_protein_day_1_4,
                getString(R.string.str_protein_day_1_four_footer)));

        dayWiseTutList.add(new InAppModel(getString(R.string.str_protein_day_1_five_header),
                R.drawable.ic_protein_day_1_5,
                getString(R.string.str_protein_day_1_five_footer)));
    }


    /**
     * Replaces the default action bar title with a custom view holding the title image, menu
     * button and date label. It also assigns tvDate, which the receiver and onResume write to
     * later.
     */
    private void initializeActionBar() {
        //Set default actionbar
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        // Inflating with a null parent drops the root layout parameters, which is why
        // setCustomView receives explicit full-width, wrap-height parameters below.
        @SuppressLint("InflateParams") ViewGroup viewActionBar = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        ImageView imvTitle = viewActionBar.findViewById(R.id.tvTitleCenter);
        ibMenu = viewActionBar.findViewById(R.id.ibMenu);
        tvDate = viewActionBar.findViewById(R.id.tvDate);
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        imvTitle.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.VISIBLE);
        // The home icon and default title are turned off and custom display turned on, so only the
        // inflated view shows.
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(viewActionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

    }


    @OnClick(R.id.tvServingsCal)
    void onClickTextView(TextView tView) {
        switch (tView.getId()) {
            case R.id.tvServingsCal:
                // Edits are allowed only for dates at most two days back. An existing custom
                // value must be reset before a new one can be entered.
                if (checkDateIsWithin2days()) {
                    // With an override in force, confirming the dialog resets it to zero.
                    // Otherwise a dialog asks for a new g/kg value, which is passed to
                    // storeModifyGKGValueOnFb.
                    if (checkIfProteinExist()) {
                        showAlertDialog(this,
                                getResources().getString(R.string.alert_reset_gkg),
                                true, (dialog, which) -> {
                                    showSpinner(this);
                                    removeproteingkgValue(userBean);
                                });
                    } else {
                        showGKGModifyDialg(this, this::storeModifyGKGValueOnFb);
                    }
                } else {
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days),
                            false, null);
                }
                break;
        }
    }


    /**
     * Writes proteingkg = 0 for the selected date under the user's proteingkgHistory. Nothing is
     * written when the cached snapshot has no history node; the spinner is just hidden. The
     * completion listener fires whether or not the write succeeded. It rebuilds the summary
     * without the red highlight and hides the spinner.
     */
    private void removeproteingkgValue(UserBean userBeanObj) {
        String keyDate = DateFormatConversion.TimestampToDateStrConversion(calendar.
                getTimeInMillis(), "yyyyMMdd").toUpperCase();
        Map<String, Object> map = new HashMap<>();
        // Zero is written instead of deleting the entry. With an entry present for the date,
        // checkIfProteinExist reads it as no override and does not fall back to an earlier date's
        // value.
        map.put("proteingkg", 0);
        if (userDataSnapShot.hasChild("proteingkgHistory")) {
            mDatabase.child("users").child(userBeanObj.getUserKey())
                    .child("proteingkgHistory").child(keyDate).updateChildren(map).addOnCompleteListener(task -> {
                if (userBeanObj.isNutritionneedisdaily()) {
                    final String keyDate1 = DateFormatConversion.TimestampToDateStrConversion(calendar.
                            getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    value = roundHalf(DailyCalculationUtil.servingsOfProtein(keyDate1,
                            userBeanObj)) + " SERVINGS | " +
                            DailyCalculationUtil.gramsOfProtein(userBeanObj, keyDate1) +
                            " GRAMS | " +
                            round(DailyCalculationUtil.gKgProteinNeeds(
                                    userBeanObj, keyDate1), 1)
                            + " G/KG" +
                            " | " + (int) Math.round(DailyCalculationUtil.
                            percentageOfCaloriesProtein(keyDate1, userBeanObj)) + "% CALORIES";
                } else {
                    value = roundHalf(AverageCalculationUtil.servingsOfProtein(keyDate,
                            userBeanObj)) + " SERVINGS | " +
                            (int) Math.round(AverageCalculationUtil.gramsOfProtein(keyDate,
                                    userBeanObj)) +
                            " GRAMS | " +
                            round(AverageCalculationUtil.gKgProteinNeeds(keyDate, userBeanObj),
                                    1) + " G/KG" +
                            " | " + (int) Math.round(AverageCalculationUtil.
                            percentageOfCaloriesProtein(keyDate, userBeanObj)) + "% CALORIES";
                }
                // Set here directly because this runs asynchronously after the write, after
                // initializeViewController has already returned.
                tvServingsCal.setText(Html.fromHtml(value));

                hideSpinner();
            });
        } else {
            hideSpinner();
        }
    }

    /**
     * Rejects empty input and zero. Zero is the value a reset stores, so saving it would look the
     * same as having no override. The online check comes before the spinner is shown, so an
     * offline attempt never leaves a spinner on screen.
     */
    private void storeModifyGKGValueOnFb(String value) {
        if (!StringChecker.isValidString(value)) {
            showAlertDialog(this, "Please enter a valid value.", false, null);
            return;
        }
        double gkgValue = Double.parseDouble(value);
        if (gkgValue == 0.0) {
            showAlertDialog(this, "Please enter a valid value.", false, null);
            return;
        }
        if (!FirebaseConstant.isOnline(this)) {
            showAlertDialog(this, getString(R.string.alert_network), false, null);
            return;
        }
        showSpinner(this);
        setProtienValueIntoUser(gkgValue);
    }

    /**
     * Stores the override under users/<userKey>/proteingkgHistory/<yyyyMMdd> of the selected date.
     * On success the spinner is hidden and the screen refreshed so the summary can show the red
     * g/kg value. The failure listener also hides the spinner.
     */
    private void setProtienValueIntoUser(double gkgValue) {
        Map<String, Object> map = new HashMap<>();
        map.put("proteingkg", gkgValue);
        String keyDate = DateFormatConversion.TimestampToDateStrConversion(calendar.
                getTimeInMillis(), "yyyyMMdd").toUpperCase();
        mDatabase.child("users").child(userBean.getUserKey())
                .child("proteingkgHistory").child(keyDate).updateChildren(map).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                hideSpinner();
                initializeViewController();
            }
        }).addOnFailureListener(e -> hideSpinner());
    }

    @Override
    public void onBtnClickHome(View view) {
        exitActivityWithAnimation();
    }

    /**
     * Adds a protein entry to the selected date's diary. The day must be at most two days back and not
     * completed, and the value must be non-empty and non-zero.
     */
    public void onBtnClickAdd(View view) {
        // checkDateIsWithin2days gates the action first; the completed-day check follows. Input
        // that is missing or zero is rejected before any network work starts.
        if (checkDateIsWithin2days()) {
            if (userBean.isDayCompleted()) {
                showAlertDialog(this, getString(R.string.alert_must_uncomplete_your_day),
                        false, null);
            } else {
                //for null check of Servings
                if (!StringChecker.isValidString(StringChecker.getValidData(etServings))) {
                    showAlertDialog(this, "Please enter value.", false, null);
                } else if (Double.parseDouble(etServings.getText().toString()) == 0.0) {
                    showAlertDialog(this, "Please enter valid value.", false, null);
                    etServings.setText("");
                    etServings.requestFocus();
                } else {
                    if (FirebaseConstant.isOnline(this)) {
                        showSpinner(this);
                        // The timestamp is read before seconds and milliseconds are zeroed. The
                        // stored currenttime keeps them, while the shared calendar is left
                        // truncated to the minute.
                        long timeStamp = calendar.getTimeInMillis();
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        DairyDetailHistoryBean historyBeanObj = new DairyDetailHistoryBean();
                        // Only one of the two bean fields is set, chosen by the current input
                        // mode.
                        if (isServingClicked) {
                            historyBeanObj.setProteinservings(Double.parseDouble(StringChecker.getValidData(etServings)));
                        } else {
                            historyBeanObj.setProteingrams(Double.parseDouble(StringChecker.getValidData(etServings)));
                        }
                        historyBeanObj.setCurrenttime(timeStamp);
                        String key = DateFormatConversion.TimestampToDateStrConversion(timeStamp, "yyyyMMdd").toUpperCase();

                        // push().getKey() generates a unique child key locally without writing
                        // anything. The bean is then written under that key by the updateChildren
                        // call below.
                        String keyDiary = mDatabase.child("users").child(userBean.getUserKey()).child("history").child(key).
                                child("diarydetails").push().getKey();

                        Map<String, Object> map = new HashMap<>();
                        map.put(keyDiary, historyBeanObj);
                        mDatabase.child("users").child(userBean.getUserKey()).child("history").child(key).
                                child("diarydetails").updateChildren(map).addOnCompleteListener(task -> {
                            hideSpinner();
                            if (task.isSuccessful()) {
                                checkEventBaseAndAchievement();
                            } else {
                                Toast.makeText(this, getString(R.string.alert_network), Toast.LENGTH_SHORT).show();
                            }

                        }).addOnFailureListener(e -> Toast.makeText(this, getString(R.string.alert_network),
                                Toast.LENGTH_SHORT).show());

                    } else {
                        showAlertDialog(this, getString(R.string.alert_network), false, null);
                    }
                }
            }
        } else {
            showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }
    }

    /**
     * check pro tip tutorial
     * check the achievement
     */
    private void checkEventBaseAndAchievement() {
        // Counts protein entries under InAppCounter/Protein. The count is read from the cached
        // user snapshot, incremented and written back. On the first entry, the counter is set to 1
        // and a tip is shown that leads to DiaryDetailActivity. Counts of 5, 50, 500 and 1000 call
        // Utils.addAchievement with the ids shown, and the screen closes when that callback runs.
        // Any other count closes the screen at once. Any exception, such as a non-numeric stored
        // count, also closes the screen.
        try {
            long counter;
            if (userDataSnapShot.child("InAppCounter").child("Protein").getValue() == null) {
                // getRef() points at the snapshot's location in the database, so this writes the
                // first count there.
                userDataSnapShot.child("InAppCounter").child("Protein").getRef().setValue(1);
                counter = 1L;
            } else {
                // Example: a stored count of 4 gives counter 5, which is written back and takes
                // the achievement branch.
                counter = Long.parseLong(String.valueOf(userDataSnapShot
                        .child("InAppCounter").child("Protein").getValue())) + 1;
                mDatabase.child("users").child(userBean.getUserKey()).child("InAppCounter")
                        .child("Protein").setValue(counter);
            }

            if (counter == 1) {
                showEventBaseDialog(this,
                        getString(R.string.str_pro_tip),
                        getString(R.string.str_protein_first_entry_msg), R.drawable.protein_p1,
                        dialog -> {
                            dialog.dismiss();
                            Intent i = new Intent(ProteinActivity.this, DiaryDetailActivity.class);
                            startActivitywithAnimation(i, true);
                        });
            } else if (counter == 5) {
                Utils.addAchievement(this, 3, userBean, ProteinActivity.this::exitActivityWithAnimation);
            } else if (counter == 50) {
                Utils.addAchievement(this, 34, userBean, ProteinActivity.this::exitActivityWithAnimation);
            } else if (counter == 500) {
                Utils.addAchievement(this, 35, userBean, ProteinActivity.this::exitActivityWithAnimation);
            } else if (counter == 1000) {
                Utils.addAchievement(this, 36, userBean, ProteinActivity.this::exitActivityWithAnimation);
            } else {
                exitActivityWithAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitActivityWithAnimation();
        }
    }

    /**
     * The picker gets whole-serving values 0–10 and fractional values 0 and 5 as separate columns.
     * It starts from the field's current text, or "0.0" when the field is empty. The selected
     * value is written back as text, and the field stays non-focusable so later taps reopen the
     * picker.
     */
    private void openServingPicker() {
        String[] arrside1Values = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] arrside2Values = {"0", "5"};
        String intialvalue;
        if (!etServings.getText().toString().equals(""))
            intialvalue = etServings.getText().toString();
        else
            intialvalue = "0.0";
        new CustomServingPicker(this, null, intialvalue, arrside1Values, arrside2Values, (selectedValue, globalIndex, subindex) -> {
            etServings.setText(selectedValue);
            etServings.setFocusable(false);
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees when this screen starts and
        // stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * Skipped entirely when mDatabase or userBean is null, in which case no banner sizing happens.
     * Each change builds a MacronutrientsBean from the image name, height and width under
     * macronutrients/protein, then sizes ivImage from it.
     */
    private void getProtienImageValuesFormFirebase() {
        if (mDatabase != null && userBean != null) {
            // This listener stays attached until the screen is destroyed and refreshes the banner
            // whenever the protein image data changes. height and width must be stored as whole numbers.
            listenUntilDestroyed(mDatabase.child("macronutrients").child("protein"), new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    MacronutrientsBean imageBeanObject = new MacronutrientsBean();
                    // The stored image value is appended to a fixed base path to form the image
                    // address.
                    imageBeanObject.setImage("https://media.example/public/img/" + dataSnapshot.child("image").getValue());
                    imageBeanObject.setHeight(Integer.parseInt(dataSnapshot.child("height").getValue().toString()));
                    imageBeanObject.setWidth(Integer.parseInt(dataSnapshot.child("width").getValue().toString()));
                    setBannerHeighWidthDynamically(ProteinActivity.this, imageBeanObject, ivImage);
                }

                // A cancelled read is ignored, so ivImage keeps whatever size and content it
                // already had.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }



    /**
     * Only taps on the tutorial title are handled. When the dialog's callback runs, the whole
     * protein tutorial is marked completed, whichever day was shown. The rebuild then switches the
     * label to the question mark and loads all pages.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvTutTitle:
                showDayWiseTutorialDialog(this, dayWiseTutList, tutorialView -> {
                    TutHelper.setProteinTutCompleted();
                    checkProteinDayWiseTut();
                });
                break;
        }
    }
}
