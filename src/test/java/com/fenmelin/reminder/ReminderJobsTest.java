/*
 * Tests reminders along the paths a user takes: the list opened from the dashboard, the
 * ReminderActivity form for editing or adding, and sign-in. The helpers seed, at, format,
 * openList, addForm, save, clickDialog, alarms, fire and notificationTexts come from Reminders
 * through the static import. Alarms are checked as Robolectric records their scheduling, then
 * fired, so the notification text proves the whole chain. Each test starts from a saved user who
 * is not yet signed in.
 */
package com.fenmelin.reminder;

import static com.fenmelin.reminder.Reminders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.setting.MainSettingActivity;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/** The reminder jobs, each as a user reaches it: settings menu, the form, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    private final AppHost host = new AppHost();
    private String uid;

    @Before
    public void setUp() {
        AppFixture.reset();
        // The user exists but is not signed in, so each test decides when sign-in, and with it any
        // rescheduling, happens.
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    @Test
    public void listShowsTheUsersRemindersAndOpensThemForEditOrAdd() {
        // Midnight, the time the picker offers, is saved as "24:00:00" of its own day.
        Calendar tomorrow = at(1, 0, 0);
        // Repeat index 1 is shown as Daily in the form.
        seed(uid, 1000L, "Stretch", tomorrow, 1);
        Activity list = openList(host, AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD));
        // List rows show the date as in this pattern, followed by the time in 12-hour form.
        String day = format(tomorrow.getTimeInMillis(), "EEE MMM dd");
        assertTrue(AppHost.screenText(list).contains("Stretch\n" + day + ", 12:00 AM"));

        ListView rows = list.findViewById(R.id.lvReminder);
        // A row click opens the form to edit that reminder, filled with its saved values.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity edit = host.run(500);
        assertTrue(edit instanceof ReminderActivity);
        assertTrue(AppHost.screenText(edit).contains("Stretch\n" + day + "\n12:00 AM\nDaily\n"));

        // Finishing the form returns to the list, which host.run then returns.
        edit.finish();
        ((ReminderListActivity) host.run(300)).onBtnClickAddReminder(null);
        Activity add = host.run(500);
        assertTrue(add instanceof ReminderActivity);
        // A new form shows the placeholder text rather than any saved reminder.
        assertTrue(AppHost.screenText(add).contains("(Reminder)"));
    }

    @Test
    public void addingAReminderSavesItAwardsAndNotifiesWithItsText() {
        Activity list = openList(host, AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD));
        Calendar in3Days = at(3, 9, 30);
        ReminderActivity form = addForm(host, "Drink water", in3Days, 9, 30, 2);
        // save returns the screen text, which includes the confirmation alert.
        assertTrue(save(host, form).contains(form.getString(R.string.alert_Reminder_Added)));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.screenText(host.run(500)).contains("Drink water"));

        // The user has only this one reminder, so the first child is the one just added.
        DataSnapshot saved = AppFixture.read("users/" + uid + "/reminderlisting").getChildren().iterator().next();
        assertEquals("Drink water", saved.child("remindertext").getValue());
        // The date is stored as yyyy-MM-dd kk:mm:ss, and only the part up to the minutes is
        // compared.
        assertTrue(((String) saved.child("reminderdate").getValue()).startsWith(format(in3Days.getTimeInMillis(), "yyyy-MM-dd kk:mm:")));
        // Index 2 is the weekly repeat, which is checked against the alarm below.
        assertEquals(2, ((Number) saved.child("repeatsindex").getValue()).intValue());
        assertEquals(true, AppFixture.read("users/" + uid + "/achievements/achieved/position17").getValue());

        // Weekly: first on the chosen day at 09:30, then every 7 days.
        List<ScheduledAlarm> alarms = alarms(AlarmNotificationService.class);
        assertEquals(1, alarms.size());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        // The first trigger is exactly the moment picked in the form.
        assertEquals(in3Days.getTimeInMillis(), alarms.get(0).triggerAtTime);
        fire(alarms.get(0));
        // Firing the alarm runs the service, which posts the reminder's own text.
        assertEquals(List.of("Drink water"), notificationTexts());
    }

    @Test
    public void signInSetsTheSavedRemindersAgainAndTheyNotify() {
        Calendar in3Days = at(3, 9, 30);
        // A seeded weekly reminder has no alarm until sign-in sets one.
        seed(uid, 2000L, "Weigh in!", in3Days, 2);
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);

        List<ScheduledAlarm> alarms = alarms(AlarmNotificationService.class);
        assertEquals(1, alarms.size());
        // Weekly at sign-in: on the reminder's own weekday, every 7 days.
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarms.get(0).triggerAtTime);
        // Only the weekday and the time are fixed; the date must just be in the future.
        assertEquals(in3Days.get(Calendar.DAY_OF_WEEK), first.get(Calendar.DAY_OF_WEEK));
        assertEquals("09:30:00", format(first.getTimeInMillis(), "HH:mm:ss"));
        assertTrue(first.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        fire(alarms.get(0));
        assertEquals(List.of("Weigh in!"), notificationTexts());
    }

    @Test
    public void engagementNotificationsAreSetShownAndCancelledAtLogout() {
        // The alarms are computed during sign-in, so the test keeps the times before and after it
        // to allow for the clock moving on.
        long before = System.currentTimeMillis();
        // Saving today as the first login makes every engagement time count from today.
        AppFixture.database().child("users").child(uid).child("InAppCounter").child("firstLoginDate")
                .setValue(format(before, "yyyyMMdd"));
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        long after = System.currentTimeMillis();

        // Positions 1 to 4: today 20:00, tomorrow 11:00, in 3 and in 14 days at 15:00.
        int[][] times = {{0, 20}, {1, 11}, {3, 15}, {14, 15}};
        // Index 0 is left empty so that a position from 1 to 4 indexes the message directly.
        String[] messages = {"", dashboard.getString(R.string.str_8pm_notification_message),
                dashboard.getString(R.string.str_11am_notification_message),
                dashboard.getString(R.string.str_3pm_3days_notification_message),
                dashboard.getString(R.string.str_3pm_14days_notification_message)};
        List<ScheduledAlarm> alarms = alarms(AlarmReceiver.class);
        // The count is checked only when 20:00 today lies on the same side of both times: 4 alarms
        // if it is still ahead, and 3 if it has passed.
        boolean evening = at(0, 20, 0).getTimeInMillis() > before;
        if (evening == at(0, 20, 0).getTimeInMillis() > after) {
            assertEquals(evening ? 4 : 3, alarms.size());
        }
        for (ScheduledAlarm alarm : alarms) {
            // The position comes from the alarm intent's isNotification extra and picks the
            // expected time.
            int position = shadowOf(alarm.operation).getSavedIntent().getIntExtra("isNotification", 0);
            int[] time = times[position - 1];
            String when = format(alarm.triggerAtTime, "yyyyMMdd HH:mm:ss");
            // A trigger time matching either reference time passes.
            assertTrue(when, when.equals(format(at(before, time[0], time[1], 0).getTimeInMillis(), "yyyyMMdd HH:mm:ss"))
                    || when.equals(format(at(after, time[0], time[1], 0).getTimeInMillis(), "yyyyMMdd HH:mm:ss")));
            fire(alarm);
            // The notification id is the position, so each fired alarm finds its own notification.
            assertEquals(messages[position], shadowOf(notifications()).getNotification(position)
                    .extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        }

        host.launch(new Intent(dashboard, MainSettingActivity.class));
        ((MainSettingActivity) host.run(300)).onBtnClickLogout(null);
        // Confirming the logout alert signs the user out, and that cancels the engagement alarms.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.run(500) instanceof LoginActivity);
        assertEquals(0, alarms(AlarmReceiver.class).size());
    }
}
