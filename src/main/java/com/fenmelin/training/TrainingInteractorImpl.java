/*
 * Validates a training entry typed on the training screen and writes it to the Firebase Realtime
 * Database, or removes a stored entry. Checks run in a fixed order: time, then intensity, then
 * connectivity. Only the first failing check is reported, and nothing is written. A passing entry
 * goes to storeTrainingOnFB, which shows progress, pushes the entry and hides progress in the
 * completion callback before reporting success or failure. Both the write and the delete go
 * through the shared BaseActivity.mDatabase reference, which must already be set.
 */
package com.fenmelin.training;

import android.content.Context;

import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Adds a training entry under users/<key>/history/<yyyyMMdd>/trainingexercise, with the six
 * fields its readers parse, and deletes one by its key.
 */
public class TrainingInteractorImpl implements TrainingInteractor {

    @Override
    public void onPressAddTraining(Context context, UserBean userBean, Calendar logDate, String hours, String minutes, int smileyRate, String intensity, double training, double lifestyle, long timestamp, OnTrainingFinishListener listener) {
        // Each value falls back to 0 when parsing fails, and 0 is rejected by the checks below.
        int exerciseTime;
        int rate;
        try {
            // Blank fields count as 0, so a blank or zero time fails like a non-numeric one.
            exerciseTime = DailyCalculationUtil.calculateTotalExerciseTime(hours, minutes);
        } catch (NumberFormatException e) {
            exerciseTime = 0;
        }
        try {
            // Integer.parseInt accepts whole numbers only, so a non-integer rating becomes 0 and
            // fails the range check.
            rate = Integer.parseInt(StringChecker.getValidData(intensity));
        } catch (NumberFormatException e) {
            rate = 0;
        }
        // Because of this order, an entry with neither a time nor a rating reports only the time
        // message.
        if (exerciseTime <= 0) {
            listener.onValidationError("Please enter your training time.");
        } else if (rate < 3 || rate > 10) {
            // The seek bar gives 3 to 10; anything else is not a rating.
            listener.onValidationError("Please select your training intensity.");
        } else if (!FirebaseConstant.isOnline(context)) {
            // Input is checked before connectivity, so input errors are still shown without a
            // network.
            listener.onConnectionError(context.getString(R.string.alert_network));
        } else {
            // Only the parsed ints go on; the raw hours, minutes and intensity strings stop here.
            storeTrainingOnFB(context, userBean, logDate, exerciseTime, smileyRate, rate, training, lifestyle, timestamp, listener);
        }
    }

    private void storeTrainingOnFB(Context context, UserBean userBean, Calendar logDate, int exerciseTime, int smileyRate, int intensity, double training, double lifestyle, long timestamp, OnTrainingFinishListener listener) {
        // Every path below hides this progress again in the completion callback, on success or
        // failure alike.
        listener.onShowProgress();
        HashMap<String, Object> entry = new HashMap<>();
        // Total minutes, e.g. 1 hour 30 minutes is stored as 90.
        entry.put("exerxisetime", exerciseTime);
        entry.put("howdidyoufeel", smileyRate);
        entry.put("intensity", intensity);
        // currenttime is the caller's timestamp and has no effect on which day the entry is filed
        // under.
        entry.put("currenttime", timestamp);
        entry.put("lifestyle", lifestyle);
        entry.put("training", training);
        // The day key comes from the selected day, not from the entry's time of day.
        String dateKey = DateFormatConversion.TimestampToDateStrConversion(logDate.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        // push() creates a child under a new time-ordered key, so entries on the same day never
        // overwrite one another.
        BaseActivity.mDatabase.child("users").child(userBean.getUserKey()).child("history").child(dateKey)
                .child("trainingexercise").push().setValue(entry).addOnCompleteListener(task -> {
                    listener.onHideProgress();
                    if (task.isSuccessful()) {
                        listener.onSuccess(userBean);
                    } else {
                        // When the task carries no exception, the network alert text is reported
                        // instead.
                        listener.onFailure(task.getException() != null ? task.getException().getMessage() : context.getString(R.string.alert_network));
                    }
                });
    }

    @Override
    public void onPressDeleteTraiingHistory(Context context, UserBean userBean, TrainingBean trainingBean, int position, OnTrainingFinishListener listener) {
        // Offline, only the connection error is reported and nothing is removed.
        if (!FirebaseConstant.isOnline(context)) {
            listener.onConnectionError(context.getString(R.string.alert_network));
            return;
        }
        listener.onShowProgress();
        // The path is rebuilt from the bean's date key and key. Removing a path that holds nothing
        // completes without error, so a mismatched key still reports success.
        BaseActivity.mDatabase.child("users").child(userBean.getUserKey()).child("history").child(trainingBean.getDateKey())
                .child("trainingexercise").child(trainingBean.getKey()).removeValue((databaseError, databaseReference) -> {
                    listener.onHideProgress();
                    if (databaseError == null) {
                        listener.onSuccessOfDelete(position);
                    } else {
                        // The empty-string prefix turns a null message into the text "null" rather
                        // than passing null.
                        listener.onFailure("" + databaseError.getMessage());
                    }
                });
    }
}
