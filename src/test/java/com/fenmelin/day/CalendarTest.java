/*
 * Drives the date picker from end to end. A completed day is written to the user's history and the
 * dashboard date opens the calendar, where the test checks the blue background on that day's cell.
 * It then picks the day four back and follows it to the dashboard label, the shared
 * BaseActivity.calendar, that day's stored user data and quick add's refusal to change it. The
 * second test builds the calendar screen on its own and hands it a date while the diary is in
 * front, to check that the diary reloads its rows and totals for that day.
 */
package com.fenmelin.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.component.CalendarDayDecoratorActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.diaryDetail.DiaryDetailActivity;
import com.fenmelin.quickAdd.QuickAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The date in the action bar: the calendar it opens marks completed days, and the day picked
 * there becomes the app's day on the screens that show it, with the edit window applied to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends DayApp {

    /**
     * The action bar's date text for a day, in the EEE MMM dd pattern and upper case, so a
     * screen's label can be compared with it directly.
     */
    private static String label(Calendar date) {
        return DateFormatConversion.TimestampToDateStrConversion(date.getTimeInMillis(), "EEE MMM dd").toUpperCase();
    }

    /** The calendar's cell of the given day, turning to the previous month when it lies there. */
    private static TextView cell(Activity calendar, Calendar date) {
        // Only the current and the previous month are handled: any other month turns back once.
        // Callers therefore pass days within a few days of today, as date(-4) is.
        if (date.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.findViewById(R.id.leftButton).performClick();
        }
        // Checks each of the 42 numbered cell tags in turn and returns the first match. When no
        // cell matches it returns null, and the caller's next call then fails with a
        // NullPointerException.
        for (int i = 1; i <= 42; i++) {
            View box = calendar.getWindow().getDecorView().findViewWithTag("dayOfMonthContainer" + i);
            TextView day = calendar.getWindow().getDecorView().findViewWithTag("dayOfMonthText" + i);
            // A cell counts only when its container has a click listener, so a cell showing the
            // same number but taking no clicks is passed over.
            if (box != null && box.hasOnClickListeners() && day.getText().toString().equals(String.valueOf(date.get(Calendar.DAY_OF_MONTH)))) {
                return day;
            }
        }
        return null;
    }

    @Test
    public void theDatePicksTheAppsDayWithCompletedDaysMarkedAndTheEditWindowApplied() {
        // A completed day in the month the calendar opens on.
        Calendar completed = DayApp.date(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        // On the 1st of a month the completed day is the 2nd, on any other day it is the day
        // before. Its yyyyMMdd key names the history entry whose completeday flag is set to true.
        String completedKey = DateFormatConversion.TimestampToDateStrConversion(completed.getTimeInMillis(), "yyyyMMdd");
        DayApp.ref("history/" + completedKey + "/completeday/completeday").setValue(true);
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // Tapping the action-bar date opens the calendar, and run(500) lets the app go on and
        // returns the screen now in front.
        dashboard.findViewById(R.id.tvDate).performClick();
        Activity calendar = host.run(500);
        assertTrue(calendar instanceof CalendarDayDecoratorActivity);
        // A completed day is drawn with a plain blue ColorDrawable background; any other kind of
        // background fails the cast.
        assertEquals(Color.BLUE, ((ColorDrawable) cell(calendar, completed).getBackground()).getColor());

        // Four days back may fall in the previous month, which cell() reaches by pressing the left
        // arrow first; the click then goes to the cell's container, which holds the listener.
        Calendar picked = DayApp.date(-4);
        ((View) cell(calendar, picked).getParent()).performClick();
        // Picking a day closes the calendar, leaving the dashboard in front again.
        dashboard = host.run(500);
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals(label(picked), ((TextView) dashboard.findViewById(R.id.tvDate)).getText().toString());
        // The chosen day is kept in the static BaseActivity.calendar, compared here by its
        // yyyyMMdd key.
        assertEquals(DayApp.day(-4), DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "yyyyMMdd"));
        // Choosing a day also writes userdata under that day's completeday entry.
        assertNotNull(DayApp.read("history/" + DayApp.day(-4) + "/completeday/userdata"));

        // Four days back is outside the window in which days can still be changed.
        ((BaseActivity) dashboard).onBtnClickQuickAdd(null);
        // The button handler is called directly with a null view. Quick add opens on the picked
        // day, and its label is upper-cased before the compare.
        QuickAddActivity quickAdd = (QuickAddActivity) host.run(500);
        assertEquals(label(picked), ((TextView) quickAdd.findViewById(R.id.tvDate)).getText().toString().toUpperCase());
        ((EditText) quickAdd.findViewById(R.id.etCarbohydrates)).setText("2");
        // Adding two carb servings on a day outside the edit window shows the alert and writes no
        // diary entry.
        quickAdd.onBtnClickAdd(null);
        assertTrue(AppHost.screenText(quickAdd).contains(quickAdd.getString(R.string.alert_cannot_edit_past_days)));
        assertNull(DayApp.read("history/" + DayApp.day(-4) + "/diarydetails"));
    }

    @Test
    public void aDayChangeReachesTheScreensListeningInTheApp() {
        // Today has only a training entry and yesterday two diary entries, so the row count tells
        // which day the diary shows: one row for today, two after the switch.
        DayApp.ref("history/" + DayApp.day(0) + "/trainingexercise/t").setValue(DayApp.training(60, 5));
        DayApp.ref("history/" + DayApp.day(-1) + "/diarydetails/a").setValue(DayApp.food(2, 0, 0, 0, 0, 0, 0));
        DayApp.ref("history/" + DayApp.day(-1) + "/diarydetails/b").setValue(DayApp.food(0, 0, 0, 1, 0, 0, 0));
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // The diary is launched by intent rather than from the dashboard, so it is the screen in
        // front while the day changes.
        DiaryDetailActivity diary = (DiaryDetailActivity) host.launch(
                new Intent(RuntimeEnvironment.getApplication(), DiaryDetailActivity.class));
        host.run(500);
        RecyclerView rows = diary.findViewById(R.id.recyclerView_diaryDetail);
        assertEquals(1, rows.getAdapter().getItemCount());

        // The calendar loads the picked day and tells the app while the diary is in front.
        CalendarDayDecoratorActivity calendar = Robolectric.buildActivity(CalendarDayDecoratorActivity.class).create().get();
        // The calendar screen is built outside the host and never shown; its selection handler is
        // called directly with yesterday's date.
        calendar.doAfterDateSelection(DayApp.date(-1).getTime());
        // Waits for the app's queued work, so the diary has reloaded before it is read.
        AppFixture.idle();
        assertEquals(label(DayApp.date(-1)), ((TextView) diary.findViewById(R.id.tvDate)).getText().toString());
        // Yesterday's entries of 2 and 0 carb servings give two rows and a carb total of 2.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("2", DayApp.text(diary, R.id.tvTotalCarbs));
    }
}
