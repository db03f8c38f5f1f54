/*
 * Wraps AlarmManager to schedule or cancel a single alarm, identified by its PendingIntent.
 */
package com.fenmelin.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Calendar;

/**
 * One-time alarms for the app's notifications.
 */
public class AlarmUtils {

    /**
     * Fires the intent once at the calendar's time, waking the device; an alarm with the same
     * intent is replaced.
     */
    public static void setOneTimeAlarm(Context context, PendingIntent pendingIntent, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On newer Android versions set is inexact, so delivery may come late. A time already past
        // fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Matches by intent equality, so the PendingIntent must be built as it was when the alarm was
     * set, or nothing is cancelled.
     */
    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
