/*
 * Drives the training screen opened from the dashboard. It adds a session from hours, minutes, a
 * rating and a mood, lists the day's sessions, edits one through its row dialog and deletes one by
 * a swipe. It also checks the list after an entry arrives while the screen is open, and the alert
 * for a missing time. Every check reads today's trainingexercise list under history, whose path
 * setUp builds. entry() asserts there is exactly one session and returns its fields.
 */
package com.fenmelin.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.training.TrainingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;

/**
 * The training screen: adding an entry with its rating and intensity, the day's list, editing an
 * entry and deleting one by a swipe, and the alert for a missing time.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest extends DayApp {

    private String path;

    @Before
    @Override
    public void setUp() {
        super.setUp();
        // Built after super.setUp; entry() and the null checks both read this path.
        path = "history/" + DayApp.day(0) + "/trainingexercise";
    }

    private TrainingActivity open() {
        ((DashboardActivity) DayApp.backTo(host, DashboardActivity.class)).onBtnClickTraining(null);
        return (TrainingActivity) host.run(500);
    }

    /**
     * Works on any view tree, so the same helper fills both the screen and the edit dialog.
     */
    private static void type(View screen, String hours, String minutes) {
        ((EditText) screen.findViewById(R.id.etHours)).setText(hours);
        ((EditText) screen.findViewById(R.id.etMinutes)).setText(minutes);
    }

    private Map<?, ?> entry() {
        Map<?, ?> entries = (Map<?, ?>) DayApp.read(path);
        assertEquals(1, entries.size());
        return (Map<?, ?>) entries.values().iterator().next();
    }

    @Test
    public void addsListsEditsAndDeletesTheDaysTraining() {
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        TrainingActivity training = open();
        // 1 hour and 30 minutes is stored as 90 under exerxisetime, with the key spelled as the
        // app stores it.
        type(training.getWindow().getDecorView(), "1", "30");
        ((SeekBar) training.findViewById(R.id.sbRate)).setProgress(2);
        ((CheckBox) training.findViewById(R.id.cbHappy)).performClick();
        training.onBtnClickAdd(null);
        host.run(500);
        Map<?, ?> entry = entry();
        assertEquals(90L, entry.get("exerxisetime"));
        assertEquals(5L, entry.get("intensity"));
        assertEquals(3L, entry.get("howdidyoufeel"));
        // The first session shows its award text on the training screen; pressAll answers it.
        assertTrue(AppHost.screenText(training).contains("First training logged!"));
        DayApp.pressAll(host);
        Activity dashboard = DayApp.backTo(host, DashboardActivity.class);
        // For this 1:30 session the dashboard's minutes field shows 30.
        assertEquals("30", DayApp.text(dashboard, R.id.tvMinutes));

        training = open();
        RecyclerView list = DayApp.laidOut(training.findViewById(R.id.recyclerView_training));
        // The row shows the stored 90 minutes as hours and minutes, 1:30.
        assertEquals("1:30", ((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
        // The row's btnDelete opens a dialog with the same hours and minutes fields; saving 2 and
        // 0 rewrites the one entry to 120 minutes.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        Dialog edit = DayApp.dialog();
        type(edit.getWindow().getDecorView(), "2", "0");
        edit.findViewById(R.id.btnsave).performClick();
        host.run(500);
        assertEquals(120L, entry().get("exerxisetime"));

        // Swiping the only row removes it, and with no sessions left the list reads back as null.
        training.onSwiped(DayApp.laidOut(list).findViewHolderForAdapterPosition(0), 4, 0);
        host.run(500);
        assertNull(DayApp.read(path));
    }

    @Test
    public void anEntryArrivingAfterAnEmptyOpenIsListedWhenTheTimeIsTapped() {
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // Read before the screen opens, so the picker's hour can still be matched if an hour
        // boundary passes meanwhile.
        int hourBefore = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TrainingActivity training = open();
        // The screen's day, which stays put should the clock pass midnight meanwhile.
        String day = DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "yyyyMMdd");
        // Written after the screen has loaded an empty day, so the row can only come from a later
        // load.
        DayApp.ref("history/" + day + "/trainingexercise/t").setValue(DayApp.training(60, 5));
        host.run(500);
        // Tapping the time both shows the new entry in the list and opens a TimePickerDialog.
        training.findViewById(R.id.tvTime).performClick();
        host.run(500);
        int hourAfter = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(1, DayApp.laidOut(training.findViewById(R.id.recyclerView_training)).getChildCount());
        // The picker opens on the hour of day (24h); the clock may have passed an hour meanwhile.
        int picked = shadowOf((TimePickerDialog) DayApp.dialog()).getHourOfDay();
        // If the check fails, the message gives the picked hour and both clock readings.
        assertTrue(picked + " at " + hourBefore + "-" + hourAfter, picked == hourBefore || picked == hourAfter);
    }

    @Test
    public void aBlankOrZeroTimeShowsTheAlertAndSavesNothing() {
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        TrainingActivity training = open();
        // An empty hours field with 0 minutes counts as no time: the alert appears and nothing is
        // written.
        type(training.getWindow().getDecorView(), "", "0");
        training.onBtnClickAdd(null);
        host.run(500);
        assertTrue(AppHost.screenText(training).contains("Please enter your training time."));
        assertNull(DayApp.read(path));
    }
}
