/*
 * Drives the reminder screens under Robolectric and checks what they leave behind: alarms in the
 * AlarmManager shadow, records under users/<uid>/reminderlisting, and alerts on screen. Each test
 * resets the fixture, saves one user in setUp, signs in through AppHost and reaches the list or
 * form through the shared steps in Reminders. Alarms are told apart by the class their
 * PendingIntent targets: AlarmNotificationService for reminders, AlarmReceiver for the app's own
 * daily notifications. Expected times come from Reminders.at, whose seconds and milliseconds are
 * zero, so trigger times can be compared exactly.
 */
package com.fenmelin.reminder;

import static com.fenmelin.reminder.Reminders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.completeday.CompleteDayActivity;
import com.fenmelin.component.CalendarDayDecoratorActivity;
import com.fenmelin.utils.Utils;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The rules the reminder jobs rest on: repeats, edit mode, refusals, and the evening notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {

    /**
     * One day in milliseconds (86,400,000). It is the expected repeat interval and the step of the
     * modulo checks that a trigger time falls on a given time of day.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private final AppHost host = new AppHost();
    private String uid;

    @Before
    public void setUp() {
        // Every test starts from a reset fixture, so records and alarms from an earlier test are
        // never counted here.
        AppFixture.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    /**
     * Signs in and walks on to the reminder list, which addForm and the row clicks expect to be on
     * top.
     */
    private Activity signInToList() {
        return openList(host, AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD));
    }

    @Test
    public void noRepeatFiresOnceAtTheChosenMinuteOrADayLaterWhenThatIsPast() {
        signInToList();
        Calendar tomorrow = at(1, 9, 30);
        save(host, addForm(host, "Prep food for tomorrow!", tomorrow, 9, 30, 0));
        // An AlertDialog is still the latest dialog after save; its positive button is pressed
        // before the next form is opened.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.run(300);
        List<ScheduledAlarm> alarms = alarms(AlarmNotificationService.class);
        assertEquals(1, alarms.size());
        assertEquals(tomorrow.getTimeInMillis(), alarms.get(0).triggerAtTime);
        // An interval of 0 means a one-shot alarm.
        assertEquals(0, alarms.get(0).interval);

        // Today, at the 00:00 the time picker offers: already past, so it is moved a day on.
        ReminderActivity form = addForm(host, "Go to sleep!", null, 0, 0, 0);
        assertTrue(save(host, form).contains(form.getString(R.string.alert_Reminder_Added)));
        // Today's 00:00, the base for checking that the moved alarm keeps that time of day.
        long midnight = at(0, 0, 0).getTimeInMillis();
        alarms = alarms(AlarmNotificationService.class);
        assertEquals(2, alarms.size());
        // The tests do not rely on the order of the alarms: whichever trigger time is not
        // tomorrow's 09:30 belongs to the second reminder.
        long past = alarms.get(0).triggerAtTime == tomorrow.getTimeInMillis() ? alarms.get(1).triggerAtTime : alarms.get(0).triggerAtTime;
        // Example: saved at 14:00, today's 00:00 is fourteen hours gone, so the alarm goes to
        // tomorrow's 00:00. That is ten hours ahead, later than now and at most a day away.
        assertTrue(past > System.currentTimeMillis() && past - System.currentTimeMillis() <= DAY);
        // The moved time lies a whole number of days after today's midnight, so it is still 00:00.
        assertEquals(0, (past - midnight) % DAY);
    }

    @Test
    public void dailyRepeatUsesOnlyTheTimeOfDayAndStartsWithinADay() {
        signInToList();
        Calendar in10Days = at(10, 18, 45);
        save(host, addForm(host, "Lunch time!", in10Days, 18, 45, 1));
        List<ScheduledAlarm> alarms = alarms(AlarmNotificationService.class);
        assertEquals(1, alarms.size());
        assertEquals(DAY, alarms.get(0).interval);
        // The first firing comes within the next day, not on the picked day ten days out.
        long ahead = alarms.get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= DAY);
        // The trigger time minus today's 18:45 is whole days, so the alarm fires at 18:45 whatever
        // date was picked.
        assertEquals(0, (alarms.get(0).triggerAtTime - at(0, 18, 45).getTimeInMillis()) % DAY);
        // The stored reminderdate keeps the picked day. Only the text up to the minutes is
        // compared, so the saved seconds do not matter.
        assertTrue(((String) AppFixture.read("users/" + uid + "/reminderlisting").getChildren().iterator().next().child("reminderdate").getValue())
                .startsWith(format(in10Days.getTimeInMillis(), "yyyy-MM-dd kk:mm:")));
    }

    @Test
    public void editingKeepsTheRemindersOwnDateAndRepeatWhenThePickersAreUntouched() {
        // Two days out at 07:15, seeded with repeat index 1 and currenttime 3000 so the edit can
        // be shown to keep both.
        Calendar in2Days = at(2, 7, 15);
        seed(uid, 3000L, "Weigh in!", in2Days, 1);
        ListView rows = signInToList().findViewById(R.id.lvReminder);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ReminderActivity form = (ReminderActivity) host.run(500);
        // The form shows the seeded values: the text, the day, 07:15 AM in 12-hour form, and Daily
        // for repeat index 1.
        assertTrue(AppHost.screenText(form).contains("Weigh in!\n"
                + format(in2Days.getTimeInMillis(), "EEE MMM dd") + "\n07:15 AM\nDaily\n"));

        // The date in the action bar opens the calendar of completed days, as on the other screens.
        ((androidx.appcompat.app.AppCompatActivity) form).getSupportActionBar().getCustomView()
                .findViewById(R.id.tvDate).performClick();
        // The start is read from the form's shadow without being run. The queue is then cleared so
        // this tap leaves nothing for later reads.
        assertEquals(CalendarDayDecoratorActivity.class.getName(),
                shadowOf(form).peekNextStartedActivity().getComponent().getClassName());
        shadowOf(form).clearNextStartedActivities();

        assertTrue(save(host, form).contains(form.getString(R.string.alert_Reminder_update)));
        DataSnapshot saved = AppFixture.read("users/" + uid + "/reminderlisting").getChildren().iterator().next();
        // The date is written back exactly as seeded, seconds included, so the pickers' defaults
        // did not replace it.
        assertEquals(format(in2Days.getTimeInMillis(), SAVED), saved.child("reminderdate").getValue());
        assertEquals(1, ((Number) saved.child("repeatsindex").getValue()).intValue());
        // currenttime keeps its seeded 3000 through the edit.
        assertEquals(3000L, ((Number) saved.child("currenttime").getValue()).longValue());
        List<ScheduledAlarm> alarms = alarms(AlarmNotificationService.class);
        assertEquals(1, alarms.size());
        assertEquals(DAY, alarms.get(0).interval);
        assertEquals(0, (alarms.get(0).triggerAtTime - at(0, 7, 15).getTimeInMillis()) % DAY);
    }

    @Test
    public void anEmptyFormOrNoConnectionShowsItsAlertAndSavesNothing() {
        signInToList();
        ((ReminderListActivity) host.current()).onBtnClickAddReminder(null);
        ReminderActivity form = (ReminderActivity) host.run(500);
        // Text is checked first: with nothing filled in, the text alert is the one shown.
        form.onBtnClickAdd(null);
        assertTrue(AppHost.screenText(form).contains(form.getString(R.string.alert_enter_reminder_text)));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ((android.widget.EditText) form.findViewById(R.id.etReminder)).setText("Snack time!");
        form.onBtnClickAdd(null);
        assertTrue(AppHost.screenText(form).contains(form.getString(R.string.alert_enter_reminder_date)));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The half-filled form is closed so the list is back on top for addForm.
        form.finish();
        host.run(300);

        form = addForm(host, "Snack time!", at(1, 10, 0), 10, 0, 0);
        // A null active network on the ConnectivityManager shadow stands for no connection.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form.onBtnClickAdd(null);
        host.run(300);
        assertTrue(AppHost.screenText(form).contains(form.getString(R.string.alert_network)));
        // Every dialog shown so far is checked, so a spinner opened before the network check and
        // left showing fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // BaseActivity.showSpinner's dialog holds just a ProgressBar.
            View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertFalse(dialog.isShowing() && content instanceof ProgressBar);
        }
        // A refused save writes neither a record nor an alarm.
        assertFalse(AppFixture.read("users/" + uid + "/reminderlisting").hasChildren());
        assertEquals(0, alarms(AlarmNotificationService.class).size());
    }

    @Test
    public void completingTheDayCancelsOnlyTheEveningNotification() {
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // Turning push notifications on schedules three AlarmReceiver alarms.
        Utils.setPushNotification(dashboard, 1);
        assertEquals(3, alarms(AlarmReceiver.class).size());
        ((BaseActivity) dashboard).onBtnClickCompletedDay(null);
        ((CompleteDayActivity) host.run(500)).onBtnClickYes(null);
        host.run(500);
        List<ScheduledAlarm> left = alarms(AlarmReceiver.class);
        assertEquals(2, left.size());
        for (ScheduledAlarm alarm : left) {
            // Each remaining alarm has an isNotification extra above 2 (a missing extra reads as
            // 0), so the single cancelled one had 2 or less.
            assertTrue(shadowOf(alarm.operation).getSavedIntent().getIntExtra("isNotification", 0) > 2);
        }
    }
}
