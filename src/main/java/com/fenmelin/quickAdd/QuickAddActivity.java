/*
 * Runs a quick-add screen that records carbohydrate, protein, fat and vegetable amounts, an injury
 * level with a crutches flag, and a body weight for the date and time held in the shared
 * BaseActivity calendar. A tap on Add first classifies the input in validateData. A diary entry is
 * then written under the user's history for that day, and per-nutrient counters under InAppCounter
 * are bumped, which may open event dialogs or achievements. Control then passes through callbacks
 * to the weight write and then the injury write. The popUpCount field tracks open pop-ups, and
 * each step's isExit flag decides whether the screen may close. A local "dateChange" broadcast is
 * received only between onResume and onPause, and it refreshes the date label and reloaded data.
 */
package com.fenmelin.quickAdd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.DairyDetailHistoryBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.bean.WeightHistoryBean;
import com.fenmelin.component.CustomServingPicker;
import com.fenmelin.component.CustomTimePickerDialog;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.diaryDetail.DiaryDetailActivity;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.InputFilterMinMax;
import com.fenmelin.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Works with two user objects from BaseActivity: userBean as the saved values and tempUserBean as
 * the values being edited here. Every decision to write weight or injury data comes from comparing
 * the two, so anything that changes tempUserBean without saving it will trigger a write on the
 * next Add.
 */
public class QuickAddActivity extends BaseActivity {

    @BindView(R.id.etCarbohydrates)
    EditText etCarbohydrates;
    @BindView(R.id.etProtein)
    EditText etProtein;
    @BindView(R.id.etFat)
    EditText etFat;
    @BindView(R.id.etVegetables)
    EditText etVegetables;
    @BindView(R.id.myRadioGroup)
    RadioGroup myRadioGroup;
    @BindView(R.id.btnCarboServings)
    Button btnCarboServings;
    @BindView(R.id.btnCarboGrams)
    Button btnCarboGrams;
    @BindView(R.id.btnProteinServings)
    Button btnProteinServings;
    @BindView(R.id.btnProteinGrams)
    Button btnProteinGrams;
    @BindView(R.id.btnFatServings)
    Button btnFatServings;
    @BindView(R.id.btnFatGrams)
    Button btnFatGrams;
    @BindView(R.id.btnVegServings)
    Button btnVegServings;
    @BindView(R.id.tvTodayWeight)
    TextView tvTodayWeight;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.cbCrutches)
    CheckBox cbCrutches;
    /**
     * Hour (0-23) and minute of the entry, filled by setCurrentTime and handed to the time picker
     * as its starting position; only selectedMinute has an explicit initializer, selectedHour
     * starts at the int default of 0.
     */
    private int selectedHour, selectedMinute = 0;
    private Tracker mTracker;
    /**
     * time holds the current clock as "HH:mm" and currentTime holds it as "yyyy-MM-dd kk:mm:ss";
     * both are rebuilt on every setCurrentTime call.
     */
    private String time = "", currentTime = "";
    /**
     * Receiver for the "dateChange" local broadcast, created once in onCreate and registered or
     * unregistered with each resume and pause.
     */
    private BroadcastReceiver myLocalBroadcastManager;
    /**
     * Radio button id of the injury level last loaded by reloadData or last saved by
     * setPreInjuryType; validateData compares the checked button with it to decide whether the
     * injury changed.
     */
    private int injuryStatusPreVal = 0;
    /**
     * The three unit flags: true means the field holds servings picked from the 0.0-10.5 picker,
     * false means grams typed with a 0-999 filter. onClickButton always sets all three to the same
     * value, and storeQuickAddDataonFB reads them to choose the servings or grams setter.
     */
    private boolean isServingCrabsClicked = true;
    private boolean isServingProteinClicked = true;
    private boolean isServingFatClicked = true;
    /**
     * Set when the weight label opens IntroActivity; the next initializeViewController reads it to
     * decide which user copy overwrites the other, then clears it.
     */
    private boolean isRedirectToOnboradingScreen = false;
    /**
     * Second user copy, kept separately from tempUserBean and passed to IntroActivity as the
     * "userbean" extra.
     */
    private UserBean quickaddTempUserBean = null;
    /**
     * Date label inside the custom action bar; null until initializeActionBar runs in onCreate.
     */
    private TextView tvDate = null;
    /**
     * Once true, setTodayWeightOnFb skips the "weight already entered" confirmation and writes
     * directly; reset to false on every resume.
     */
    private boolean checkelse = false;
    /**
     * After the weight screen has been opened, reloadData shows tempUserBean's weight even when
     * the selected date has no weight history entry.
     */
    private boolean isClickTodayWeight = false;
    /**
     * Crutches value (0 or 1) last loaded from tempUserBean; validateData compares it with the
     * value onBtnClickAdd stores to detect a change.
     */
    private int crutchesPreval = 0;
    /**
     * Last weighthistory node read by reloadData; storeWeightForPrevDateOnFB checks it for an
     * existing entry on a past date, and while it is still null that check is skipped.
     */
    private DataSnapshot weightHistoryDataSnapShot = null;
    /**
     * Injury type last loaded or saved; checkInjuryAchievement compares against it so the injury
     * achievements fire only when the type actually changes.
     */
    private int oldInjuryType = 0;
    // Number of achievement / event pop-ups still open; the activity exits only when it drops to 0
    private int popUpCount = 0;
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_feed_me_details);
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        // Analytics tracker shared through the application object, used by onResume to send a
        // screen view.
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        ButterKnife.bind(this);

        initializeActionBar();
        // fillTempUserData is called twice instead of sharing one result, so each field receives
        // its own return value.
        tempUserBean = fillTempUserData();
        quickaddTempUserBean = fillTempUserData();
        // These 0.0-99.9 limits last only until the first onResume, because
        // initializeViewController replaces them with 0.0-10.5 on every resume.
        etCarbohydrates.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "99.9")});
        etProtein.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "99.9")});
        etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "99.9")});
        etVegetables.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "99.9")});
        // A broadcast without the "data" extra is ignored. A true value relabels the action-bar
        // date from the shared calendar and reloads the injury and weight views. A false value
        // only shows an alert.
        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");
                if (intent.hasExtra("data")) {
                    boolean isDayComplete = intent.getBooleanExtra("data", false);
                    if (isDayComplete) {
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        reloadData();
                    } else {
                        showAlertDialog(QuickAddActivity.this, "you have not completed day for selected date", false, null);
                    }
                }
            }
        };
        // Runs once here for the first display; initializeViewController calls it again on every
        // resume.
        setCurrentTime();


    }

    /**
     * Shows the current time as 12-hour text and sets its 24-hour hour and minute on the shared
     * calendar, so an entry made at 2:30 PM is stored at 14:30 of the selected day and the time
     * picker opens at that time.
     */
    private void setCurrentTime() {
        // This local Calendar shadows the shared BaseActivity.calendar: it reads the device clock
        // now, while the shared one keeps the date the user selected.
        Calendar calendar = Calendar.getInstance();
        Debug.trace("calenderTime", "calendergetTimeGettime::" + calendar.getTime().getTime());
        // "kk" writes the hour as 1-24, and the next two calls reparse the text with an "HH"
        // pattern to produce the 12-hour label and the 24-hour "HH:mm" string.
        currentTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss");
        Debug.trace("date", "first time:" + DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss"));
        tvTime.setText(DateFormatConversion.stringToStringconversion(currentTime, "yyyy-MM-dd HH:mm:ss",
                "hh:mm aa"));
        time = DateFormatConversion.stringToStringconversion(currentTime, "yyyy-MM-dd HH:mm:ss",
                "HH:mm");

        // For "14:30" parts is ["14","30"]. Splitting parts[1] on a space keeps only its first
        // token, so selectedHour becomes 14 and selectedMinute becomes 30. A malformed string
        // would throw here.
        String parts[] = time.split(":");
        String parts2[] = parts[1].split(" ");
        selectedHour = Integer.parseInt(parts[0]);
        selectedMinute = Integer.parseInt(parts2[0]);

        // Keeps the shared calendar's year, month and day and replaces only hour and minute;
        // seconds and milliseconds stay as they were.
        BaseActivity.calendar.set(BaseActivity.calendar.get(Calendar.YEAR),BaseActivity.calendar.get(Calendar.MONTH),BaseActivity.calendar.get(Calendar.DATE),selectedHour,selectedMinute);
        Debug.trace("DateAfterSetDate",String.valueOf(BaseActivity.calendar.getTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen view hit is sent on every resume, so returning from IntroActivity or a
        // dialog-launched screen counts again.
        mTracker.setScreenName("Quick Add");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // All listeners and filters are rebuilt on every resume, which also resets the time and
        // reloads data.
        initializeViewController();

        // The action-bar label is refreshed in upper case here, because the shared calendar may
        // have changed while another screen was in front.
        if (tvDate != null) {
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        }
        // Registered only while resumed and removed in onPause, so a date change made elsewhere is
        // picked up by this screen only while it is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver((myLocalBroadcastManager), new IntentFilter("dateChange"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);

    }

    private void initializeViewController() {

        // Resets the entry time to the current clock on each resume, dropping any earlier time
        // picked in this screen.
        setCurrentTime();


        // tvTime has input type TYPE_NULL, set in initializeActionBar, so both a click and gaining
        // focus open the custom time picker instead of a keyboard.
        tvTime.setOnClickListener(view -> openTimePicker(selectedHour,selectedMinute));

        tvTime.setOnFocusChangeListener((view, b) -> {
            if(b){
                openTimePicker(selectedHour,selectedMinute);
            }
        });

        // Re-enables the weight overwrite confirmation for each visit to the screen.
        checkelse = false;
        // On a normal resume the quick-add copy is put back into tempUserBean. Right after a
        // return from the weight screen, tempUserBean is kept and copied into quickaddTempUserBean
        // instead.
        if (!isRedirectToOnboradingScreen) {
            tempUserBean = quickaddTempUserBean;
        } else {
            quickaddTempUserBean = tempUserBean;
        }
        // Cleared so that only the first resume after the redirect takes the second branch.
        isRedirectToOnboradingScreen = false;
        reloadData();
        // Choosing None disables and unchecks crutches, so onBtnClickAdd cannot add the crutches
        // amount without an injury; Moderate or Major re-enables the box but leaves it unchecked.
        myRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) ->
        {
            switch (checkedId) {

                case R.id.rbMajor:
                    cbCrutches.setEnabled(true);
                    break;
                case R.id.rbModerate:
                    cbCrutches.setEnabled(true);
                    break;
                case R.id.rbNone:
                    cbCrutches.setEnabled(false);
                    cbCrutches.setChecked(false);
                    break;

            }
        });
        // Serving range for all four fields. It matches the picker, whose whole part goes up to 10
        // and whose half step allows 10.5.
        etCarbohydrates.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
        etProtein.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
        etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
        etVegetables.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});

        // Non-focusable fields pass a tap to the click listeners below instead of opening the
        // keyboard; a field becomes focusable only when grams mode is chosen.
        etCarbohydrates.setFocusable(false);
        etProtein.setFocusable(false);
        etFat.setFocusable(false);
        etVegetables.setFocusable(false);


        // In servings mode a tap reapplies the serving filter, keeps the field non-focusable and
        // opens the picker. In grams mode it switches to a 0-999 filter, makes the field editable,
        // focuses it and opens the keyboard. The protein and fat listeners below repeat this with
        // their own flags.
        etCarbohydrates.setOnClickListener(v -> {
            if (isServingCrabsClicked) {
                etCarbohydrates.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
                etCarbohydrates.setFocusableInTouchMode(false);
                etCarbohydrates.setFocusable(false);
                openServingPicker(etCarbohydrates);
            } else {
                etCarbohydrates.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
                etCarbohydrates.setFocusableInTouchMode(true);
                etCarbohydrates.setFocusable(true);
                etCarbohydrates.requestFocus();
                showkeyboard();
            }
        });
        etProtein.setOnClickListener(v -> {
            if (isServingProteinClicked) {
                etProtein.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
                etProtein.setFocusableInTouchMode(false);
                etProtein.setFocusable(false);
                openServingPicker(etProtein);
            } else {
                etProtein.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
                etProtein.setFocusableInTouchMode(true);
                etProtein.setFocusable(true);
                etProtein.requestFocus();
                showkeyboard();
            }
        });
        etFat.setOnClickListener(v -> {
            if (isServingFatClicked) {
                etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
                etFat.setFocusableInTouchMode(false);
                etFat.setFocusable(false);
                openServingPicker(etFat);
            } else {
                etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
                etFat.setFocusableInTouchMode(true);
                etFat.setFocusable(true);
                etFat.requestFocus();
                showkeyboard();
            }
        });
        // Vegetables have no grams mode, so a tap always opens the serving picker.
        etVegetables.setOnClickListener(v -> {
            openServingPicker(etVegetables);
        });
    }

    /**
     * Fills the injury controls from tempUserBean, then reads the weighthistory node once to
     * decide what the weight label shows. It is called on every resume and after a date-change
     * broadcast.
     */
    private void reloadData() {

        // Passes the complete-day button to the BaseActivity helper so its look follows the
        // selected day.
        btnColorClickOnCompletedDay((ImageButton) findViewById(R.id.ibCompleteDay));

        // An injury type of -1 leaves the radio group, injuryStatusPreVal, oldInjuryType and
        // crutchesPreval untouched; 0, 1 and 2 map to None, Moderate and Major.
        if (tempUserBean.getInjuryType() != -1) {
            oldInjuryType = tempUserBean.getInjuryType();
            if (tempUserBean.getInjuryType() == 0) {
                RadioButton radioButton = myRadioGroup.findViewById(R.id.rbNone);
                radioButton.setChecked(true);
                injuryStatusPreVal = R.id.rbNone;
                cbCrutches.setEnabled(false);
            } else if (tempUserBean.getInjuryType() == 1) {
                RadioButton radioButton = myRadioGroup.findViewById(R.id.rbModerate);
                radioButton.setChecked(true);
                cbCrutches.setEnabled(true);
                injuryStatusPreVal = R.id.rbModerate;

            } else if (tempUserBean.getInjuryType() == 2) {
                RadioButton radioButton = myRadioGroup.findViewById(R.id.rbMajor);
                radioButton.setChecked(true);
                cbCrutches.setEnabled(true);
                injuryStatusPreVal = R.id.rbMajor;
            }
            // crutchesPreval changes only when a real value (0 or 1) is stored, and validateData
            // compares it with the value the next Add writes.
            if(tempUserBean.getHasCrutches() != -1){
                crutchesPreval = tempUserBean.getHasCrutches();
            }
            // Only a stored 1 checks the box; a stored 0 does not uncheck it here, so a box
            // checked earlier in the session keeps its state.
            if (tempUserBean.getHasCrutches() == 1) {
                cbCrutches.setChecked(true);
                cbCrutches.setEnabled(true);

            }
        }
        showSpinner(this);
        // A single read with no lasting listener; the snapshot is cached for
        // storeWeightForPrevDateOnFB, and the spinner is hidden on both success and cancellation.
        FirebaseDatabase.getInstance().getReference("users").child(tempUserBean.getUserKey()).child("weighthistory").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hideSpinner();
                weightHistoryDataSnapShot = dataSnapshot;
                // The key is the selected day as eight digits, year then month then day, the same
                // format used for the history and weighthistory children written later.
                String dateTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                // The weight shows when the selected day already has a history entry or when the
                // user has visited the weight screen; otherwise the label is cleared. An empty
                // label is what validateData reads as "no weight to save".
                if (dataSnapshot.hasChild(dateTime) && !isClickTodayWeight) {
                    tvTodayWeight.setText(((tempUserBean.isWeightInKg()) ? (displayWeightInKgFormat(tempUserBean.getOriginalWeightBean())) : displayWeightInPoundFormat(tempUserBean.getOriginalWeightBean())).toUpperCase());
                } else {
                    if (isClickTodayWeight) {
                        tvTodayWeight.setText(((tempUserBean.isWeightInKg()) ? (displayWeightInKgFormat(tempUserBean.getOriginalWeightBean())) : displayWeightInPoundFormat(tempUserBean.getOriginalWeightBean())).toUpperCase());
                    } else {
                        tvTodayWeight.setText("");
                    }

                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideSpinner();
            }
        });
    }

    /**
     * Builds the custom action bar with centre logo, menu button and date label, and stores the
     * date label in tvDate for later refreshes.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        ImageView tvTitle = (ImageView) v.findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = (ImageButton) v.findViewById(R.id.ibMenu);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        tvTitle.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        // TYPE_NULL stops the soft keyboard from opening for the time label, leaving only the
        // picker.
        tvTime.setInputType(InputType.TYPE_NULL);
        ibMenu.setVisibility(View.VISIBLE);

        // Not upper-cased here, unlike the refreshes in onResume and the broadcast receiver.
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd"));

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    @OnClick({R.id.tvTodayWeight})
    void onClickTextView(TextView view) {
        isRedirectToOnboradingScreen = true;
        switch (view.getId()) {
            case R.id.tvTodayWeight:
                isClickTodayWeight = true;
                startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 2).putExtra("userbean", quickaddTempUserBean), false);
                break;
        }
    }

    @OnClick({R.id.btnCarboServings, R.id.btnCarboGrams, R.id.btnProteinServings, R.id.btnProteinGrams, R.id.btnFatServings, R.id.btnFatGrams})
    void onClickButton(Button view) {

        if (view.getId() == R.id.btnCarboServings) {
            // Clears the field only when the unit actually changes; the clears at the end of this
            // method empty all three fields anyway.
            if (!isServingCrabsClicked) {
                etCarbohydrates.setText("");
            }
            isServingCrabsClicked = true;
            btnCarboServings.setTextColor(Color.WHITE);
            btnCarboGrams.setTextColor(Color.BLACK);
            etCarbohydrates.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
            btnCarboServings.setBackgroundColor(getResources().getColor(R.color.colorYellowGreen));
            btnCarboGrams.setBackgroundColor(Color.TRANSPARENT);
            hideKeyboard();
            etCarbohydrates.setFocusableInTouchMode(false);
            etCarbohydrates.setFocusable(false);
            etFat.setFocusableInTouchMode(false);
            etFat.setFocusable(false);
            etProtein.setFocusableInTouchMode(false);
            etProtein.setFocusable(false);
            btnProteinServings.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnProteinGrams.setBackgroundColor(Color.TRANSPARENT);
            btnProteinGrams.setTextColor(Color.BLACK);
            btnProteinServings.setTextColor(Color.WHITE);
            btnFatServings.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
            btnFatGrams.setBackgroundColor(Color.TRANSPARENT);
            btnFatGrams.setTextColor(Color.BLACK);
            btnFatServings.setTextColor(Color.WHITE);
            isServingCrabsClicked = true;
            isServingProteinClicked = true;
            isServingFatClicked = true;


        } else if (view.getId() == R.id.btnCarboGrams) {
            if (isServingCrabsClicked) {
                etCarbohydrates.setText("");
            }
            isServingCrabsClicked = false;
            etCarbohydrates.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
            btnCarboGrams.setBackgroundColor(getResources().getColor(R.color.colorYellowGreen));
            btnCarboServings.setBackgroundColor(Color.TRANSPARENT);
            btnCarboGrams.setTextColor(Color.WHITE);
            btnCarboServings.setTextColor(Color.BLACK);
            etCarbohydrates.setFocusableInTouchMode(true);
            etCarbohydrates.setFocusable(true);
            btnProteinGrams.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnProteinServings.setBackgroundColor(Color.TRANSPARENT);
            btnProteinServings.setTextColor(Color.BLACK);
            btnProteinGrams.setTextColor(Color.WHITE);
            btnFatGrams.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
            btnFatServings.setBackgroundColor(Color.TRANSPARENT);
            btnFatServings.setTextColor(Color.BLACK);
            btnFatGrams.setTextColor(Color.WHITE);
            isServingCrabsClicked = false;
            isServingProteinClicked = false;
            isServingFatClicked = false;


        } else if (view.getId() == R.id.btnProteinServings) {

            if (!isServingProteinClicked) {
                etProtein.setText("");
            }
            isServingProteinClicked = true;
            etProtein.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
            btnProteinServings.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnProteinServings.setTextColor(Color.WHITE);
            btnProteinGrams.setBackgroundColor(Color.TRANSPARENT);
            btnProteinGrams.setTextColor(Color.BLACK);
            hideKeyboard();
            etProtein.setFocusableInTouchMode(false);
            etProtein.setFocusable(false);
            etFat.setFocusableInTouchMode(false);
            etFat.setFocusable(false);
            etCarbohydrates.setFocusableInTouchMode(false);
            etCarbohydrates.setFocusable(false);
            btnCarboServings.setBackgroundColor(getResources().getColor(R.color.colorYellowGreen));
            btnCarboGrams.setBackgroundColor(Color.TRANSPARENT);
            btnCarboGrams.setTextColor(Color.BLACK);
            btnCarboServings.setTextColor(Color.WHITE);
            btnFatServings.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
            btnFatGrams.setBackgroundColor(Color.TRANSPARENT);
            btnFatGrams.setTextColor(Color.BLACK);
            btnFatServings.setTextColor(Color.WHITE);
            isServingCrabsClicked = true;
            isServingProteinClicked = true;
            isServingFatClicked = true;

        } else if (view.getId() == R.id.btnProteinGrams) {
            if (isServingProteinClicked) {
                etProtein.setText("");
            }
            isServingProteinClicked = false;
            etProtein.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
            btnProteinGrams.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnProteinGrams.setTextColor(Color.WHITE);
            btnProteinServings.setBackgroundColor(Color.TRANSPARENT);
            btnProteinServings.setTextColor(Color.BLACK);
            etProtein.setFocusableInTouchMode(true);
            etProtein.setFocusable(true);
            btnCarboGrams.setBackgroundColor(getResources().getColor(R.color.colorYellowGreen));
            btnCarboServings.setBackgroundColor(Color.TRANSPARENT);
            btnCarboServings.setTextColor(Color.BLACK);
            btnCarboGrams.setTextColor(Color.WHITE);
            btnFatGrams.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
            btnFatServings.setBackgroundColor(Color.TRANSPARENT);
            btnFatServings.setTextColor(Color.BLACK);
            btnFatGrams.setTextColor(Color.WHITE);
            isServingCrabsClicked = false;
            isServingProteinClicked = false;
            isServingFatClicked = false;

        } else if (view.getId() == R.id.btnFatServings) {

            if (!isServingFatClicked) {
                etFat.setText("");
            }
            isServingFatClicked = true;
            etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.5")});
            btnFatServings.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
            btnFatServings.setTextColor(Color.WHITE);
            btnFatGrams.setBackgroundColor(Color.TRANSPARENT);
            btnFatGrams.setTextColor(Color.BLACK);
            hideKeyboard();
            etFat.setFocusableInTouchMode(false);
            etFat.setFocusable(false);
            etProtein.setFocusableInTouchMode(false);
            etProtein.setFocusable(false);
            etCarbohydrates.setFocusableInTouchMode(false);
            etCarbohydrates.setFocusable(false);
            btnCarboServings.setBackgroundColor(getResources().getColor(R.color.colorYellowGreen));
            btnCarboGrams.setBackgroundColor(Color.TRANSPARENT);
            btnCarboGrams.setTextColor(Color.BLACK);
            btnCarboServings.setTextColor(Color.WHITE);
            btnProteinServings.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnProteinGrams.setBackgroundColor(Color.TRANSPARENT);
            btnProteinGrams.setTextColor(Color.BLACK);
            btnProteinServings.setTextColor(Color.WHITE);
            isServingCrabsClicked = true;
            isServingProteinClicked = true;
            isServingFatClicked = true;

        } else if (view.getId() == R.id.btnFatGrams) {

            if (isServingFatClicked) {
                etFat.setText("");
            }
            isServingFatClicked = false;
            etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0", "999")});
            btnFatGrams.setBackgroundColor(getResources().getColor(R.color.colorDarkOrange));
            btnFatGrams.setTextColor(Color.WHITE);
            btnFatServings.setBackgroundColor(Color.TRANSPARENT);
            btnFatServings.setTextColor(Color.BLACK);
            etFat.setFocusableInTouchMode(true);
            etFat.setFocusable(true);
            btnCarboGrams.setBackgroundColor(getResources().getColor(R.color.colorYellowGreen));
            btnCarboServings.setBackgroundColor(Color.TRANSPARENT);
            btnCarboServings.setTextColor(Color.BLACK);
            btnCarboGrams.setTextColor(Color.WHITE);
            btnProteinGrams.setBackgroundColor(getResources().getColor(R.color.colorRadicalRed));
            btnProteinServings.setBackgroundColor(Color.TRANSPARENT);
            btnProteinServings.setTextColor(Color.BLACK);
            btnProteinGrams.setTextColor(Color.WHITE);
            isServingCrabsClicked = false;
            isServingProteinClicked = false;
            isServingFatClicked = false;
        }

        // Every unit tap ends by emptying the three macro fields, so a number entered as servings
        // is never saved as grams or the other way round; vegetables keep their value.
        etCarbohydrates.setText("");
        etProtein.setText("");
        etFat.setText("");
    }

    /**
     * The guards run in order: the selected date must pass checkDateIsWithin2days, the day must
     * not be completed, and the device must be online. Each failure shows its own alert and stops
     * before any value is read.
     */
    public void onBtnClickAdd(View view) {
        if (!checkDateIsWithin2days()) {
            showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
            return;
        }

        if (userBean.isDayCompleted()) {
            showAlertDialog(this, getString(R.string.alert_must_uncomplete_your_day), false, null);
            return;
        }
        if (!FirebaseConstant.isOnline(this)) {
            showAlertDialog(this, getString(R.string.alert_network), false, null);
            return;
        }

        // Injury value comes from the level plus crutches: Moderate gives 0.1, Major gives 0.2,
        // and checked, enabled crutches add 0.1. For example, Major with crutches gives 0.3, and
        // None always gives 0 because the box is disabled.
        double injuryVal = 0;
        int injurytype = 0;
        int crutches = 0;

        if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbNone) {
            injuryVal = 0;
            injurytype = 0;
        } else if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbModerate) {
            injuryVal = 0.1;
            injurytype = 1;
        } else if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbMajor) {
            injuryVal = 0.2;
            injurytype = 2;
        }

        // Checking isEnabled as well means a box left checked while disabled adds nothing.
        if (cbCrutches.isChecked() && cbCrutches.isEnabled()) {
            injuryVal += 0.1;
            crutches = 1;
        }

        // These values are written to tempUserBean before validateData because it compares
        // crutchesPreval with tempUserBean's crutches. Later steps compare userBean and
        // tempUserBean injury values to decide whether to save them.
        tempUserBean.setInjuryType(injurytype);
        tempUserBean.setHasCrutches(crutches);
        tempUserBean.setInjuryVal(injuryVal);
        int validationValue = validateData();
        Debug.trace("validationValue", String.valueOf(validationValue));

        // 0 closes without saving, 1 or 2 prompt for a value, 3 saves only the weight, and 4 goes
        // through the diary entry path, which also handles weight and injury. A -1 matches none of
        // these, so the tap has no further effect.
        if (validationValue == 0) {
            exitActivityWithAnimation();
        } else if (validationValue == 1 || validationValue == 2) {
            showAlertDialog(this, getString(R.string.str_please_enter_value), false, null);
        } else if (validationValue == 3) {
            setTodayWeightOnFb(true);
        } else if (validationValue == 4) {
            storeQuickAddDataonFB();
            Debug.trace("", "diarydetail");
        }
    }
    /**
     * For today's date it reads weighthistory fresh. If the day already has a weight and the
     * confirmation has not been passed in this visit, a Yes/Cancel dialog appears. Yes writes the
     * weight; Cancel skips the weight and saves only a changed injury, or exits when allowed. Past
     * dates go to storeWeightForPrevDateOnFB.
     */
    private void setTodayWeightOnFb(boolean isExit) {
        Debug.trace("WeightFun", "setTodayWeightOnFb");
        Date compareDateWithToday = new Date(calendar.getTimeInMillis());
        // A difference of 0 days between the selected calendar and now is what separates the today
        // path from the past-date path, here and in storeWeightOnFB and
        // proceedToStoreInjuryValues.
        if (DateFormatConversion.getDateDifferenceInX(compareDateWithToday, new Date(), DateFormatConversion.RemainingType.DAYS) == 0) {
            showSpinner(this);
            mDatabase.child("users").child(userBean.getUserKey()).child("weighthistory").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    hideSpinner();
                    String dateTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    Debug.trace("checkweight", "checkweight");
                    if (dataSnapshot.hasChild(dateTime) && !checkelse) {
                        showAlertDialogGotIt(QuickAddActivity.this, "", getString(R.string.alert_second_time_weight_change), "Yes",
                                getString(R.string.cancel), true, (dialog, which) -> {

                            dialog.dismiss();
                            Debug.trace("WeightFun", "onButtonClickYes setTodayWeightOnFb 704");
                            storeWeightOnFB(isExit);
                            checkelse = true;
                        }, (dialog, which) -> {
                            dialog.dismiss();
                            if(userBean.getInjuryVal() != tempUserBean.getInjuryVal()){
                                proceedToStoreInjuryValues(isExit);
                            }else if(isExit && popUpCount==0){
                                exitActivityWithAnimation();
                            }

                        });
                    } else {
                        // With no weight recorded yet, the confirmation is marked passed and the
                        // weight is written straight away.
                        checkelse = true;
                        Debug.trace("WeightFun", "onButtonClickYes setTodayWeightOnFb 720");
                        storeWeightOnFB(isExit);
                        Debug.trace("", "check");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    hideSpinner();
                }
            });

        } else {
            storeWeightForPrevDateOnFB(isExit);
        }

    }

    /**
     * Opens the shared calendar chooser; a date picked there reaches this screen through the
     * "dateChange" broadcast handled in onCreate.
     */
    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this,false);
    }

    /**
     * Turns each field into the diary entry: an empty field becomes 0, and each unit flag chooses
     * between the servings and grams setter. The entry time comes from the shared calendar, so it
     * carries the selected day and the picked time. An entry with all values zero is not written
     * and control goes straight to the weight and injury steps.
     */
    private void storeQuickAddDataonFB() {
        Debug.trace("WeightFun", "storeQuickAddDataonFB");
        showSpinner(this);
        // This local shadows the currentTime text field and holds milliseconds of the selected
        // date and time.
        long currentTime = calendar.getTimeInMillis();

        DairyDetailHistoryBean diaryEntryHistoryBean = new DairyDetailHistoryBean();
        if (isServingCrabsClicked) {
            if (etCarbohydrates.getText().toString().isEmpty()) {
                diaryEntryHistoryBean.setCarbsservings(0);
            } else {
                diaryEntryHistoryBean.setCarbsservings(Double.parseDouble(StringChecker.getValidData(etCarbohydrates)));
            }
        } else {
            if (etCarbohydrates.getText().toString().isEmpty()) {
                diaryEntryHistoryBean.setCarbsgrams(0);
            } else {
                diaryEntryHistoryBean.setCarbsgrams(Double.parseDouble(StringChecker.getValidData(etCarbohydrates)));
            }
        }

        if (isServingFatClicked) {
            if (etFat.getText().toString().isEmpty()) {
                diaryEntryHistoryBean.setFatservings(0);
            } else {
                diaryEntryHistoryBean.setFatservings(Double.parseDouble(StringChecker.getValidData(etFat)));
            }
        } else {
            if (etFat.getText().toString().isEmpty()) {
                diaryEntryHistoryBean.setFatgrams(0);
            } else {
                diaryEntryHistoryBean.setFatgrams(Double.parseDouble(StringChecker.getValidData(etFat)));
            }
        }
        if (isServingProteinClicked) {
            if (etProtein.getText().toString().isEmpty()) {
                diaryEntryHistoryBean.setProteinservings(0);
            } else {
                diaryEntryHistoryBean.setProteinservings(Double.parseDouble(StringChecker.getValidData(etProtein)));
            }
        } else {
            if (etProtein.getText().toString().isEmpty()) {
                diaryEntryHistoryBean.setProteingrams(0);
            } else {
                diaryEntryHistoryBean.setProteingrams(Double.parseDouble(StringChecker.getValidData(etProtein)));
            }
        }

        if (etVegetables.getText().toString().isEmpty()) {
            diaryEntryHistoryBean.setVegservings(0);
        } else {
            diaryEntryHistoryBean.setVegservings(Double.parseDouble(StringChecker.getValidData(etVegetables)));
        }
        diaryEntryHistoryBean.setCurrenttime(currentTime);

        if (checkValidNutrient(diaryEntryHistoryBean)) {

            String date1 = DateFormatConversion.TimestampToDateStrConversion(currentTime, "yyyyMMdd").toUpperCase();
            // push().getKey() creates a new unique child key on the client. updateChildren with a
            // one-entry map then adds only that child, leaving earlier diary entries for the day
            // untouched.
            String key = mDatabase.child("users").child(userBean.getUserKey()).child("history").child(date1).child("diarydetails").push().getKey();
            Map<String, Object> map = new HashMap<>();
            map.put(key, diaryEntryHistoryBean);
            mDatabase.child("users").child(userBean.getUserKey()).child("history").child(date1).child("diarydetails").updateChildren(map).addOnCompleteListener(task -> {
                hideSpinner();
                // The fields are cleared only after a successful write, so a failed write keeps
                // the input for another try.
                if (task.isSuccessful()) {
                    etCarbohydrates.setText("");
                    etProtein.setText("");
                    etFat.setText("");
                    etVegetables.setText("");
                    checkEventBaseAndAchievementForCPFV(diaryEntryHistoryBean);
                } else {
                    showAlertDialog(this, getString(R.string.alert_network), false, null);
                }
            });
        } else {
            // Reached when validateData returned 4 for an injury-only change; passing true lets
            // the chain close the screen once nothing is left to save or show.
            proceedFurtherActivities(true);
        }


    }

    /**
     * True as soon as any of the seven amounts is non-zero; for example, only 0.5 vegetable
     * servings is enough.
     */
    private boolean checkValidNutrient(DairyDetailHistoryBean diaryEntryHistoryBean) {
        boolean isValid = diaryEntryHistoryBean.getCarbsgrams() != 0 ||
                diaryEntryHistoryBean.getCarbsservings() != 0 ||
                diaryEntryHistoryBean.getProteingrams() != 0 ||
                diaryEntryHistoryBean.getProteinservings() != 0 ||
                diaryEntryHistoryBean.getFatgrams() != 0 ||
                diaryEntryHistoryBean.getFatservings() != 0 ||
                diaryEntryHistoryBean.getVegservings() != 0;
        return isValid;
    }

    /**
     * For each nutrient present in the entry, the counter under InAppCounter is read from the
     * cached userDataSnapShot, increased by one and written back. Certain counts then open an
     * event dialog or award an achievement. Each later matching milestone overwrites
     * isExitActivity, so the value passed on comes from the last block that matched. False leaves
     * the closing of the screen to the pop-up callbacks.
     */
    private void checkEventBaseAndAchievementForCPFV(DairyDetailHistoryBean diaryEntryHistoryBean) {
        Debug.trace("WeightFun", "checkEventBaseAndAchievementForCPFV");

        boolean isExitActivity = true;
        if (diaryEntryHistoryBean.getProteingrams() > 0 || diaryEntryHistoryBean.getProteinservings() > 0) {
            long proteinCounter;
            // A missing counter means this is the first entry of that kind, so the counter starts
            // at 1 instead of being parsed.
            if (userDataSnapShot.child("InAppCounter").child("Protein").getValue() == null) {
                proteinCounter = 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Protein").setValue(1);
            } else {
                proteinCounter = Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("Protein").getValue())) + 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Protein").setValue(proteinCounter);
            }
            // The first protein entry opens an event dialog. Dismissing it lowers popUpCount
            // without closing this screen and then opens DiaryDetailActivity with animation.
            if (proteinCounter == 1) {
                addEventPopUpCount();
                showEventBaseDialog(this, getString(R.string.str_pro_tip), getString(R.string.str_protein_first_entry_msg), R.drawable.protein_p1, dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(false);
                    startActivitywithAnimation(new Intent(this, DiaryDetailActivity.class), true);
                });
                isExitActivity = false;
            } else if (proteinCounter == 5) {
                // checkAchievementAdded raises popUpCount when the achievement is not yet earned.
                // The callback then lowers it and closes the screen once it reaches zero. When it
                // was already earned the count is unchanged and isExitActivity stays true.
                boolean isAchievementAdded = checkAchievementAdded(3);
                Utils.addAchievement(this, 3, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (proteinCounter == 50) {
                boolean isAchievementAdded = checkAchievementAdded(34);
                Utils.addAchievement(this, 34, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (proteinCounter == 500) {
                boolean isAchievementAdded = checkAchievementAdded(35);
                Utils.addAchievement(this, 35, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (proteinCounter == 1000) {
                boolean isAchievementAdded = checkAchievementAdded(36);
                Utils.addAchievement(this, 36, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            }
        }

        // Vegetable counts of 1, 20, 50, 100 and 1000 map to achievement positions 2, 29, 30, 31
        // and 32; other counts only update the counter.
        if (diaryEntryHistoryBean.getVegservings() > 0) {
            long vegitableCounter;
            if (userDataSnapShot.child("InAppCounter").child("Vegetable").getValue() == null) {
                vegitableCounter = 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Vegetable").setValue(1);
            } else {
                vegitableCounter = Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("Vegetable").getValue())) + 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Vegetable").setValue(vegitableCounter);
            }
            if (vegitableCounter == 1) {
                boolean isAchievementAdded = checkAchievementAdded(2);
                Utils.addAchievement(this, 2, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (vegitableCounter == 20) {
                boolean isAchievementAdded = checkAchievementAdded(29);
                Utils.addAchievement(this, 29, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (vegitableCounter == 50) {
                boolean isAchievementAdded = checkAchievementAdded(30);
                Utils.addAchievement(this, 30, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (vegitableCounter == 100) {
                boolean isAchievementAdded = checkAchievementAdded(31);
                Utils.addAchievement(this, 31, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (vegitableCounter == 1000) {
                boolean isAchievementAdded = checkAchievementAdded(32);
                Utils.addAchievement(this, 32, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            }
        }

        // Fat has a single milestone: the tenth entry awards position 4.
        if (diaryEntryHistoryBean.getFatgrams() > 0 || diaryEntryHistoryBean.getFatservings() > 0) {
            long fatCounter;
            if (userDataSnapShot.child("InAppCounter").child("Fat").getValue() == null) {
                fatCounter = 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Fat").setValue(1);
            } else {
                fatCounter = Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("Fat").getValue())) + 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Fat").setValue(fatCounter);
            }
            if (fatCounter == 10) {
                boolean isAchievementAdded = checkAchievementAdded(4);
                Utils.addAchievement(this, 4, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            }
        }

        if (diaryEntryHistoryBean.getCarbsgrams() > 0 || diaryEntryHistoryBean.getCarbsservings() > 0) {
            long carbsCounter;
            if (userDataSnapShot.child("InAppCounter").child("Carbohydrate").getValue() == null) {
                carbsCounter = 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Carbohydrate").setValue(1);
            } else {
                carbsCounter = 1 + Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("Carbohydrate").getValue()));
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("Carbohydrate").setValue(carbsCounter);
            }
            // The fifth carbohydrate entry opens an event dialog whose dismissal passes true, so
            // this dialog can close the screen once it is the last pop-up open; counts 10, 100,
            // 200, 500 and 1000 award positions 6 and 37 to 40.
            if (carbsCounter == 5) {
                addEventPopUpCount();
                showEventBaseDialog(this, getString(R.string.str_have_some_flexibility), getString(R.string.str_carbohydrates_fifth_entry_msg), dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(true);
                });
                isExitActivity = false;
            } else if (carbsCounter == 10) {
                boolean isAchievementAdded = checkAchievementAdded(6);
                Utils.addAchievement(this, 6, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (carbsCounter == 100) {
                boolean isAchievementAdded = checkAchievementAdded(37);
                Utils.addAchievement(this, 37, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (carbsCounter == 200) {
                boolean isAchievementAdded = checkAchievementAdded(38);
                Utils.addAchievement(this, 38, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (carbsCounter == 500) {
                boolean isAchievementAdded = checkAchievementAdded(39);
                Utils.addAchievement(this, 39, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            } else if (carbsCounter == 1000) {
                boolean isAchievementAdded = checkAchievementAdded(40);
                Utils.addAchievement(this, 40, userBean, () -> {
                    if (!isAchievementAdded) {
                        removePopUpCountAndExiActivity(true);
                    }
                });
                isExitActivity = isAchievementAdded;
            }
        }

        //Check three macro achievements
        if (diaryEntryHistoryBean.getCarbsgrams() > 0 || diaryEntryHistoryBean.getProteingrams() > 0 || diaryEntryHistoryBean.getFatgrams() > 0) {
            // Runs when any one macro is in grams, for example 20 g of protein alone; position 9
            // is then awarded if it is missing.
            boolean isAchievementAdded = checkAchievementAdded(9);
            Utils.addAchievement(this, 9, userBean, () -> {
                if (!isAchievementAdded) {
                    removePopUpCountAndExiActivity(true);
                }
            });
            isExitActivity = isAchievementAdded;
        }
        // Needs at least two of the three macros in servings, for example 1 carbohydrate serving
        // and 0.5 fat servings, to award position 10.
        if ((diaryEntryHistoryBean.getCarbsservings() > 0 && diaryEntryHistoryBean.getProteinservings() > 0)
                || (diaryEntryHistoryBean.getProteinservings() > 0 && diaryEntryHistoryBean.getFatservings() > 0)
                || (diaryEntryHistoryBean.getFatservings() > 0 && diaryEntryHistoryBean.getCarbsservings() > 0)) {
            boolean isAchievementAdded = checkAchievementAdded(10);
            Utils.addAchievement(this, 10, userBean, () -> {
                if (!isAchievementAdded) {
                    removePopUpCountAndExiActivity(true);
                }
            });
            isExitActivity = isAchievementAdded;
        }

        proceedFurtherActivities(isExitActivity);
    }

    /**
     * Called after today's injury value is saved. When the type differs from oldInjuryType, it
     * records the new type and awards position 49 for any injury or 50 for a return to none. The
     * callback closes the screen unless the achievement was new and other pop-ups remain. With no
     * change, the screen closes only when the incoming flag is true and no pop-ups are open.
     */
    private void checkInjuryAchievement(boolean isAchievementAdded) {
        if (tempUserBean.getInjuryType() != oldInjuryType) {
            oldInjuryType = tempUserBean.getInjuryType();
            if (tempUserBean.getInjuryType() > 0) {
                isAchievementAdded = checkAchievementAdded(49);

                boolean finalIsAchievementAdded = isAchievementAdded;
                Utils.addAchievement(this, 49, userBean, () -> {
                    // Earned earlier with no pop-ups left closes directly. A new award lowers the
                    // count and closes at zero. Earned earlier while pop-ups remain still closes.
                    if(finalIsAchievementAdded && popUpCount==0){
                        exitActivityWithAnimation();
                    }else if(!finalIsAchievementAdded){
                        removePopUpCountAndExiActivity(true);
                    }else{
                        exitActivityWithAnimation();
                    }

                });
            } else if (tempUserBean.getInjuryType() == 0) {
                isAchievementAdded = checkAchievementAdded(50);

                boolean finalIsAchievementAdded = isAchievementAdded;
                Utils.addAchievement(this, 50, userBean, () -> {
                    if(finalIsAchievementAdded && popUpCount==0){
                        exitActivityWithAnimation();
                    }else if(!finalIsAchievementAdded){
                        removePopUpCountAndExiActivity(true);
                    }else{
                        exitActivityWithAnimation();
                    }
                });
            }}else{
            if(isAchievementAdded && popUpCount==0){
                exitActivityWithAnimation();
            }
        }
    }


    /**
     * Fixes the order of the follow-up writes. A changed weight starts the weight chain, which
     * reaches the injury step later. Otherwise a changed injury value is saved. If neither
     * changed, the spinner is hidden and the screen closes when allowed and no pop-ups are open.
     */
    private void proceedFurtherActivities(boolean isAchievementAdded) {
        Debug.trace("WeightFun", "proceedFurtherActivities");
        if (userBean.getWeight() != tempUserBean.getWeight()) {
            setTodayWeightOnFb(isAchievementAdded);
        } else {
            if (userBean.getInjuryVal() != tempUserBean.getInjuryVal()) {
                proceedToStoreInjuryValues(isAchievementAdded);
            } else {
                hideSpinner();
                if(isAchievementAdded && popUpCount==0){
                    exitActivityWithAnimation();
                }
            }
        }
    }

    /**
     * Uses the weighthistory snapshot cached by reloadData instead of a fresh read. If that day
     * already has a weight, the same Yes/Cancel confirmation as the today path is shown.
     */
    private void storeWeightForPrevDateOnFB(boolean isExit) {
        Debug.trace("WeightFun", "storeWeightForPrevDateOnFB");

        String dateTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        if (weightHistoryDataSnapShot != null && weightHistoryDataSnapShot.hasChild(dateTime)) {
            showAlertDialogGotIt(QuickAddActivity.this, "", getString(R.string.alert_second_time_weight_change), "Yes",
                    getString(R.string.cancel), true, (dialog, which) -> {
                        dialog.dismiss();
                        Debug.trace("WeightFun", "onButtonClickYes storeWeightForPrevDateOnFB ");
                        StoreChangedWeightforPrevData(isExit);
                        checkelse = true;

                    }, (dialog, which) -> {

                        dialog.dismiss();

                        if(userBean.getInjuryVal() != tempUserBean.getInjuryVal()){
                            proceedToStoreInjuryValues(isExit);
                        }else if(isExit && popUpCount==0){
                            exitActivityWithAnimation();
                        }

                    });
        } else {
            StoreChangedWeightforPrevData(isExit);
        }
    }

    /**
     * Writes the weight into that day's completeday/userdata node first. Only after that succeeds
     * does it add the dated weighthistory entry, and only after both succeed does it run the
     * weight counters and dialogs. Either failure shows the network alert and stops the chain.
     */
    private void StoreChangedWeightforPrevData(boolean isExit) {
        Debug.trace("WeightFun", "StoreChangedWeightforPrevData");
        showSpinner(this);
        Map<String, Object> map = new HashMap<>();
        map.put("weight_in_kg", tempUserBean.isWeightInKg());
        map.put("weight", tempUserBean.getWeight());
        map.put("originalweight", tempUserBean.getOriginalWeightBean());
        String dateTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        mDatabase.child("users").child(userBean.getUserKey()).child("history").child(dateTime).child("completeday").child("userdata").updateChildren(map).addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                WeightHistoryBean weightHistoryBean = new WeightHistoryBean();
                weightHistoryBean.setCurrenttime(calendar.getTimeInMillis());
                weightHistoryBean.setKg(tempUserBean.getOriginalWeightBean().getKg());
                weightHistoryBean.setPointofkg(tempUserBean.getOriginalWeightBean().getPointofkg());
                weightHistoryBean.setPointofpound(tempUserBean.getOriginalWeightBean().getPointofpound());
                weightHistoryBean.setPound(tempUserBean.getOriginalWeightBean().getPound());
                weightHistoryBean.setWeight(tempUserBean.getWeight());
                weightHistoryBean.setWeight_in_kg(tempUserBean.isWeightInKg());
                Map<String, Object> map1 = new HashMap<>();
                // Keyed by the eight-digit date, so a second weight for the same day replaces the
                // first instead of adding another entry.
                map1.put(dateTime, weightHistoryBean);
                mDatabase.child("users").child(tempUserBean.getUserKey()).child("weighthistory").updateChildren(map1).addOnSuccessListener(aVoid -> {
                    hideSpinner();
                    handleWeightEventDialogs(isExit);
                }).addOnFailureListener(e -> {
                    hideSpinner();
                    showAlertDialog(this, getString(R.string.alert_network), false, null);
                });
            } else {
                hideSpinner();
                showAlertDialog(this, getString(R.string.alert_network), false, null);
            }
        });
    }

    /**
     * Today-only version of the weight write. It updates three keys on the user node itself, then
     * the dated weighthistory entry, then the weight counters. For any other date it writes
     * nothing and closes the screen when allowed and no pop-ups are open.
     */
    private void storeWeightOnFB(boolean isExit) {
        Debug.trace("WeightFun", "storeWeightOnFB");
        Date compareDateWithToday = new Date(calendar.getTimeInMillis());
        if (DateFormatConversion.getDateDifferenceInX(compareDateWithToday, new Date(), DateFormatConversion.RemainingType.DAYS) == 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("weight_in_kg", tempUserBean.isWeightInKg());
            map.put("weight", tempUserBean.getWeight());
            map.put("originalweight", tempUserBean.getOriginalWeightBean());
            showSpinner(this);
            // updateChildren changes only the three listed keys on the user node and leaves its
            // other children as they are.
            mDatabase.child("users").child(userBean.getUserKey()).updateChildren(map).addOnCompleteListener(task1 -> {
                if (task1.isSuccessful()) {
                    WeightHistoryBean weightHistoryBean = new WeightHistoryBean();
                    weightHistoryBean.setCurrenttime(calendar.getTimeInMillis());
                    weightHistoryBean.setKg(tempUserBean.getOriginalWeightBean().getKg());
                    weightHistoryBean.setPointofkg(tempUserBean.getOriginalWeightBean().getPointofkg());
                    weightHistoryBean.setPointofpound(tempUserBean.getOriginalWeightBean().getPointofpound());
                    weightHistoryBean.setPound(tempUserBean.getOriginalWeightBean().getPound());
                    weightHistoryBean.setWeight(tempUserBean.getWeight());
                    weightHistoryBean.setWeight_in_kg(tempUserBean.isWeightInKg());
                    String dateTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put(dateTime, weightHistoryBean);
                    mDatabase.child("users").child(userBean.getUserKey()).child("weighthistory").updateChildren(map1).addOnSuccessListener(aVoid -> {
                        hideSpinner();
                        handleWeightEventDialogs(isExit);
                    }).addOnFailureListener(e -> {
                        hideSpinner();
                        showAlertDialog(this, getString(R.string.alert_network), false, null);
                    });
                } else {
                    hideSpinner();
                    showAlertDialog(this, getString(R.string.alert_network), false, null);
                }
            });
        }else{
            if(isExit && popUpCount==0){
                exitActivityWithAnimation();
            }
        }
    }

    /**
     * Counts weight entries under InAppCounter/Weight. The first entry awards position 7 and then
     * shows an event dialog. Entries 2 to 7 show their own dialogs, with entry 5 also awarding
     * position 18. Entries 20 and 100 award positions 19 and 20 without a dialog, and any other
     * count passes isExit on unchanged. Every path ends in proceedToStoreInjuryValues.
     */
    private void handleWeightEventDialogs(boolean isExit) {
        Debug.trace("WeightFun", "handleWeightEventDialogs");
        if (userDataSnapShot.child("InAppCounter").child("Weight").getValue() == null) {
            // Writes through the snapshot child's own reference, so the value lands at the same
            // path the counter was read from.
            userDataSnapShot.child("InAppCounter").child("Weight").getRef().setValue(1);

            boolean isAchievementAdded = checkAchievementAdded(7);

            Utils.addAchievement(this, 7, userBean, () -> {
                // A newly earned achievement's pop-up count is dropped here without closing the
                // screen, so the event dialog that follows can add its own count.
                if(!isAchievementAdded){
                    removePopUpCountAndExiActivity(false);
                }
                addEventPopUpCount();
                showEventBaseDialog(this,  getString(R.string.str_weight_first_entry_header), getString(R.string.str_weight_first_entry_msg), R.drawable.ic_weight_entry_1, dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(false);
                    proceedToStoreInjuryValues(isAchievementAdded);
                });
            });

        } else {

            // The stored count plus one; for example, a stored 4 becomes 5, which awards position
            // 18 and opens the fifth-entry dialog.
            long counter = Long.parseLong(userDataSnapShot.child("InAppCounter").child("Weight").getValue().toString()) + 1;
            mDatabase.child("users").child(userBean.getUserKey()).child("InAppCounter").child("Weight").setValue(counter);
            if (counter == 2) {
                addEventPopUpCount();
                showEventBaseDialog(this,  getString(R.string.str_weight_second_entry_header), getString(R.string.str_weight_second_entry_msg), R.drawable.ic_weight_entry_2, dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(false);
                    // Passing false means the screen closes after this dialog only if the injury
                    // step's achievement callback closes it.
                    proceedToStoreInjuryValues(false);
                });
            } else if (counter == 3) {
                addEventPopUpCount();
                showEventBaseDialog(this,  getString(R.string.str_weight_third_entry_header), getString(R.string.str_weight_third_entry_msg), R.drawable.ic_weight_entry_3, dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(false);
                    proceedToStoreInjuryValues(false);
                });
            } else if (counter == 4) {
                addEventPopUpCount();
                showEventBaseDialog(this,  getString(R.string.str_weight_four_entry_header), getString(R.string.str_weight_four_entry_msg), R.drawable.ic_weight_entry_4, dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(false);
                    proceedToStoreInjuryValues(false);
                });
            } else if (counter == 5) {
                boolean isAchievementAdded = checkAchievementAdded(18);
                Utils.addAchievement(this, 18, userBean, () -> {
                    if(!isAchievementAdded){
                        removePopUpCountAndExiActivity(false);
                    }
                    addEventPopUpCount();
                    showEventBaseDialog(this, getString(R.string.str_weight_five_entry_header), getString(R.string.str_weight_five_entry_msg), R.drawable.ic_weight_entry_5, dialog -> {
                        dialog.dismiss();
                        removePopUpCountAndExiActivity(false);
                        proceedToStoreInjuryValues(isAchievementAdded);
                    });
                });
            } else if (counter == 6) {
                addEventPopUpCount();
                showEventBaseDialog(this, getString(R.string.str_weight_six_entry_header), getString(R.string.str_weight_six_entry_msg), R.drawable.ic_weight_entry_6, dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(false);
                    proceedToStoreInjuryValues(false);
                });
            } else if (counter == 7) {
                addEventPopUpCount();
                showEventBaseDialog(this, getString(R.string.str_weight_seven_entry_header), getString(R.string.str_weight_seven_entry_msg), R.drawable.ic_weight_entry_7, dialog -> {
                    dialog.dismiss();
                    removePopUpCountAndExiActivity(false);
                    proceedToStoreInjuryValues(false);
                });
            }
            else if (counter == 20) {
                boolean isAchievementAdded = checkAchievementAdded(19);
                Utils.addAchievement(this, 19, userBean, () -> {
                    if(!isAchievementAdded){
                        removePopUpCountAndExiActivity(false);
                    }
                    // No dialog follows these milestones, so the injury step runs directly from
                    // the achievement callback.
                    proceedToStoreInjuryValues(isAchievementAdded);
                });
            } else if (counter == 100) {
                boolean isAchievementAdded = checkAchievementAdded(20);
                Utils.addAchievement(this, 20, userBean, () -> {
                    if(!isAchievementAdded){
                        removePopUpCountAndExiActivity(false);
                    }
                    proceedToStoreInjuryValues(isAchievementAdded);
                });
            } else{
                proceedToStoreInjuryValues(isExit);
            }
        }
    }

    /**
     * Saves the injury only when its value differs from userBean's. Today's date writes to the
     * user node and older dates write to that day's completeday/userdata. With no change, the
     * screen closes when allowed and no pop-ups are open.
     */
    private void proceedToStoreInjuryValues(boolean isExit) {
        if(userBean.getInjuryVal() != tempUserBean.getInjuryVal()){
            if(DateFormatConversion.getDateDifferenceInX(new Date(calendar.getTimeInMillis()),new Date(),DateFormatConversion.RemainingType.DAYS) == 0){
                storeInjuryValOnFB(isExit);
            }else{
                storeInjuryValForPrevDateOnFB(isExit);
            }

        }else if(isExit && popUpCount==0){
           exitActivityWithAnimation();
        }
    }

    /**
     * Past-date injury write: it does not update injuryStatusPreVal and does not check injury
     * achievements. A failure shows the network alert without hiding the spinner.
     */
    private void storeInjuryValForPrevDateOnFB(boolean isExit){
        Map<String, Object> map = new HashMap<>();
        map.put("injury_val", tempUserBean.getInjuryVal());
        map.put("injury_type", tempUserBean.getInjuryType());
        map.put("crutches", tempUserBean.getHasCrutches());
        String dateTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

        mDatabase.child("users").child(userBean.getUserKey()).child("history").child(dateTime).child("completeday").child("userdata").updateChildren(map).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                hideSpinner();
                if(isExit && popUpCount==0){
                    exitActivityWithAnimation();
                }
            } else {
                showAlertDialog(this, getString(R.string.alert_network), false, null);
            }
        });
    }

    /**
     * Writes the three injury keys on the user node. On success it records the saved level as the
     * new baseline, so an immediate second Add sees no injury change, then runs the injury
     * achievement check.
     */
    private void storeInjuryValOnFB(boolean isExit) {
        showSpinner(this);
        Map<String, Object> map = new HashMap<>();
        map.put("injury_val", tempUserBean.getInjuryVal());
        map.put("injury_type", tempUserBean.getInjuryType());
        map.put("crutches", tempUserBean.getHasCrutches());
        mDatabase.child("users").child(userBean.getUserKey()).updateChildren(map).addOnCompleteListener(task -> {
            hideSpinner();
            if (task.isSuccessful()) {
                setPreInjuryType();
                checkInjuryAchievement(isExit);

            } else {
                showAlertDialog(this, getString(R.string.alert_network), false, null);
            }
        });
    }

    /**
     * Maps the saved type 0, 1 or 2 back to its radio button id; any other value leaves the old
     * baseline in place.
     */
    private void setPreInjuryType() {
        if (tempUserBean.getInjuryType() == 0) {
            injuryStatusPreVal = R.id.rbNone;
        } else if (tempUserBean.getInjuryType() == 1) {
            injuryStatusPreVal = R.id.rbModerate;
        } else if (tempUserBean.getInjuryType() == 2) {
            injuryStatusPreVal = R.id.rbMajor;
        }
    }

    // 0: nothing changed, 1/2: nothing new to save, 3: only weight to save, 4: diary entry to save, -1: nothing to do
    private int validateData() {

        int returnValue = 0;
        // Result 0: StringChecker.isValid rejects all four fields, the injury and crutches match
        // their baselines, and no weight is shown, so nothing was entered at all.
        if (!StringChecker.isValid(etCarbohydrates) && !StringChecker.isValid(etProtein) && !StringChecker.isValid(etFat) && !StringChecker.isValid(etVegetables) && myRadioGroup.getCheckedRadioButtonId() == injuryStatusPreVal && tvTodayWeight.getText().toString().isEmpty() && crutchesPreval == tempUserBean.getHasCrutches()) {
            return returnValue;
        }
        // Each field is parsed separately and any parse failure leaves that amount at 0, so text
        // such as an empty string or a lone "." counts as zero below.
        double carbs = 0;
        try {
            carbs = Double.parseDouble(StringChecker.getValidData(etCarbohydrates));
        } catch (NumberFormatException ex) {

        }
        double proteins = 0;
        try {
            proteins = Double.parseDouble(StringChecker.getValidData(etProtein));
        } catch (NumberFormatException ex) {

        }

        double fats = 0;
        try {
            fats = Double.parseDouble(StringChecker.getValidData(etFat));
        } catch (NumberFormatException ex) {

        }
        double vegi = 0;
        try {
            vegi = Double.parseDouble(StringChecker.getValidData(etVegetables));
        } catch (NumberFormatException ex) {

        }

        String dateWeight = DateFormatConversion.dateToStringConversion(calendar.getTime(), "yyyyMMdd");
        // Checks the cached userDataSnapShot, not the reload snapshot, for a weight recorded on
        // the selected day.
        boolean isWeightValueExist = userDataSnapShot.hasChild("weighthistory") ?
                (userDataSnapShot.child("weighthistory").hasChild(dateWeight)) : false;

        // Result 1: a weight is already recorded, the weight did not change, all fields fail
        // StringChecker.isValid, and the injury and crutches are unchanged. Result 2 is the same
        // test using parsed zeros, for example when "0.0" was picked in every field.
        if (isWeightValueExist &&
                userBean.getWeight() == tempUserBean.getWeight() &&
                !StringChecker.isValid(etCarbohydrates) &&
                !StringChecker.isValid(etProtein) &&
                !StringChecker.isValid(etFat) &&
                !StringChecker.isValid(etVegetables) &&
                (myRadioGroup.getCheckedRadioButtonId() == injuryStatusPreVal) &&
                crutchesPreval == tempUserBean.getHasCrutches()
        ) {
            return 1;
        } else if (isWeightValueExist &&
                userBean.getWeight() == tempUserBean.getWeight() &&
                carbs == 0 &&
                proteins == 0 &&
                fats == 0 &&
                vegi == 0 &&
                (myRadioGroup.getCheckedRadioButtonId() == injuryStatusPreVal) &&
                crutchesPreval == tempUserBean.getHasCrutches()
        ) {
            return 2;
        } else if ((!StringChecker.isValid(etCarbohydrates) &&
                !StringChecker.isValid(etProtein) &&
                !StringChecker.isValid(etFat) &&
                !StringChecker.isValid(etVegetables) &&
                (myRadioGroup.getCheckedRadioButtonId() == injuryStatusPreVal) &&
                crutchesPreval == tempUserBean.getHasCrutches()) ||
                (userBean.getWeight() == tempUserBean.getWeight() &&
                        carbs == 0 &&
                        proteins == 0 &&
                        fats == 0 &&
                        vegi == 0 &&
                        (myRadioGroup.getCheckedRadioButtonId() == injuryStatusPreVal) &&
                        crutchesPreval == tempUserBean.getHasCrutches())
        ) {

            if (!tvTodayWeight.getText().toString().isEmpty()) {
                returnValue = 3;
            } else {
                returnValue = -1;
            }
        } else {
            // Any non-zero amount or changed injury or crutches ends here. An injury-only change
            // still returns 4, and storeQuickAddDataonFB then skips the all-zero entry and goes on
            // to the injury write.
            returnValue = 4;
        }
        return returnValue;
    }

    /**
     * Offers a whole-number column from 0 to 10 and a second column of 0 or 5, covering the
     * 0.0-10.5 serving range. The field's current text is preselected, and an empty field starts
     * at "0.0".
     */
    private void openServingPicker(EditText servingField) {

        String[] MAJOR = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] MINOR = new String[]{"0", "5"};
        String selectedValue = "0.0";
        if (!servingField.getText().toString().equals("")) {
            selectedValue = servingField.getText().toString();
        }

        new CustomServingPicker(this, null, selectedValue, MAJOR, MINOR, (selectedDisplayValue, selectedMajorPosition, selectedMinorPosition) -> {
            servingField.setText(selectedDisplayValue);
            // The field stays non-focusable after a pick, so the next tap opens the picker again
            // instead of the keyboard.
            servingField.setFocusable(false);

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics library sees when this screen
        // starts and stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * A successful pick replaces the shared calendar with the returned one, so the diary entry and
     * weight writes use the chosen time. selectedHour and selectedMinute are not updated here, and
     * failure changes nothing.
     */
    private void openTimePicker(int mHour,int mMinute){

        new CustomTimePickerDialog(this,calendar, mHour, mMinute, new CustomTimePickerDialog.TimeChooserCallBackListener() {
            @Override
            public void success(Calendar calendarDateTime) {

                calendar = calendarDateTime;
                tvTime.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "hh:mm aa"));
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Looks for a "position" + n child under achievements/achieved, for example "position7" for n
     * = 7. A missing child counts as one more pending pop-up. With no user snapshot it returns
     * false and counts nothing.
     */
    private boolean checkAchievementAdded(int position){
        boolean isAchievementAdded = false;
        if(userDataSnapShot!=null){
            isAchievementAdded = userDataSnapShot.child("achievements").child("achieved").hasChild("position" + position);
            if(!isAchievementAdded){
                popUpCount++;
                Debug.trace("PopUpCount",String.valueOf(popUpCount));
            }
        }
        return isAchievementAdded;
    }

    /**
     * Used for event dialogs, which are counted unconditionally, unlike achievements, which are
     * counted only when not yet earned.
     */
    private void addEventPopUpCount(){
        popUpCount++;
        Debug.trace("PopUpCount",String.valueOf(popUpCount));
    }
    /**
     * Always lowers the count, but closes the screen only when asked and the count reaches zero.
     * For example, two new achievements raise it to 2; the first callback leaves 1 open and the
     * second reaches 0 and closes.
     */
    private void removePopUpCountAndExiActivity(boolean isRemovePopUpCount){
        popUpCount--;
        Debug.trace("PopUpCount",String.valueOf(popUpCount));

        if(isRemovePopUpCount && popUpCount==0){
            exitActivityWithAnimation();
        }
    }
}
