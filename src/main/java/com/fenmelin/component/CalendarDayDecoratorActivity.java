/*
 * Displays a month calendar and, when a day is picked, sends the user on to the dashboard and
 * rebuilds the shared userBean for that day from userDataSnapShot. Today's values come from
 * filledLatestDataIntoUserbean. A past day with a stored history/<dateKey>/completeday/userdata
 * record is restored from that record, the matching weighthistory entry and that day's training
 * exercises. A day with no history record is filled from the top-level profile fields, and a new
 * record holding those values is written back through mDatabase. Whenever the bean is rebuilt, a
 * "dateChange" intent follows, both as a global broadcast and through LocalBroadcastManager, so
 * listeners can reload.
 */
package com.fenmelin.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.OriginalHeightBean;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.bean.TrainingBean;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.utils.CalendarListener;
import com.fenmelin.utils.CustomCalendarView;
import com.fenmelin.utils.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class is used for uploading the previous data on calendar date click
 *
 */

public class CalendarDayDecoratorActivity extends BaseActivity {

    /**
     * Written only in onRestart, from the shared calendar rather than from the grid.
     */
    private TextView selectedDateTv;
    /**
     * Month grid whose listener drives all of the date-loading work.
     */
    private CustomCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_decorator);
        selectedDateTv = (TextView) findViewById(R.id.selected_date);

        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);

        // This local value shadows the shared calendar field and is only used to seed the grid
        // with the present time.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Weeks start on Sunday and days of neighbouring months are hidden; both settings are
        // applied before the refresh below.
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.refreshCalendar(calendar);

        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                // Order matters here: the date-changed flag is set and dashboard navigation is
                // started before the bean is rebuilt. The dashboard intent carries over this
                // activity's own isDashboard extra, which defaults to false.
                putDateChanged(true);
                exitActivityWithAnimation(new Intent(CalendarDayDecoratorActivity.this, DashboardActivity.class).putExtra("isDashboard", getIntent().getBooleanExtra("isDashboard", false)));
                // Any exception while rebuilding is caught and printed here, for example a missing
                // snapshot field whose getValue() is null or a value that fails to parse. Fields
                // set before the failure stay in userBean.
                try {
                    doAfterDateSelection(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Paging to another month needs no action; only a day selection reloads data.
            @Override
            public void onMonthChanged(Date date) {
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows the shared calendar as abbreviated weekday, month and day in capitals. After
        // doAfterDateSelection has stored a day in calendar, that day is what appears.
        selectedDateTv.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button closes the screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {

            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses one of three loads by comparing the picked day with now and checking what the
     * snapshot holds under history/<dateKey>/completeday. Every branch that loads data also stores
     * the picked day in the shared calendar.
     */
    public void doAfterDateSelection(Date date) {

        Calendar mcalendar = dateToCalendar(date);

        // Eight-digit year-month-day key shared by history, weighthistory and the database write
        // below; upper-casing leaves the digits unchanged.
        String dateKey = DateFormatConversion.TimestampToDateStrConversion(mcalendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        // Day difference between the picked day and the current moment; only a zero result is
        // treated as today.
        long diffDays = DateFormatConversion.getDateDifferenceInX(new Date(mcalendar.getTimeInMillis()), new Date(), DateFormatConversion.RemainingType.DAYS);
        // For today, the latest values are loaded by filledLatestDataIntoUserbean rather than from
        // history.
        if (diffDays == 0) {
            calendar = mcalendar;
            filledLatestDataIntoUserbean();
            // The same intent is sent globally and through LocalBroadcastManager so that receivers
            // registered with either mechanism see the change.
            sendBroadcast(new Intent("dateChange").putExtra("data", true));
            LocalBroadcastManager.getInstance(CalendarDayDecoratorActivity.this).sendBroadcast(new Intent("dateChange").putExtra("data", true));
        } else {

            // A past day counts as recorded when its completeday node has children. If that node
            // has children but no userdata child, neither branch below runs, and the bean,
            // calendar and listeners are left untouched.
            if (userDataSnapShot.child("history").child(dateKey).child("completeday").hasChildren()) {
                if (userDataSnapShot.child("history").child(dateKey).child("completeday").hasChild("userdata")) {
                    calendar = mcalendar;
                    Debug.trace("date", "date::" + calendar.getTime());
                    // The day's saved profile. Every field read through getValue().toString() must
                    // exist, while proteingkg, targeted_weight and originalheight fall back to 0
                    // or an empty bean.
                    DataSnapshot dataSnapshot = userDataSnapShot.child("history").child(dateKey).child("completeday").child("userdata");
                    // Birthday is parsed as a long and gender as an int; a non-numeric value
                    // throws NumberFormatException, which the catch in onDateSelected swallows.
                    userBean.setBod(Long.parseLong(dataSnapshot.child("birthday").getValue().toString()));
                    userBean.setGender(Integer.parseInt(dataSnapshot.child("gender").getValue().toString()));

                    // Weight comes from weighthistory for that day, not from userdata. With no
                    // entry, the bean keeps whatever weight it held before.
                    if (userDataSnapShot.hasChild("weighthistory") && userDataSnapShot.child("weighthistory").hasChild(dateKey)) {
                        DataSnapshot weightHistoryDS = userDataSnapShot.child("weighthistory").child(dateKey);
                        userBean.setWeight(Double.parseDouble(weightHistoryDS.child("weight").getValue().toString()));
                    }

                    userBean.setHeight(Double.parseDouble(dataSnapshot.child("height").getValue().toString()));
                    userBean.setBodyFat(Double.parseDouble(dataSnapshot.child("body_fat").getValue().toString()));
                    userBean.setBodyFatType(Integer.parseInt(dataSnapshot.child("body_fat_type").getValue().toString()));
                    userBean.setSports(dataSnapshot.child("sports").getValue().toString());
                    userBean.setInjuryType(Integer.parseInt(dataSnapshot.child("injury_type").getValue().toString()));
                    userBean.setInjuryVal(Double.parseDouble(dataSnapshot.child("injury_val").getValue().toString()));
                    userBean.setHasCrutches(Integer.parseInt(dataSnapshot.child("crutches").getValue().toString()));
                    userBean.setTraining(Double.parseDouble(dataSnapshot.child("training").getValue().toString()));
                    userBean.setLifestyle(Double.parseDouble(dataSnapshot.child("lifestyle").getValue().toString()));
                    userBean.setWeightInKg(Boolean.parseBoolean(dataSnapshot.child("weight_in_kg").getValue().toString()));
                    userBean.setHeightInInch(Boolean.parseBoolean(dataSnapshot.child("height_in_inch").getValue().toString()));
                    userBean.setWeightChangeType(Integer.parseInt(dataSnapshot.child("weight_change_type").getValue().toString()));
                    userBean.setWeightChangeGoal(Double.parseDouble(dataSnapshot.child("weight_change_goal").getValue().toString()));
                    userBean.setProteingkg(dataSnapshot.hasChild("proteingkg") ? Double.parseDouble(dataSnapshot.child("proteingkg").getValue().toString()) : 0);
                    userBean.setTargetWeight(dataSnapshot.hasChild("targeted_weight") ? Double.parseDouble(dataSnapshot.child("targeted_weight").getValue().toString()) : 0);
                    userBean.setWeightChangeGoalUpdated(Long.parseLong(dataSnapshot.child("weightChangeGoalUpdated").getValue().toString()));
                    // The snapshot maps originalheight straight onto OriginalHeightBean; without
                    // that child, an empty bean replaces the previous one.
                    OriginalHeightBean originalHeightBean = dataSnapshot.hasChild("originalheight") ? dataSnapshot.child("originalheight").getValue(OriginalHeightBean.class) : new OriginalHeightBean();
                    userBean.setOriginalHeightBean(originalHeightBean);

                    // The split weight parts are set only when the day has a weighthistory entry;
                    // otherwise the previous originalWeightBean stays.
                    if (userDataSnapShot.hasChild("weighthistory") && userDataSnapShot.child("weighthistory").hasChild(dateKey)) {
                        DataSnapshot weightHistoryDS = userDataSnapShot.child("weighthistory").child(dateKey);
                        OriginalWeightBean originalWeightBean = new OriginalWeightBean();
                        originalWeightBean.setPointofpound(Integer.parseInt(weightHistoryDS.child("pointofpound").getValue().toString()));
                        originalWeightBean.setPound(Integer.parseInt(weightHistoryDS.child("pound").getValue().toString()));
                        originalWeightBean.setKg(Integer.parseInt(weightHistoryDS.child("kg").getValue().toString()));
                        originalWeightBean.setPointofkg(Integer.parseInt(weightHistoryDS.child("pointofkg").getValue().toString()));
                        userBean.setOriginalWeightBean(originalWeightBean);
                    }

                    // Built fresh on each call, so exercises from an earlier picked day never
                    // carry over.
                    ArrayList<TrainingBean> trainingBeanArrayList = new ArrayList<>();
                    TrainingBean trainingBean;

                    if (userDataSnapShot.hasChild("history")) {
                        if (userDataSnapShot.child("history").hasChildren()) {

                            // Scans the history keys until one equals dateKey, and the break below
                            // ends the scan at that match.
                            for (DataSnapshot ds : userDataSnapShot.child("history").getChildren()) {
                                if (ds.getKey().equals(dateKey)) {
                                    // A matching day with no trainingexercise children contributes
                                    // an empty list.
                                    if (ds.hasChild("trainingexercise") && ds.child("trainingexercise").hasChildren()) {
                                        for (DataSnapshot training_ds : ds.child("trainingexercise").getChildren()) {

                                            trainingBean = new TrainingBean();
                                            trainingBean.setKey(training_ds.getKey());
                                            trainingBean.setDateKey(dateKey);
                                            // All six exercise fields must be present. The stored
                                            // keys exerxisetime, howdidyoufeel and currenttime
                                            // feed total time, smiley rate and timestamp.
                                            trainingBean.setTotalExTime(Integer.parseInt(training_ds.child("exerxisetime").getValue().toString()));
                                            trainingBean.setSmileyRate(Integer.parseInt(training_ds.child("howdidyoufeel").getValue().toString()));
                                            trainingBean.setIntensity(Integer.parseInt(training_ds.child("intensity").getValue().toString()));
                                            trainingBean.setTimestamp(Long.parseLong(training_ds.child("currenttime").getValue().toString()));
                                            trainingBean.setLifestyle(Double.parseDouble(training_ds.child("lifestyle").getValue().toString()));
                                            trainingBean.setTraining(Double.parseDouble(training_ds.child("training").getValue().toString()));

                                            trainingBeanArrayList.add(trainingBean);

                                        }
                                    }
                                    // The completion flag is read from completeday/completeday; a
                                    // null value or any exception gives false.
                                    try {
                                        if (ds.hasChild("completeday") && ds.child("completeday").hasChildren()) {
                                            if (ds.child("completeday").child("completeday").getValue() != null)
                                                userBean.setDayCompleted(Boolean.parseBoolean(ds.child("completeday").child("completeday").getValue().toString()));
                                            else
                                                userBean.setDayCompleted(false);
                                        }
                                    } catch (Exception e) {
                                        userBean.setDayCompleted(false);
                                    }

                                    userBean.setTrainingBeanArrayList(new ArrayList<TrainingBean>());
                                    // The bean always ends up with this call's list, which is
                                    // empty when the day has no exercises.
                                    userBean.setTrainingBeanArrayList(trainingBeanArrayList);
                                    break;

                                }
                            }

                        }
                    }

                    // filledPreviousDataIntoUserbean runs only after all history fields are
                    // copied, and then both broadcasts announce the change.
                    filledPreviousDataIntoUserbean();
                    sendBroadcast(new Intent("dateChange").putExtra("data", true));
                    LocalBroadcastManager.getInstance(CalendarDayDecoratorActivity.this).sendBroadcast(new Intent("dateChange").putExtra("data", true));
                }
            } else {

                // No history record for the day, so the day starts with no exercises and not
                // completed, and profile values come from the top level of the user snapshot
                // instead of from history.
                calendar = mcalendar;
                userBean.setTrainingBeanArrayList(new ArrayList<TrainingBean>());
                userBean.setDayCompleted(false);
                Debug.trace("date", "date::" + calendar.getTime());
                // Unlike the stored-record path, weightChangeGoalUpdated is not read here, so the
                // value written below is whatever the bean already held.
                userBean.setBod(Long.parseLong(userDataSnapShot.child("birthday").getValue().toString()));
                userBean.setGender(Integer.parseInt(userDataSnapShot.child("gender").getValue().toString()));

                if (userDataSnapShot.hasChild("weighthistory") && userDataSnapShot.child("weighthistory").hasChild(dateKey)) {
                    DataSnapshot weightHistoryDS = userDataSnapShot.child("weighthistory").child(dateKey);
                    userBean.setWeight(Double.parseDouble(weightHistoryDS.child("weight").getValue().toString()));
                }

                userBean.setHeight(Double.parseDouble(userDataSnapShot.child("height").getValue().toString()));
                userBean.setBodyFat(Double.parseDouble(userDataSnapShot.child("body_fat").getValue().toString()));
                userBean.setBodyFatType(Integer.parseInt(userDataSnapShot.child("body_fat_type").getValue().toString()));
                userBean.setSports(userDataSnapShot.child("sports").getValue().toString());
                userBean.setInjuryType(Integer.parseInt(userDataSnapShot.child("injury_type").getValue().toString()));
                userBean.setInjuryVal(Double.parseDouble(userDataSnapShot.child("injury_val").getValue().toString()));
                userBean.setHasCrutches(Integer.parseInt(userDataSnapShot.child("crutches").getValue().toString()));
                userBean.setTraining(Double.parseDouble(userDataSnapShot.child("training").getValue().toString()));
                userBean.setLifestyle(Double.parseDouble(userDataSnapShot.child("lifestyle").getValue().toString()));
                userBean.setWeightInKg(Boolean.parseBoolean(userDataSnapShot.child("weight_in_kg").getValue().toString()));
                userBean.setHeightInInch(Boolean.parseBoolean(userDataSnapShot.child("height_in_inch").getValue().toString()));
                userBean.setWeightChangeType(Integer.parseInt(userDataSnapShot.child("weight_change_type").getValue().toString()));
                userBean.setProteingkg(userDataSnapShot.hasChild("proteingkg") ? Double.parseDouble(userDataSnapShot.child("proteingkg").getValue().toString()) : 0);
                userBean.setWeightChangeGoal(Double.parseDouble(userDataSnapShot.child("weight_change_goal").getValue().toString()));
                userBean.setTargetWeight(userDataSnapShot.hasChild("targeted_weight") ? Double.parseDouble(userDataSnapShot.child("targeted_weight").getValue().toString()) : 0);
                OriginalHeightBean originalHeightBean = userDataSnapShot.hasChild("originalheight") ? userDataSnapShot.child("originalheight").getValue(OriginalHeightBean.class) : new OriginalHeightBean();
                userBean.setOriginalHeightBean(originalHeightBean);

                if (userDataSnapShot.hasChild("weighthistory") && userDataSnapShot.child("weighthistory").hasChild(dateKey)) {
                    DataSnapshot weightHistoryDS = userDataSnapShot.child("weighthistory").child(dateKey);
                    OriginalWeightBean originalWeightBean = new OriginalWeightBean();
                    originalWeightBean.setPointofpound(Integer.parseInt(weightHistoryDS.child("pointofpound").getValue().toString()));
                    originalWeightBean.setPound(Integer.parseInt(weightHistoryDS.child("pound").getValue().toString()));
                    originalWeightBean.setKg(Integer.parseInt(weightHistoryDS.child("kg").getValue().toString()));
                    originalWeightBean.setPointofkg(Integer.parseInt(weightHistoryDS.child("pointofkg").getValue().toString()));
                    userBean.setOriginalWeightBean(originalWeightBean);

                }


                // The record written below marks the day incomplete and stamps it with the write
                // time in milliseconds; newCalendar is only read for that time.
                final Calendar newCalendar = Calendar.getInstance();
                Map<String, Object> updates = new HashMap<>();
                updates.put("completeday", false);
                updates.put("currenttime", newCalendar.getTimeInMillis());

                // A copy of the bean as just filled, plus name and profile image from the bean and
                // isProfileCompleted fixed to 1. It becomes the day's userdata, so once it is
                // reflected in userDataSnapShot, a later pick of this day takes the stored-record
                // branch.
                Map<String, Object> propUpdates = new HashMap<>();
                propUpdates.put("fname", userBean.getFname());
                propUpdates.put("lname", userBean.getLname());
                propUpdates.put("profile", userBean.getProfileImg());
                propUpdates.put("birthday", userBean.getBod());
                propUpdates.put("gender", userBean.getGender());
                propUpdates.put("weight", userBean.getWeight());
                propUpdates.put("height", userBean.getHeight());
                propUpdates.put("body_fat", userBean.getBodyFat());
                propUpdates.put("body_fat_type", userBean.getBodyFatType());
                propUpdates.put("sports", userBean.getSports());
                propUpdates.put("injury_val", userBean.getInjuryVal());
                propUpdates.put("injury_type", userBean.getInjuryType());
                propUpdates.put("crutches", userBean.getHasCrutches());
                propUpdates.put("training", userBean.getTraining());
                propUpdates.put("lifestyle", userBean.getLifestyle());
                propUpdates.put("isProfileCompleted", 1);
                propUpdates.put("weight_in_kg", userBean.isWeightInKg());
                propUpdates.put("height_in_inch", userBean.isHeightInInch());
                propUpdates.put("weight_change_type", userBean.getWeightChangeType());
                propUpdates.put("weight_change_goal", userBean.getWeightChangeGoal());
                propUpdates.put("targeted_weight", userBean.getTargetWeight());
                propUpdates.put("originalheight", userBean.getOriginalHeightBean());
                propUpdates.put("originalweight", userBean.getOriginalWeightBean());
                propUpdates.put("nutritionneedisdaily", userBean.isNutritionneedisdaily());
                propUpdates.put("proteingkg", userBean.getProteingkg());
                propUpdates.put("carbsgkg", userBean.getCarbsgkg());
                propUpdates.put("weightChangeGoalUpdated", userBean.getWeightChangeGoalUpdated());

                updates.put("userdata", propUpdates);

                // updateChildren merges these keys into
                // users/<userKey>/history/<dateKey>/completeday and leaves other children of that
                // node in place. The result arrives asynchronously, after this method has
                // returned.
                mDatabase.child("users").
                        child(userBean.getUserKey()).
                        child("history").
                        child(dateKey).
                        child("completeday").
                        updateChildren(updates).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // userBean's completed flag is reset again once the write succeeds, and the
                        // dashboard is told to refresh on both success and failure.
                        if (task.isSuccessful()) {
                            userBean.setDayCompleted(false);
                            sendBroadcast(new Intent("dateChange").putExtra("data", true));
                            LocalBroadcastManager.getInstance(CalendarDayDecoratorActivity.this).sendBroadcast(new Intent("dateChange").putExtra("data", true));
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed write still notifies listeners, so the bean filled above is
                        // shown even though it was not saved.
                        sendBroadcast(new Intent("dateChange").putExtra("data", true));
                        LocalBroadcastManager.getInstance(CalendarDayDecoratorActivity.this).sendBroadcast(new Intent("dateChange").putExtra("data", true));
                    }
                });

            }
        }
    }
}
