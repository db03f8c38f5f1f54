/*
 * Holds the shared steps of the reminder tests, built on Robolectric shadows and the app's
 * fixture. seed writes a reminder straight to the database. openList and addForm reach and fill
 * the form through its real buttons and picker dialogs, and save presses Add and clears any
 * achievement dialog. alarms, fire and notificationTexts then read back what was scheduled and
 * shown. The form steps act on whatever screen or dialog is latest, so they must run in the order
 * a user would take.
 */
package com.fenmelin.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.bean.ReminderBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.setting.MainSettingActivity;
import com.google.firebase.database.DatabaseReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Steps the reminder tests share: seeding, the form's pickers, alarms and notifications. */
final class Reminders {

    /**
     * Pattern of the stored reminderdate: seed writes with it, and the edit test compares the
     * saved value against it.
     */
    static final String SAVED = "yyyy-MM-dd kk:mm:ss";

    private Reminders() {
    }

    static Calendar at(int days, int hour, int minute) {
        return at(System.currentTimeMillis(), days, hour, minute);
    }

    /**
     * Moves the day first and then sets the clock time, so the hour lands on the target day. For
     * example, at(1, 9, 30) called at 14:05:17.250 gives tomorrow at 09:30:00.000.
     */
    static Calendar at(long now, int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static String format(long millis, String pattern) {
        return DateFormatConversion.TimestampToDateStrConversion(millis, pattern);
    }

    /** Writes a reminder under users/uid/reminderlisting as ReminderActivity writes it. */
    static void seed(String uid, long currenttime, String text, Calendar when, int repeat) {
        DatabaseReference list = reminders(uid);
        ReminderBean bean = new ReminderBean();
        // push() makes a new unique key. It is stored both in the bean and as the child's name, as
        // the app's own records are.
        bean.setReminderkey(list.push().getKey());
        bean.setCurrenttime(currenttime);
        bean.setRemindertext(text);
        bean.setReminderdate(format(when.getTimeInMillis(), SAVED));
        bean.setRepeatsindex(repeat);
        // Calendar's day of the week, 1 for Sunday through 7 for Saturday.
        bean.setWeeknumber(when.get(Calendar.DAY_OF_WEEK));
        list.child(bean.getReminderkey()).setValue(bean);
        // Lets the fixture settle the write before the caller signs in or opens the list that
        // reads it.
        AppFixture.idle();
    }

    static DatabaseReference reminders(String uid) {
        return AppFixture.database().child("users").child(uid).child("reminderlisting");
    }

    /** From a signed-in screen: the settings menu, then its Reminders entry. */
    static Activity openList(AppHost host, Activity from) {
        // Launched from the given signed-in screen; the run lets the settings screen come up
        // before its button is used.
        host.launch(new Intent(from, MainSettingActivity.class));
        host.run(300);
        ((MainSettingActivity) host.current()).onBtnClickNotification(null);
        // Returns the screen on top after the run, which callers take to be the reminder list.
        return host.run(500);
    }

    /** The list's Add button, then the form filled through its pickers (null day: the offered one). */
    static ReminderActivity addForm(AppHost host, String text, Calendar day, int hour, int minute, int repeat) {
        ((ReminderListActivity) host.current()).onBtnClickAddReminder(null);
        ReminderActivity form = (ReminderActivity) host.run(500);
        ((android.widget.EditText) form.findViewById(R.id.etReminder)).setText(text);
        form.findViewById(R.id.etDate).performClick();
        // Each picker is taken as the latest dialog right after its field's click, so the three
        // pickers must be opened one at a time, in this order.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With no day given, the day the picker offers is accepted unchanged.
        if (day != null) {
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        form.findViewById(R.id.etTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is on the 24-hour clock, so 18 means 6 PM.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        form.findViewById(R.id.etRepeat).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerInteger)).setValue(repeat);
        // The close button applies the chosen repeat. The tests use 0 for no repeat and 1 for
        // daily.
        ShadowDialog.getLatestDialog().findViewById(R.id.ibClose).performClick();
        host.run(100);
        return form;
    }

    /** Add on the form; "Got it" on the achievement when it shows; returns the message then shown. */
    static String save(AppHost host, ReminderActivity form) {
        form.onBtnClickAdd(null);
        host.run(500);
        // Only the achievement dialog has a Got it button. Other dialogs, such as the result
        // alert, stay open for the caller to read.
        if (ShadowDialog.getLatestDialog().findViewById(R.id.btnGotIt) != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnGotIt).performClick();
            host.run(300);
        }
        // The screen text includes any dialog still showing, so callers can look for the result
        // message in it.
        return AppHost.screenText(form);
    }

    /**
     * The latest dialog must be an androidx AlertDialog or the cast fails. which is a
     * DialogInterface button constant.
     */
    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    static List<ScheduledAlarm> alarms(Class<?> target) {
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> found = new ArrayList<>();
        // Keeps AlarmManager's order. An alarm is kept when its PendingIntent's saved intent names
        // the target class, which separates service alarms from receiver alarms.
        for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Runs what the alarm's PendingIntent names with its intent, as Android does when it fires. */
    static void fire(ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Every service PendingIntent is treated as targeting AlarmNotificationService; anything
        // else goes to AlarmReceiver with the application context.
        if (shadowOf(alarm.operation).isServiceIntent()) {
            // onHandleIntent is called directly on the created service, so the intent is handled
            // at once on this thread.
            Robolectric.buildIntentService(AlarmNotificationService.class, intent).create().get().onHandleIntent(intent);
        } else {
            new AlarmReceiver().onReceive(app(), intent);
        }
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // A notification without text adds the string "null", so the list keeps one entry per
            // notification.
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
