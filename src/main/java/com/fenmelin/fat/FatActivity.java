/*
 * Screen for logging fat intake on the selected day, either as servings or as grams. It shows a
 * fat summary for that day and writes each new entry to Firebase under the user's history. It also
 * counts saved entries toward an achievement and runs a day-by-day tutorial. onCreate binds views,
 * builds the action bar and the servings/grams toggle, and starts the banner listener. onResume
 * recomputes the summary and registers the date-change receiver, which onPause removes again.
 * Every read and write uses the inherited calendar as the selected date, and isServingClicked
 * decides both the input rules and which field an entry is stored in.
 */
package com.fenmelin.fat;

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
import android.view.LayoutInflater;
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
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
import com.fenmelin.component.CustomServingPicker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.InputFilterMinMax;
import com.fenmelin.utils.TutHelper;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The OnClickListener interface serves only the tutorial title; the servings and grams buttons and
 * the entry field get their own anonymous listeners in initializeActionBar.
 */
public class FatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lives in the custom action bar view inflated by initializeActionBar rather than in the
     * activity layout, so it is looked up by hand instead of bound, and it stays null until that
     * method runs.
     */
    private TextView tvDate;

    @BindView(R.id.btnServings)
    Button btnServings;
    @BindView(R.id.btnGrams)
    Button btnGrams;
    @BindView(R.id.tvTilt)
    TextView tvTilt;
    @BindView(R.id.etServings)
    EditText etServings;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvServingsCal)
    TextView tvServingsCal;
    @BindView(R.id.tvTutTitle)
    TextView tvTutTitle;
    @BindView(R.id.ivInfoAlert)
    AppCompatImageView ivInfoAlert;
    /**
     * True while the field takes servings from the picker (0.0 to 10.5) and false while it takes
     * typed whole grams (0 to 999); onBtnClickAdd reads it to choose between fatservings and
     * fatgrams.
     */
    private boolean isServingClicked = true;
    private Tracker mTracker;
    /**
     * Registered in onResume and unregistered in onPause, so date changes only reach this screen
     * while it is in the foreground.
     */
    private BroadcastReceiver myLocalBroadcastManager;
    private ImageButton ibMenu = null;
    /**
     * Pages for the tutorial dialog; only checkFatDayWiseTut clears it, which keeps repeated
     * resumes from stacking duplicate pages.
     */
    private final List<InAppModel> dayWiseTutList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fat);
        // Obtain the shared Tracker instance.
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        mTracker = application
                .getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Binding must come before initializeActionBar, which styles and wires the bound buttons
        // and field.
        ButterKnife.bind(this);

        initializeActionBar();

        getFatImageValuesFormFirebase();

        // Refreshes the screen when the selected date changes.
        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");
                // An intent without the "data" extra is ignored; true shows the newly chosen day,
                // false only raises the alert and keeps the current view.
                if (intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false)) {
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        initializeViewController();
                    } else {
                        showAlertDialog(FatActivity.this, "you have not completed day for selected date", false, null);
                    }

                }
            }
        };

        // in app purchase tutorial
        if (userDataSnapShot != null) {
            showTutorialDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Add ic_example_fat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Recomputing on each resume catches a date change made while paused, because the receiver
        // is unregistered during that time.
        initializeViewController();
        if (tvDate != null)
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());

        LocalBroadcastManager.getInstance(this).registerReceiver(myLocalBroadcastManager, new IntentFilter("dateChange"));


    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);
    }


    /**
     * Checks whether any diary entry of the selected day has fat grams or servings
     *
     * @return true if fat is stored for that day otherwise false
     */
    private static boolean checkIfFatExist() {

        // Starts false, so a day with no diary entries, or whose entries all hold zero fat, counts
        // as having none.
        boolean isFatValueStored = false;
        String formattedDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        if (userDataSnapShot.child("history").child(formattedDate).child("diarydetails").hasChildren()) {
            for (DataSnapshot item : userDataSnapShot.child("history").child(formattedDate).child("diarydetails").getChildren()) {
                // Each entry must carry both fatgrams and fatservings, since a missing child gives
                // a null value and toString throws. Example: entries (0 g, 0 servings) then (11 g,
                // 0 servings) return true at the second entry, and the loop stops there.
                double fatGrams = Double.parseDouble(item.child("fatgrams").getValue().toString());
                double fatServings = Double.parseDouble(item.child("fatservings").getValue().toString());
                if (fatGrams > 0 || fatServings > 0) {
                    isFatValueStored = true;
                    break;
                }
            }
        }

        return isFatValueStored;
    }

    /**
     * Set Calories and fat
     */
    private void initializeViewController() {
        btnColorClickOnCompletedDay(findViewById(R.id.ibCompleteDay));

        String completeDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        String fat;
        boolean isDailyCalculationEnable;

        // Mode precedence is the userBean flag first, then "nutritionneedisdaily" in the raw
        // snapshot, then daily when neither is loaded; the snapshot child must exist, because a
        // null Boolean cannot be unboxed into the primitive.
        if (userBean != null)
            isDailyCalculationEnable = userBean.isNutritionneedisdaily();
        else if (userDataSnapShot != null)
            isDailyCalculationEnable = userDataSnapShot.child("nutritionneedisdaily").getValue(Boolean.class);
        else isDailyCalculationEnable = true;

        // calculate on basis of user calender selected date
        if (isDailyCalculationEnable) {
            // Daily mode passes servings through roundHalf, shows grams as returned, rounds g/kg
            // to one decimal and the calorie share to a whole percent; the two branches differ
            // only in the markup after G/KG.
            if (checkIfFatExist())

                fat = String.valueOf(roundHalf(DailyCalculationUtil.servingsOfFat(completeDate, userBean))) + " SERVINGS | "
                        + DailyCalculationUtil.gramsOfFat(completeDate, userBean) + " GRAMS | "
                        + round(DailyCalculationUtil.gkgFatNeeds(completeDate, userBean), 1) + " G/KG</font> | "
                        + Math.round(DailyCalculationUtil.percentageOfCaloriesFat(completeDate, userBean)) + "% CALORIES";
            else
                fat = String.valueOf(roundHalf(DailyCalculationUtil.servingsOfFat(completeDate, userBean))) + " SERVINGS | "
                        + DailyCalculationUtil.gramsOfFat(completeDate, userBean) + " GRAMS | "
                        + round(DailyCalculationUtil.gkgFatNeeds(completeDate, userBean), 1) + " G/KG | "
                        + Math.round(DailyCalculationUtil.percentageOfCaloriesFat(completeDate, userBean)) + "% CALORIES";
        } else {
            // Average mode prints servings as returned and casts the rounded grams and percentage
            // to int, so 33.6 grams shows as 34 and 27.5% as 28.
            if (checkIfFatExist())

                fat = AverageCalculationUtil.servingsOfFat(completeDate, userBean) + " SERVINGS | "
                        + (int) Math.round(AverageCalculationUtil.gramsOfFat(completeDate, userBean)) + " GRAMS | "
                        + round(AverageCalculationUtil.gkgFatNeeds(completeDate, userBean), 1) + " G/KG</font> | "
                        + (int) Math.round(AverageCalculationUtil.percentageOfCaloriesFat(completeDate, userBean)) + "% CALORIES";
            else
                fat = AverageCalculationUtil.servingsOfFat(completeDate, userBean) + " SERVINGS | "
                        + (int) Math.round(AverageCalculationUtil.gramsOfFat(completeDate, userBean)) + " GRAMS | "
                        + round(AverageCalculationUtil.gkgFatNeeds(completeDate, userBean), 1) + " G/KG | "
                        + (int) Math.round(AverageCalculationUtil.percentageOfCaloriesFat(completeDate, userBean)) + "% CALORIES";

        }
        // Html.fromHtml parses the string as markup, which is why the summary can carry a font
        // tag.
        tvServingsCal.setText(Html.fromHtml(fat));

        checkFatDayWiseTut();
    }

    /**
     * Once the whole tutorial is complete, all 15 pages (6+5+4) are shown under a gray "?" title.
     * Otherwise the title names the first unfinished day, with 6, 5 or 4 pages, and the alert icon
     * appears. If all three day flags are set but the overall flag is not, no branch matches: the
     * list stays empty and the title keeps its earlier text.
     */
    private void checkFatDayWiseTut() {
        tvTutTitle.setOnClickListener(this);
        dayWiseTutList.clear();
        if (TutHelper.isFatTutCompleted()) {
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
            if (!TutHelper.isFat1DayCompleted()) {
                tvTutTitle.setText(R.string.str_day_1_caps);
                addFirstDayTut();
            } else if (!TutHelper.isFat2DayCompleted()) {
                tvTutTitle.setText(R.string.str_day_2_caps);
                addSecondDayTut();
            } else if (!TutHelper.isFat3DayCompleted()) {
                tvTutTitle.setText(R.string.str_day_3_caps);
                addThirdDayTut();
            }
        }
    }

    /**
     * The three add helpers only append, so the completed branch can call all of them in day order
     * after a single clear.
     */
    private void addThirdDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_3_one_header), R.drawable.ic_fat_day_3_1, getString(R.string.str_fat_day_3_one_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_3_two_header), R.drawable.ic_fat_day_3_2, getString(R.string.str_fat_day_3_two_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_3_three_header), R.drawable.ic_fat_day_3_3, getString(R.string.str_fat_day_3_three_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_3_four_header), R.drawable.ic_fat_day_3_4, getString(R.string.str_fat_day_3_four_footer)));
    }

    private void addSecondDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_2_one_header), R.drawable.ic_fat_day_2_1, getString(R.string.str_fat_day_2_one_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_2_two_header), R.drawable.ic_fat_day_2_2, getString(R.string.str_fat_day_2_two_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_2_three_header), R.drawable.ic_fat_day_2_3, getString(R.string.str_fat_day_2_three_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_2_four_header), R.drawable.ic_fat_day_2_4, getString(R.string.str_fat_day_2_four_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_2_five_header), R.drawable.ic_fat_day_2_5, getString(R.string.str_fat_day_2_five_footer)));
    }

    private void addFirstDayTut() {
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_1_one_header), R.drawable.ic_fat_day_1_1, getString(R.string.str_fat_day_1_one_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_1_two_header), R.drawable.ic_fat_day_1_2, getString(R.string.str_fat_day_1_two_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_1_three_header), R.drawable.ic_fat_day_1_3, getString(R.string.str_fat_day_1_three_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_1_four_header), R.drawable.ic_fat_day_1_4, getString(R.string.str_fat_day_1_four_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_1_five_header), R.drawable.ic_fat_day_1_5, getString(R.string.str_fat_day_1_five_footer)));
        dayWiseTutList.add(new InAppModel(getString(R.string.str_fat_day_1_six_header), R.drawable.ic_fat_day_1_6, getString(R.string.str_fat_day_1_six_footer)));
    }

    /**
     * Initialize ActionBar view
     */
    private void initializeActionBar() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        LayoutInflater inflator = (LayoutInflater) this.getLayoutInflater();
        // Inflated with a null parent because the view is handed to setCustomView with its own
        // layout params, which the lint suppression acknowledges.
        @SuppressLint("InflateParams") ViewGroup view = (ViewGroup) inflator.inflate(R.layout.view_action_bar, null);
        ImageView tvTitlleCenter = view.findViewById(R.id.tvTitleCenter);
        ibMenu = view.findViewById(R.id.ibMenu);
        tvDate = view.findViewById(R.id.tvDate);
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        tvTitlleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.VISIBLE);

        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setCustomView(view, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvTilt.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
        tvTilt.setTextColor(Color.WHITE);
        tvTilt.setText("1 SERVING ≈ 11 GRAMS FAT");

        // The screen opens in servings mode, with the 0.0 to 10.5 filter and a non-focusable
        // field, so a tap opens the picker rather than the keyboard.
        etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});

        btnServings.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
        btnServings.setTextColor(Color.WHITE);
        etServings.setFocusable(false);
        btnServings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The field is cleared only when switching over from grams, so a typed gram value
                // is never read as servings; tapping Servings again while already in servings
                // keeps the value.
                if (!isServingClicked)
                    etServings.setText("");

                isServingClicked = true;

                etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
                etServings.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                btnServings.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
                btnGrams.setBackgroundColor(Color.TRANSPARENT);
                btnGrams.setTextColor(Color.BLACK);
                btnServings.setTextColor(Color.WHITE);
                hideKeyboard();

                // Dropping both focus flags after hiding the keyboard keeps the field from taking
                // focus, so later taps reach its click listener and the picker.
                etServings.setFocusableInTouchMode(false);
                etServings.setFocusable(false);
            }
        });
        btnGrams.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Likewise cleared only when leaving servings mode. Grams are limited to whole
                // numbers 0 to 999, and the field becomes focusable so the keyboard can be used.
                if (isServingClicked)
                    etServings.setText("");

                isServingClicked = false;

                etServings.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
                etServings.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnGrams.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
                btnServings.setBackgroundColor(Color.TRANSPARENT);
                btnServings.setTextColor(Color.BLACK);
                btnGrams.setTextColor(Color.WHITE);
                etServings.setFocusableInTouchMode(true);
                etServings.setFocusable(true);

            }
        });
        etServings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In grams mode a tap only focuses the field for typing.
                if (isServingClicked)
                    openServingPicker();
            }
        });
    }

    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(FatActivity.this, false);

    }

    @Override
    public void onBtnClickHome(View view) {
        exitActivityWithAnimation();
    }

    public void onBtnClickAdd(View view) {

        // Guards run in this order: the date is at most two days back, the day is not completed,
        // a value was entered, the value is non-zero, and the device is online. Each failure shows
        // its own alert and saves nothing.
        if (checkDateIsWithin2days()) {
            if (!userBean.isDayCompleted()) {//if not complete the day

                if (StringChecker.isValidString(StringChecker.getValidData(etServings))) {

                    // A value that passes the string check but parses to zero, such as "0" or
                    // "0.0", takes the else branch, which clears the field.
                    if (Double.parseDouble(etServings.getText().toString()) != 0.0) {

                        if (FirebaseConstant.isOnline(this)) {
                            showSpinner(this);
                            // The timestamp is read before seconds and milliseconds are zeroed, so
                            // the stored currenttime keeps full precision while the shared
                            // calendar stays truncated to the minute afterwards.
                            long selectedTimeStamp = calendar.getTimeInMillis();
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            DairyDetailHistoryBean dairyDetailBean = new DairyDetailHistoryBean();

                            // Only the field for the active mode is set on the bean.
                            if (isServingClicked)
                                dairyDetailBean.setFatservings(Double.parseDouble(StringChecker.getValidData(etServings)));
                            else dairyDetailBean.setFatgrams(Double.parseDouble(StringChecker.getValidData(etServings)));

                            dairyDetailBean.setCurrenttime(selectedTimeStamp);
                            // Entries are grouped per day under history/<yyyyMMdd>/diarydetails,
                            // the same path that checkIfFatExist reads.
                            String keyValue = DateFormatConversion.TimestampToDateStrConversion(selectedTimeStamp, "yyyyMMdd").toUpperCase();

                            // push() only generates a fresh child key; the write happens in
                            // updateChildren below, which adds this one child and leaves the day's
                            // other entries untouched.
                            String childKeyValue = mDatabase.child("users").child(userBean.getUserKey()).child("history").child(keyValue).child("diarydetails").push().getKey();
                            Map<String, Object> childUpdates = new HashMap<>();
                            childUpdates.put(childKeyValue, dairyDetailBean);

                            mDatabase.child("users").child(userBean.getUserKey()).child("history").child(keyValue).child("diarydetails").updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    hideSpinner();
                                    // On success the screen closes through the achievement check;
                                    // on failure the activity stays open after the alert, so the
                                    // value can be sent again.
                                    if (task.isSuccessful()) {

                                        checkEventBaseAndAchievement();
                                    } else {
                                        showAlertDialog(FatActivity.this, getString(R.string.alert_network), false, null);
                                    }
                                }
                            });
                        } else {
                            showAlertDialog(FatActivity.this, getString(R.string.alert_network), false, null);
                        }
                    } else {

                        showAlertDialog(this, "Please enter valid value.", false, null);
                        etServings.setText("");
                        etServings.requestFocus();

                    }

                } else {
                    showAlertDialog(this, "Please enter value.", false, null);
                }

            } else {
                showAlertDialog(this, getString(R.string.alert_must_uncomplete_your_day), false, null);
            }
        } else {
            showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }

    }


    /**
     * Counts the user's saved fat entries and closes the screen. When no counter exists yet, 1 is
     * written through the snapshot's reference and count stays 1. Otherwise the stored value plus
     * one is written to users/<key>/InAppCounter/Fat. Example: stored 9 gives count 10, so
     * achievement 4 is added and the screen closes only once that completes; any other count
     * closes the screen at once.
     */
    private void checkEventBaseAndAchievement() {
        try {
            long count = 1;
            if (userDataSnapShot.child("InAppCounter").child("Fat").getValue() == null) {
                userDataSnapShot.child("InAppCounter").child("Fat").getRef().setValue(1);
            } else {
                count = 1 + Long.parseLong((String.valueOf(userDataSnapShot.child("InAppCounter").child("Fat").getValue())));
                mDatabase.child("users").child(userBean.getUserKey()).child("InAppCounter").child("Fat").setValue(count);
            }
            if (count == 10) {
                Utils.addAchievement(FatActivity.this, 4, userBean, new Utils.OnAchievementCompletion() {
                    @Override
                    public void onCompleted() {
                        exitActivityWithAnimation();
                    }
                });
            } else {
                exitActivityWithAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitActivityWithAnimation();
        }
    }

    private void openServingPicker() {



        // The columns offer whole servings 0 to 10 and a half step of 0 or 5, so picks stay within
        // the field's 0.0 to 10.5 filter.
        final String[] data = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        final String[] decimalData = {"0", "5"};

        String value = "";

        // An empty field starts the picker at "0.0".
        if (etServings.getText().toString().equals("")) {
            value = "0.0";
        } else {
            value = etServings.getText().toString();
        }
        new CustomServingPicker(this, null, value, data, decimalData,

                new CustomServingPicker.CustomServingPickerListener() {

                    @Override
                    public void OnSelection(String selectedValue, int position, int position2) {

                        etServings.setText(selectedValue);
                        // The field stays non-focusable after a pick, so the next tap opens the
                        // picker again.
                        etServings.setFocusable(false);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop are reported to Analytics as a pair in onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }



    private void getFatImageValuesFormFirebase() {
        if (mDatabase != null && userBean != null) {
            // addValueEventListener stays active until onDestroy, so each change on the server rescales the banner
            // again. "height" and "width" must be present and integer strings, or parsing throws.
            listenUntilDestroyed(mDatabase.child("macronutrients").child("fat"), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    MacronutrientsBean macbeanFat = new MacronutrientsBean();
                    // The "image" value is appended to a fixed base address; the parsed height and
                    // width then go with ivImage to setBannerHeighWidthDynamically.
                    macbeanFat.setImage("https://images.example/public/img/" + dataSnapshot.child("image").getValue());
                    macbeanFat.setHeight(Integer.parseInt(dataSnapshot.child("height").getValue().toString()));
                    macbeanFat.setWidth(Integer.parseInt(dataSnapshot.child("width").getValue().toString()));
                    setBannerHeighWidthDynamically(FatActivity.this, macbeanFat, ivImage);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTutTitle:
                // in app purchase tutorial
                showDayWiseTutorialDialog(FatActivity.this, dayWiseTutList, dialogView -> {
                    // on complete tutorial
                    TutHelper.setFatTutCompleted();
                    checkFatDayWiseTut();
                });
                break;
        }
    }
}
