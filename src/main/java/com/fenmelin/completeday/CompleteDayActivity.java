/*
 * Lets the user mark the selected date's day as complete, or undo that. It also keeps per-user
 * counters and training history in the Firebase realtime database. Yes runs a chain of steps: it
 * checks connectivity, the edit window and the user state, writes the completion flag and a
 * profile snapshot under users/<key>/history/<yyyyMMdd>/completeday, and updates
 * InAppCounter/CompleteDay with milestone dialogs or achievements. It then records the training
 * rate for that date and restarts at the dashboard. Back clears the flag and decrements the
 * counter. The selected date comes from the shared calendar field, and a local "dateChange"
 * broadcast receiver is active between onResume and onPause.
 */
package com.fenmelin.completeday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.CalendarUtils;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CompleteDayActivity extends BaseActivity {
    /**
     * Bound to R.id.tvDate in the content layout. It is separate from the tvDate field below,
     * which is found inside the custom action bar view.
     */
    @BindView(R.id.tvDate)
    TextView tvCurrentDate;

    @BindView(R.id.tvLine)
    TextView tvLine;

    /**
     * Obtained in onCreate and used in onResume to report a screen view.
     */
    private Tracker mTracker;

    // Action Bars
    private TextView tvDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_day);
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        // Binding must follow setContentView. initializeActionBar must run before any broadcast
        // arrives, because the receiver writes to the action bar's tvDate.
        ButterKnife.bind(this);
        initializeActionBar();

        // The long format gives the full month name, a two-digit day and a four-digit year for the
        // currently selected calendar date.
        tvCurrentDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "MMMM dd, yyyy"));

        // Html.fromHtml renders the word ALL bold and underlined.
        tvLine.setText(Html.fromHtml("Have you entered <b><u>ALL</u></b> food, training and activity for the day ?"));

    }

    /**
     * Takes a View so it can act as a click handler. It only opens the app's calendar picker,
     * which also shows completed days.
     */
    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }


    /**
     * Receives "dateChange" local broadcasts. A "data" extra of true means the selected date is
     * completed, so the action bar date is set to the long format in upper case. A value of false
     * shows an alert. Broadcasts without the extra are ignored.
     */
    private BroadcastReceiver myLocalBroadcastManager = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debug.trace("DevLog", "Broadcast Receivce");

            if (intent.hasExtra("data")) {

                // true - complete, false - uncomplete
                if (intent.getBooleanExtra("data", false)) {
                    // Reads the shared calendar, so it relies on that field already holding the
                    // newly chosen date.
                    tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "MMMM dd, yyyy").toUpperCase());

                    // The old receiver is unregistered here and the new one registered in its
                    // place, so onPause unregisters the receiver that is actually registered.
                    LocalBroadcastManager.getInstance(CompleteDayActivity.this).unregisterReceiver(this);
                    // The replacement receiver differs from the first only in that it also
                    // recolours the complete-day button. It never swaps itself out, so every later
                    // true broadcast takes this path.
                    myLocalBroadcastManager = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Debug.trace("DevLog", "Broadcast Receivce");

                            if (intent.hasExtra("data")) {

                                // true - complete, false - uncomplete
                                if (intent.getBooleanExtra("data", false)) {
                                    tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "MMMM dd, yyyy").toUpperCase());
                                    // Updates the button's look for the newly selected date.
                                    btnColorClickOnCompletedDay((ImageButton) findViewById(R.id.ibCompleteDay));
                                } else {
                                    showAlertDialog(CompleteDayActivity.this, "you have not completed day for selected date", false, null);
                                }
                            }
                        }
                    };
                    LocalBroadcastManager.getInstance(CompleteDayActivity.this).registerReceiver(
                            myLocalBroadcastManager, new IntentFilter("dateChange"));
                } else {
                    showAlertDialog(CompleteDayActivity.this, "you have not completed day for selected date", false, null);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set before the hit is built and sent, so the hit is reported under
        // this screen.
        mTracker.setScreenName("Complete Day");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Called on every resume, so the button state reflects any change made while the activity
        // was away.
        btnColorClickOnCompletedDay((ImageButton) findViewById(R.id.ibCompleteDay));

        // Paired with the unregister call in onPause, so broadcasts sent while this screen is
        // paused are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                myLocalBroadcastManager, new IntentFilter("dateChange"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters whichever receiver the field holds now, which is the replacement once the
        // swap has happened.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);
    }

    /**
     * Overrides the inherited handler with an empty body, so that button does nothing on this
     * screen.
     */
    @Override
    public void onBtnClickCompletedDay(View view) {

    }

    /**
     * Initialize Action Bar
     */
    private void initializeActionBar() {
        // Replaces the standard title with a custom layout that shows a centre image, a menu
        // button and the date.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent; it gets its layout params from the setCustomView call at the
        // end.
        ViewGroup actionBarLayout = (ViewGroup) inflater.inflate(R.layout.view_action_bar, null);

        ImageView tvTitleCenter = (ImageView) actionBarLayout.findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = (ImageButton) actionBarLayout.findViewById(R.id.ibMenu);
        // Kept in a field so the broadcast receiver can later rewrite the date text.
        tvDate = (TextView) actionBarLayout.findViewById(R.id.tvDate);

        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.VISIBLE);

        // The short format shows the abbreviated weekday, the abbreviated month and the day. The
        // receiver may later replace it with the long upper-case format.
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd"));

        // Home and title display are turned off so that only the custom view remains visible.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }


    /**
     * The checks run in this order: online, date within the edit window, userBean loaded, day not
     * already completed. Any failed check shows an alert and writes nothing.
     */
    public void onBtnClickYes(View view) {
        if (!FirebaseConstant.isOnline(this)) {
            showAlertDialog(this, getString(R.string.alert_network), false, null);
            return;
        }

        // checkDateIsWithin2days comes from the base class; dates outside the window get the
        // "cannot edit past days" alert.
        if (checkDateIsWithin2days()) {
            // A missing userBean is reported with the network alert, since the write below needs
            // the user key and profile values.
            if (userBean == null) {
                showAlertDialog(this, getString(R.string.alert_network), false, null);
                return;
            }

            if (userBean.isDayCompleted()) {
                showAlertDialog(this, getString(R.string.str_you_have_already_completed_day), false, null);
                return;
            }

            // The spinner stays up through the whole async chain. It is hidden only on failure or
            // just before moving to the dashboard.
            showSpinner(this);

            // Written with updateChildren, so only the completeday, currenttime and userdata
            // children at the target node are replaced.
            HashMap hashMap = new HashMap<>();

            hashMap.put("completeday", true);
            // Stores the selected date's timestamp, not the time of the tap.
            hashMap.put("currenttime", calendar.getTimeInMillis());

            HashMap completeDayHashMap = new HashMap<>();

            /*
             * Save User Data when complete the day
             */
            completeDayHashMap.put("fname", userBean.getFname());
            completeDayHashMap.put("lname", userBean.getLname());
            completeDayHashMap.put("profile", userBean.getProfileImg());
            completeDayHashMap.put("birthday", userBean.getBod());
            completeDayHashMap.put("gender", userBean.getGender());
            completeDayHashMap.put("weight", userBean.getWeight());
            completeDayHashMap.put("height", userBean.getHeight());
            completeDayHashMap.put("body_fat", userBean.getBodyFat());
            completeDayHashMap.put("body_fat_type", userBean.getBodyFatType());
            completeDayHashMap.put("sports", userBean.getSports());
            completeDayHashMap.put("injury_val", userBean.getInjuryVal());
            completeDayHashMap.put("injury_type", userBean.getInjuryType());
            completeDayHashMap.put("crutches", userBean.getHasCrutches());
            completeDayHashMap.put("training", userBean.getTraining());
            completeDayHashMap.put("lifestyle", userBean.getLifestyle());
            // Always written as 1 here, whatever the profile holds.
            completeDayHashMap.put("isProfileCompleted", 1);
            completeDayHashMap.put("weight_in_kg", userBean.isWeightInKg());
            completeDayHashMap.put("height_in_inch", userBean.isHeightInInch());
            completeDayHashMap.put("weight_change_type", userBean.getWeightChangeType());
            completeDayHashMap.put("weight_change_goal", userBean.getWeightChangeGoal());
            completeDayHashMap.put("targeted_weight", userBean.getTargetWeight());
            completeDayHashMap.put("originalheight", userBean.getOriginalHeightBean());
            completeDayHashMap.put("originalweight", userBean.getOriginalWeightBean());
            completeDayHashMap.put("nutritionneedisdaily", userBean.isNutritionneedisdaily());
            completeDayHashMap.put("proteingkg", userBean.getProteingkg());
            completeDayHashMap.put("carbsgkg", userBean.getCarbsgkg());
            completeDayHashMap.put("weightChangeGoalUpdated", userBean.getWeightChangeGoalUpdated());


            // Gives an eight-digit year-month-day string. toUpperCase does not change digits, and
            // the same key is built again at date_Key below.
            String str_Date = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

            // In daily mode both calorie figures are computed for the given date. Otherwise
            // tracked calories use the date and maintenance needs use only the profile.
            if (userBean.isNutritionneedisdaily()) {
                completeDayHashMap.put("trackeddailycalories", DailyCalculationUtil.trackedDailyCalories(str_Date));
                completeDayHashMap.put("dailymaintenanceneeds", DailyCalculationUtil.calorieNeedsforMaintenance(str_Date));
            } else {
                completeDayHashMap.put("trackeddailycalories", AverageCalculationUtil.trackedDailyCalories(str_Date));
                completeDayHashMap.put("dailymaintenanceneeds", AverageCalculationUtil.calorieNeedsforMaintenance(userBean));
            }
            hashMap.put("userdata", completeDayHashMap);

            String date_Key = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

            mDatabase.child("users")
                    .child(userBean.getUserKey())
                    .child("history").child(date_Key)
                    .child("completeday")
                    .updateChildren(hashMap).addOnCompleteListener(aVoid -> {
                if (aVoid.isSuccessful()) {
                    // Cancels notification id 1 once the day is completed. Setting the flag
                    // locally blocks a second Yes tap.
                    Utils.cancelPushNotification(CompleteDayActivity.this, 1);
                    userBean.setDayCompleted(true);
                    // The date key is passed on so the training-history step uses the same date.
                    proceedEventBase(date_Key);
                } else {
                    hideSpinner();

                    // Error
                    showAlertDialog(CompleteDayActivity.this, getString(R.string.alert_network), false, null);
                }

            }).addOnFailureListener(e -> {
                hideSpinner();

                // Error
                showAlertDialog(CompleteDayActivity.this, getString(R.string.alert_network), false, null);
            });
        } else {
            showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }
    }

    /**
     * Reads the completion counter from userDataSnapShot. If the counter is missing, this is the
     * first completion: the counter is set to 1, a dialog is shown, and achievement 5 is added.
     * Otherwise the counter is incremented and written back. Counts 2 to 7 show a dialog, and
     * count 5 also adds achievement 14. Counts 9, 20, 50, 100 and 500 add an achievement with no
     * dialog. Any other count goes straight to the training step. For example, a stored 4 becomes
     * 5, which shows the fifth dialog and then achievement 14.
     */
    private void proceedEventBase(String date_key) {
        if (userDataSnapShot.child("InAppCounter").child("CompleteDay").getValue() == null) {
            // Writes through the snapshot's own reference instead of building the path from
            // mDatabase as the else branch does.
            userDataSnapShot.child("InAppCounter").child("CompleteDay").getRef().setValue(1);

            showEventBaseDialog(CompleteDayActivity.this, getString(R.string.str_complete_day_first_entry_header), getString(R.string.str_complete_day_first_entry_msg), R.drawable.ic_complete_day_entry_1,
                    dialog -> {
                        dialog.dismiss();
                        Utils.addAchievement(CompleteDayActivity.this, 5, userBean, () -> proceedCheckTrainingOrStorePreviousTraining(date_key));
                    });
        } else {
            // The stored value is parsed from its string form; a stored 7 becomes 8 and falls to
            // the final else.
            long completeDayCount = Long.parseLong(userDataSnapShot.child("InAppCounter").child("CompleteDay").getValue().toString());
            completeDayCount++;

            // The write is not awaited; the dialogs and the training step go ahead whether or not
            // it succeeds.
            mDatabase.child("users").child(userBean.getUserKey()).child("InAppCounter").child("CompleteDay").setValue(completeDayCount);

            if (completeDayCount == 2) {
                showEventBaseDialog(CompleteDayActivity.this, getString(R.string.str_complete_day_second_entry_header), getString(R.string.str_complete_day_second_entry_msg), R.drawable.ic_complete_day_entry_2,
                        dialog -> {
                            dialog.dismiss();
                            proceedCheckTrainingOrStorePreviousTraining(date_key);

                        });
            } else if (completeDayCount == 3) {
                showEventBaseDialog(CompleteDayActivity.this, getString(R.string.str_complete_day_third_entry_header), getString(R.string.str_complete_day_third_entry_msg), R.drawable.ic_complete_day_entry_3,
                        dialog -> {
                            dialog.dismiss();
                            proceedCheckTrainingOrStorePreviousTraining(date_key);
                        });
            } else if (completeDayCount == 4) {
                showEventBaseDialog(CompleteDayActivity.this, getString(R.string.str_complete_day_four_entry_header), getString(R.string.str_complete_day_four_entry_msg), R.drawable.ic_complete_day_entry_4,
                        dialog -> {
                            dialog.dismiss();
                            proceedCheckTrainingOrStorePreviousTraining(date_key);
                        });
            } else if (completeDayCount == 5) {
                showEventBaseDialog(CompleteDayActivity.this, getString(R.string.str_complete_day_five_entry_header), getString(R.string.str_complete_day_five_entry_msg), R.drawable.ic_complete_day_entry_5,
                        dialog -> {
                            dialog.dismiss();
                            Utils.addAchievement(CompleteDayActivity.this, 14, userBean, () -> proceedCheckTrainingOrStorePreviousTraining(date_key));
                        });
            } else if (completeDayCount == 6) {
                showEventBaseDialog(CompleteDayActivity.this, getString(R.string.str_complete_day_six_entry_header), getString(R.string.str_complete_day_six_entry_msg), R.drawable.ic_complete_day_entry_6,
                        dialog -> {
                            dialog.dismiss();
                            proceedCheckTrainingOrStorePreviousTraining(date_key);
                        });
            } else if (completeDayCount == 7) {
                showEventBaseDialog(CompleteDayActivity.this, getString(R.string.str_complete_day_seven_entry_header), getString(R.string.str_complete_day_seven_entry_msg), R.drawable.ic_complete_day_entry_7,
                        dialog -> {
                            dialog.dismiss();
                            proceedCheckTrainingOrStorePreviousTraining(date_key);
                        });
            } else if (completeDayCount == 9) {
                // From here on, milestones add an achievement without a dialog; the callback
                // continues the chain once the achievement is handled.
                Utils.addAchievement(CompleteDayActivity.this, 15, userBean, () -> proceedCheckTrainingOrStorePreviousTraining(date_key));
            } else if (completeDayCount == 20) {
                Utils.addAchievement(CompleteDayActivity.this, 26, userBean, () -> proceedCheckTrainingOrStorePreviousTraining(date_key));
            } else if (completeDayCount == 50) {
                Utils.addAchievement(CompleteDayActivity.this, 27, userBean, () -> proceedCheckTrainingOrStorePreviousTraining(date_key));
            } else if (completeDayCount == 100) {
                Utils.addAchievement(CompleteDayActivity.this, 28, userBean, () -> proceedCheckTrainingOrStorePreviousTraining(date_key));
            } else if (completeDayCount == 500) {
                Utils.addAchievement(CompleteDayActivity.this, 52, userBean, () -> proceedCheckTrainingOrStorePreviousTraining(date_key));
            } else {
                proceedCheckTrainingOrStorePreviousTraining(date_key);
            }
        }
    }


    /**
     * If previoustraininghistory already has an entry for this date, that entry is checked against
     * the current profile. If the node is missing, empty, or lacks the date, a new entry is
     * seeded.
     */
    private void proceedCheckTrainingOrStorePreviousTraining(String date_key) {
        if (userDataSnapShot.hasChild("previoustraininghistory") && userDataSnapShot.child("previoustraininghistory").hasChildren()) {
            if (userDataSnapShot.child("previoustraininghistory").hasChild(date_key)) {
                checkTrainingRate();
            } else {
                storePreviousTrainingRateIntoFB();
            }
        } else {
            storePreviousTrainingRateIntoFB();
        }
    }

    /**
     * Rebuilds the date key from calendar instead of taking it as a parameter; it matches the
     * caller's key as long as calendar has not changed.
     */
    private void checkTrainingRate() {
        String date_key = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        // Example: stored currenttraining 1.2 and profile training 1.4 differ. The entry is
        // rewritten with currenttraining 1.4 and prevtraining 1.2. Equal values skip the write.
        double prevTrainingRate = Double.parseDouble(userDataSnapShot.child("previoustraininghistory").child(date_key).child("currenttraining").getValue().toString());
        if (prevTrainingRate != userBean.getTraining()) {

            Map<String, Object> updateMap = new HashMap<>();
            updateMap.put("currenttraining", userBean.getTraining());
            updateMap.put("prevtraining", prevTrainingRate);

            mDatabase.child("users")
                    .child(userBean.getUserKey())
                    .child("previoustraininghistory")
                    .child(date_key)
                    .updateChildren(updateMap)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            hideSpinner();
                            Intent intent = new Intent(CompleteDayActivity.this, DashboardActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so the
                            // dashboard becomes the only activity and Back cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
                        } else {
                            hideSpinner();
                            showAlertDialog(CompleteDayActivity.this, getString(R.string.alert_network), false, null);
                        }
                    })
                    .addOnFailureListener(e -> {
                        hideSpinner();
                        showAlertDialog(CompleteDayActivity.this, getString(R.string.alert_network), false, null);

                    });
        } else {
            // Nothing changed, so the code goes to the dashboard without writing.
            hideSpinner();
            Intent intent = new Intent(CompleteDayActivity.this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
        }
    }

    /**
     * Seeds today's training-history entry by copying both rates from the last child of
     * previoustraininghistory. When there is no history, both rates are 0.
     */
    private void storePreviousTrainingRateIntoFB() {
        double prevTraining = 0;
        double currenttraining = 0;

        if (userDataSnapShot != null && userDataSnapShot.hasChild("previoustraininghistory") && userDataSnapShot.child("previoustraininghistory").hasChildren()) {
            long childCount = userDataSnapShot.child("previoustraininghistory").getChildrenCount();

            // Take the values of the last entry
            int counter = 0;
            // The loop counts children until the counter equals childCount, which picks the final
            // child in iteration order. With 3 children it stops on the third.
            for (DataSnapshot data : userDataSnapShot.child("previoustraininghistory").getChildren()) {
                counter++;

                if (childCount == counter) {
                    prevTraining = Double.parseDouble(data.child("prevtraining").getValue().toString());
                    currenttraining = Double.parseDouble(data.child("currenttraining").getValue().toString());
                    break;
                }
            }
        }

        Map<String, Object> updateMap = new HashMap<>();
        // The copied values are written unchanged; the current profile training value is not used
        // here.
        updateMap.put("currenttraining", currenttraining);
        updateMap.put("prevtraining", prevTraining);
        String date_key = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

        mDatabase.child("users")
                .child(userBean.getUserKey())
                .child("previoustraininghistory")
                .child(date_key)
                .updateChildren(updateMap)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        hideSpinner();
                        Intent intent = new Intent(CompleteDayActivity.this, DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
                    } else {
                        hideSpinner();
                        showAlertDialog(CompleteDayActivity.this, getString(R.string.alert_network), false, null);
                    }
                })
                .addOnFailureListener(e -> {
                    hideSpinner();
                    showAlertDialog(CompleteDayActivity.this, getString(R.string.alert_network), false, null);

                });
    }

    /**
     * The reverse of Yes. It runs the same online, edit-window and userBean checks, but requires
     * the day to be already completed. It then sets the flag to false and decrements the counter.
     */
    @Override
    public void onBtnClickBack(View view) {
        if (!FirebaseConstant.isOnline(this)) {
            showAlertDialog(this, getString(R.string.alert_network), false, null);
            return;
        }

        if (checkDateIsWithin2days()) {

            // Same null check on userBean as in onBtnClickYes.
            if (userBean == null) {
                showAlertDialog(this, getString(R.string.alert_network), false, null);
                return;
            }

            if (!userBean.isDayCompleted()) {
                showAlertDialog(this, "You have not completed day.", false, null);
                return;
            }

            showSpinner(this);

            HashMap hashMap = new HashMap<>();

            // Only completeday and currenttime are replaced; the userdata snapshot written by Yes
            // stays in place.
            hashMap.put("completeday", false);
            hashMap.put("currenttime", calendar.getTimeInMillis());

            String date_Key = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

            mDatabase.child("users")
                    .child(userBean.getUserKey())
                    .child("history").child(date_Key)
                    .child("completeday")
                    .updateChildren(hashMap).addOnCompleteListener(aVoid -> {
                // Any exception in this block, such as a missing counter or missing
                // firstLoginDate, is printed and swallowed; navigation is then skipped.
                try {
                    if (aVoid.isSuccessful()) {
                        // The yyyyMMdd first-login key is parsed twice. Notification id 1 is
                        // rescheduled only if that date is today and the time
                        // CalendarUtils.addTime derives from it is still in the future.
                        String InApploginDateKey = userDataSnapShot.child("InAppCounter").child("firstLoginDate").getValue().toString();
                        if (CalendarUtils.isToday(CalendarUtils.dateToCalendar(DateFormatConversion.stringToDateConversion(InApploginDateKey, "yyyyMMdd")))) {
                            if (CalendarUtils.isFutureTime(CalendarUtils.addTime(DateFormatConversion.stringToDateConversion(InApploginDateKey, "yyyyMMdd"), 0, 20, 0, 0, 0))) {
                                Utils.cancelPushNotification(CompleteDayActivity.this, 1);
                                Utils.setPushNotification(CompleteDayActivity.this, 1);
                            }
                        }
                        // Clearing the local flag lets Yes be used again for this date.
                        userBean.setDayCompleted(false);

                        hideSpinner();
                        // The counter read comes from the loaded snapshot. A stored 5 is written
                        // back as 4, and the write is not awaited.
                        long completeDayCount = Long.parseLong(userDataSnapShot.child("InAppCounter").child("CompleteDay").getValue().toString());
                        completeDayCount--;

                        mDatabase.child("users").child(userBean.getUserKey()).child("InAppCounter").child("CompleteDay").setValue(completeDayCount);

                        Intent intent = new Intent(CompleteDayActivity.this, DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }).addOnFailureListener(e -> {
                // Failure path: hide the spinner and show the network alert, leaving the local
                // state unchanged.
                hideSpinner();
                showAlertDialog(CompleteDayActivity.this, getString(R.string.alert_network), false, null);
            });
        } else {
            showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with reportActivityStop in onStop so the analytics library sees this activity's
        // visible lifetime.
        GoogleAnalytics.getInstance(CompleteDayActivity.this).reportActivityStart(CompleteDayActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(CompleteDayActivity.this).reportActivityStop(CompleteDayActivity.this);
    }
}
