/*
 * Lets the user record a number of vegetable servings for the currently selected date and stores
 * it in Firebase under that user's diary history. onCreate binds the views, builds the action bar
 * with the date, starts a live read of the vegetable banner image, and creates a local receiver
 * that onResume registers for "dateChange" and onPause unregisters. The servings field is filled
 * only through a picker. The Done handler checks the input, pushes a history entry, raises an
 * in-app counter and may award an achievement before leaving the screen. The calendar, userBean,
 * userDataSnapShot and mDatabase it reads are BaseActivity fields, not declared here.
 */
package com.fenmelin.vegetables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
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
import com.fenmelin.bean.MacronutrientsBean;
import com.fenmelin.component.CustomServingPicker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.InputFilterMinMax;
import com.fenmelin.utils.Utils;

import java.util.HashMap;

public class VegetablesActivity extends BaseActivity{

    /**
     * Taken from the inflated custom action bar in initializeActionBar rather than bound by
     * ButterKnife, because it is not part of the content layout; the receiver and onResume both
     * write the date into it.
     */
    private TextView tvDate;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so date changes are
     * only heard while this screen is in the foreground.
     */
    private BroadcastReceiver myLocalBroadcastManager;
    /**
     * Fetched from the application in onCreate; onResume sends one screen view hit with it each
     * time the screen returns.
     */
    private Tracker mTracker;

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so no method may touch them
     * before that.
     */
    @BindView(R.id.btnServings)Button btnServings;
    @BindView(R.id.btnGrams)Button btnGrams;
    @BindView(R.id.tvTilt)TextView tvTilt;
    @BindView(R.id.etServings)EditText etServings;
    @BindView(R.id.ivImage)ImageView ivImage;
    @BindView(R.id.tvServingsCal)TextView tvServingsCal;


    /**
     * onCreate method is used to initialization of all views and variables
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vegetables);
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Binding must follow setContentView, because the lookup searches the window's decor view
        // and fails for views that are not yet inflated.
        ButterKnife.bind(VegetablesActivity.this);
        initializeActionBar();
        // Loads nothing unless both mDatabase and userBean are already set when onCreate runs.
        getVegetablesImageValuesFormFirebase();
        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");
                // Intents without a "data" extra are ignored; true means the chosen date can be
                // shown, false keeps the old date and shows an alert.
                if(intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false) ) {
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        // Rerunning the setup recomputes the servings target for the new calendar
                        // date.
                        initializeViewController();

                    } else {
                        showAlertDialog(VegetablesActivity.this,"you have not completed day for selected date", false, null);
                    }
                }
            }
        };
        // The tutorial dialog is shown only when the user snapshot has already been loaded.
        if(userDataSnapShot != null) {
            showTutorialDialog();
        }

    }

    /**
     * onResume() is used to register the date change receiver and calling other initialization method
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Add Vegetables");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Runs the full setup on every resume so the target and input filter reflect the current
        // date and user settings after returning from other screens.
        initializeViewController();
        // Guards against tvDate not having been set by initializeActionBar.
        if(tvDate != null) {
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        }
        // Paired with the unregister in onPause; registering in onCreate instead would leave the
        // receiver registered twice after a pause and resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(myLocalBroadcastManager, new IntentFilter("dateChange"));;
    }

    /**
     * onPause() use to unregister receiver
     */
    @Override protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);
    }


    /***
     * initializeViewController() is used to declare and initialize initial data
     */
    private void initializeViewController() {

        // Looked up by id rather than bound, and recolored each time the setup runs.
        ImageButton ibCompleteDay = (ImageButton) findViewById(R.id.ibCompleteDay);
        btnColorClickOnCompletedDay(ibCompleteDay);

        // Defaults to the daily calculation when neither userBean nor the snapshot is available.
        boolean isDailyAvgCalculation = true;

        // userBean takes priority; the snapshot's "nutritionneedisdaily" child is read only when
        // userBean is null.
        if(userBean != null) {
            isDailyAvgCalculation = userBean.isNutritionneedisdaily();
        } else {
            if(userDataSnapShot != null){
                isDailyAvgCalculation = userDataSnapShot.child("nutritionneedisdaily").getValue(Boolean.class);
            }
        }

        if(isDailyAvgCalculation) {
            // The daily target depends on the selected date, passed as an eight-digit year, month
            // and day key; the average target below ignores the date.
            String date = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
            Debug.trace("vegetables", "vegetablesNeedsDaily ::" + DailyCalculationUtil.dailyVegetableNeeds(date, userBean));
            tvServingsCal.setText(String.format("%d SERVINGS", DailyCalculationUtil.dailyVegetableNeeds(date, userBean)));
        } else {
            Debug.trace("vegetables", "vegetablesNeedsAverage ::" + AverageCalculationUtil.dailyVegetableNeeds(userBean));
            tvServingsCal.setText(String.format("%d SERVINGS", AverageCalculationUtil.dailyVegetableNeeds(userBean)));
        }

        tvTilt.setBackgroundColor(getResources().getColor(R.color.colorElectricLime));
        tvTilt.setText("1 SERVING " + "\u2248");
        btnGrams.setVisibility(View.GONE);
        // The 0.0 to 10.5 bound matches the picker's largest value: whole part 10 plus decimal 5
        // gives 10.5.
        etServings.setFilters(new InputFilter[]{ new InputFilterMinMax("0.0", "10.5")});
        final LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels, 80 on each side, and the new params replace any the button
        // had from the layout.
        LLParams.setMargins(80,0,80,0); btnServings.setLayoutParams(LLParams);
        btnServings.setBackgroundColor(getResources().getColor(R.color.colorElectricLime));
        // Making the field unfocusable keeps the keyboard from opening, so a tap reaches the click
        // listener and opens the picker instead.
        etServings.setFocusableInTouchMode(false);
        etServings.setFocusable(false);
        etServings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                openServingPicker();
            }
        });
    }

    /***
     * initializeActionBar() method sets up the custom action bar with the current date
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        // Inflated with no parent, so its size comes from the MATCH_PARENT by WRAP_CONTENT params
        // given to setCustomView below.
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        ImageView ivCenter = (ImageView) viewGroup.findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = (ImageButton) viewGroup.findViewById(R.id.ibMenu);
        tvDate = (TextView) viewGroup.findViewById(R.id.tvDate);
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        ivCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.VISIBLE);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewGroup, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    /**
     * onClickDate() method is used to when user wants to change date.
     */
    public void onClickDate(View v){
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }

    /**
     * onBtnClickHome() method is used to Click on HomeButton.
     */
    @Override
    public void onBtnClickHome(View view) {
        exitActivityWithAnimation();
    }

    /**
     * onBtnClickAdd() method is used to Click on Done button
     */
    public void onBtnClickAdd(View view) {
        // Adding is checked in this order: the date must be at most two days back, the day must
        // not be completed, and the input must be a nonzero number. Only then is the network
        // checked.
        if(checkDateIsWithin2days()) {
            if(!userBean.isDayCompleted()) {

                // An empty field is rejected before any parsing, so the parseDouble calls below
                // only see text the picker wrote.
                if(!StringChecker.isValidString(StringChecker.getValidData(etServings))){
                    showAlertDialog(this, "Please enter vegetable servings", false, null);
                } else if (Double.parseDouble(etServings.getText().toString()) == 0) {
                    showAlertDialog(this, "Please enter valid value.", false, null);
                    etServings.setText("");
                    etServings.requestFocus();
                } else {
                    if (FirebaseConstant.isOnline(this)) {
                        showSpinner(this);
                        // Uses the selected calendar time, not the current clock, so the entry is
                        // filed under the chosen day.
                        long currenttime = calendar.getTimeInMillis();
                        DairyDetailHistoryBean historyBean = new DairyDetailHistoryBean();
                        historyBean.setVegservings(Double.parseDouble(StringChecker.getValidData(etServings)));
                        historyBean.setCurrenttime(currenttime);
                        String date = DateFormatConversion.TimestampToDateStrConversion(currenttime, "yyyyMMdd").toUpperCase();
                        // push().getKey() creates a unique child key locally without writing
                        // anything; the entry is then written under that key by the single
                        // updateChildren call below.
                        String vegDiaryKey = mDatabase.child("users").child(userBean.getUserKey()).child("history").child(date).child("diarydetails").push().getKey();
                        HashMap<String, Object> childVegetablesUpdates = new HashMap<>();
                        childVegetablesUpdates.put(vegDiaryKey, historyBean);
                        mDatabase.child("users").child(userBean.getUserKey()).child("history").child(date).child("diarydetails").updateChildren(childVegetablesUpdates)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        // Hidden on every completion; when the task did not
                                        // succeed nothing else happens and the user stays on the
                                        // screen.
                                        hideSpinner();
                                        if (task.isSuccessful()) {
                                            // The old count comes from the cached snapshot, with a
                                            // missing value treated as 0, and is parsed through
                                            // its string form. Example: a stored 19 becomes 20,
                                            // which selects the second milestone.
                                            long counter = userDataSnapShot.child("InAppCounter").child("Vegetable").getValue() == null ? 0 : Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("Vegetable").getValue()));
                                            counter = counter + 1;
                                            // The new count is written without waiting for the
                                            // result, so leaving the screen does not depend on
                                            // this write.
                                            FirebaseDatabase.getInstance().getReference().child("users").child(userBean.getUserKey()).child("InAppCounter").child("Vegetable").setValue(counter);

                                            // Milestones 1, 20, 50, 100 and 1000 each call
                                            // addAchievement with their own id, and the screen
                                            // closes only in its completion callback; any other
                                            // count closes at once.
                                            if (counter == 1) {
                                                Utils.addAchievement(VegetablesActivity.this, 2, userBean, new Utils.OnAchievementCompletion() {
                                                    @Override
                                                    public void onCompleted() {
                                                        exitActivityWithAnimation();
                                                    }
                                                });
                                            } else if (counter == 20) {
                                                Utils.addAchievement(VegetablesActivity.this, 29, userBean, new Utils.OnAchievementCompletion() {
                                                    @Override
                                                    public void onCompleted() {
                                                        exitActivityWithAnimation();
                                                    }
                                                });
                                            } else if (counter == 50) {
                                                Utils.addAchievement(VegetablesActivity.this, 30, userBean, new Utils.OnAchievementCompletion() {
                                                    @Override
                                                    public void onCompleted() {
                                                        exitActivityWithAnimation();
                                                    }
                                                });
                                            } else if (counter == 100) {
                                                Utils.addAchievement(VegetablesActivity.this, 31, userBean, new Utils.OnAchievementCompletion() {
                                                    @Override
                                                    public void onCompleted() {
                                                        exitActivityWithAnimation();
                                                    }
                                                });
                                            } else if (counter == 1000) {
                                                Utils.addAchievement(VegetablesActivity.this, 32, userBean, new Utils.OnAchievementCompletion() {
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
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // On failure only the spinner is hidden; no message is shown and
                                // the entered value stays in place.
                                hideSpinner();
                            }
                        });
                    } else {
                        showAlertDialog(this, getString(R.string.alert_network), false, null);
                    }
                }
            } else {
                showAlertDialog(this, getString(R.string.alert_must_uncomplete_your_day), false, null);
            }
        }else{
            showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }
    }



    /***
     * openServingPicker() method is used to choose the number of servings
     */
    private void openServingPicker(){
        // Whole servings 0 to 10 combined with a half step 0 or 5 limit choices to 0.0 through
        // 10.5 in 0.5 steps.
        final String[] servingsWholeNum = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        final String[] servingsDecimal = {"0", "5"};

        // An empty field opens the picker at "0.0"; otherwise the picker starts at the value
        // already entered.
        String str = "0.0";
        if(!etServings.getText().toString().equals("")){
            str = etServings.getText().toString();
        }

        new CustomServingPicker(this, null, str, servingsWholeNum, servingsDecimal, new CustomServingPicker.CustomServingPickerListener() {
            @Override
            public void OnSelection(String servingStr, int firstIndex, int secondIndex) {
                // The picked string becomes the field text that onBtnClickAdd parses, and the
                // field stays unfocusable.
                etServings.setText(servingStr);
                etServings.setFocusable(false);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees this activity's visible
        // period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /***
     * @getVegetablesImageValuesFormFirebase method is used for get Vegetables image from Firebase database
     **/
    private void getVegetablesImageValuesFormFirebase() {
        if (mDatabase != null && userBean != null) {
            // Each data change rebuilds the banner, so an image change in the database resizes
            // ivImage while the screen is open.
            listenUntilDestroyed(mDatabase.child("macronutrients").child("vegetable"), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    MacronutrientsBean macronutrientsBean = new MacronutrientsBean();
                    // The stored image name is appended to a fixed base address to form the full
                    // image location.
                    macronutrientsBean.setImage("https://images.example/public/img/" + dataSnapshot.child("image").getValue());
                    // Height and width are converted through toString, so values stored as numbers
                    // or as numeric strings both parse.
                    macronutrientsBean.setHeight(Integer.parseInt(dataSnapshot.child("height").getValue().toString()));
                    macronutrientsBean.setWidth(Integer.parseInt(dataSnapshot.child("width").getValue().toString()));
                    setBannerHeighWidthDynamically(VegetablesActivity.this, macronutrientsBean, ivImage);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

}
