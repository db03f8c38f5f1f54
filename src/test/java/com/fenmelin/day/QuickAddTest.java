/*
 * Drives the quick-add screen from the dashboard: adding food servings and grams to today's diary,
 * logging today's weight through the weight picker, and storing an injury level, along with the
 * awards these earn. Each case signs in, opens the screen with open(), fills fields and taps add,
 * then reads the stored values back. setUp pins the default time zone so the local clock reads
 * mid-afternoon. tearDown restores the zone saved when the test object was made.
 */
package com.fenmelin.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.diaryDetail.DiaryDetailActivity;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.quickAdd.QuickAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

/**
 * Quick add: servings and grams into the day's diary, stamped with the time they were made,
 * today's weight (asking before it replaces one) and an injury change.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAddTest extends DayApp {

    /**
     * Captured when the object is built, before setUp changes the default, so tearDown can put it
     * back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    @Override
    public void setUp() {
        // An afternoon clock, where the 12-hour hour differs from the hour of the day.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour offset that puts local time at 15 o'clock. At 10 UTC the offset is
        // +5. At 0 UTC, 15 would exceed 14, so -9 is used instead, giving 15 o'clock of the
        // previous day. Offsets stay between -9 and +14.
        int offset = 15 - utcHour > 14 ? -9 - utcHour : 15 - utcHour;
        // %+03d always writes a sign and two digits, as in GMT+05:00 or GMT-09:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // The zone is set before super.setUp, so the base setup already runs under the afternoon
        // clock.
        super.setUp();
    }

    @After
    @Override
    public void tearDown() {
        // The app is torn down before the zone is restored, the reverse of setUp.
        super.tearDown();
        TimeZone.setDefault(zone);
    }

    private QuickAddActivity open() {
        ((DashboardActivity) DayApp.backTo(host, DashboardActivity.class)).onBtnClickQuickAdd(null);
        return (QuickAddActivity) host.run(500);
    }

    private static Map<?, ?> only(Object entries) {
        // Fails unless exactly one entry exists, then returns that entry's fields.
        assertEquals(1, ((Map<?, ?>) entries).size());
        return (Map<?, ?>) ((Map<?, ?>) entries).values().iterator().next();
    }

    @Test
    public void addsServingsAndGramsStampedWithTheTimeTheyWereMade() {
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        QuickAddActivity quickAdd = open();
        ((EditText) quickAdd.findViewById(R.id.etCarbohydrates)).setText("2");
        ((EditText) quickAdd.findViewById(R.id.etVegetables)).setText("1.5");
        quickAdd.onBtnClickAdd(null);
        host.run(500);
        String diary = "history/" + DayApp.day(0) + "/diarydetails";
        Map<?, ?> entry = only(DayApp.read(diary));
        assertEquals(2.0, ((Number) entry.get("carbsservings")).doubleValue(), 0);
        assertEquals(1.5, ((Number) entry.get("vegservings")).doubleValue(), 0);
        // Epoch milliseconds do not depend on the zone, so the stamp stays within ten minutes of
        // the wall clock even with the shifted default.
        long made = ((Number) entry.get("currenttime")).longValue();
        assertTrue(Math.abs(made - System.currentTimeMillis()) < 10 * 60 * 1000);
        // The first food entry earns achievement position2.
        assertEquals(true, DayApp.read("achievements/achieved/position2"));
        // Answers the dialogs left open before the next add.
        DayApp.pressAll(host);

        quickAdd = open();
        // In grams mode the 30 is taken as grams of protein and still lands in the same diary
        // list, which now holds two entries.
        quickAdd.findViewById(R.id.btnProteinGrams).performClick();
        ((EditText) quickAdd.findViewById(R.id.etProtein)).setText("30");
        quickAdd.onBtnClickAdd(null);
        host.run(500);
        assertEquals(2, ((Map<?, ?>) DayApp.read(diary)).size());
        // After the last dialog is answered, the app moves on to the diary screen.
        assertTrue(DayApp.pressAll(host) instanceof DiaryDetailActivity);
    }

    private QuickAddActivity weigh(int kg) {
        QuickAddActivity quickAdd = open();
        // Tapping today's weight opens IntroActivity with its number picker. btnNext takes the
        // value, backTo returns to the quick-add screen, and its add then completes the entry.
        quickAdd.findViewById(R.id.tvTodayWeight).performClick();
        Activity weight = host.run(500);
        assertTrue(weight instanceof IntroActivity);
        ((NumberPicker) weight.findViewById(R.id.numberPicker)).setValue(kg);
        weight.findViewById(R.id.btnNext).performClick();
        host.run(500);
        DayApp.backTo(host, QuickAddActivity.class);
        quickAdd.onBtnClickAdd(null);
        host.run(500);
        return quickAdd;
    }

    @Test
    public void weightAsksBeforeReplacingTodaysAndInjuryIsStored() {
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        weigh(80);
        // The first weight of the day goes to both the current weight and today's weight history.
        assertEquals(80.0, ((Number) DayApp.read("weight")).doubleValue(), 0);
        assertEquals(80.0, ((Number) DayApp.read("weighthistory/" + DayApp.day(0) + "/weight")).doubleValue(), 0);
        DayApp.pressAll(host);

        QuickAddActivity quickAdd = weigh(82);
        // A second weight on the same day shows this question and leaves the stored 80 in place
        // until DayApp.press(host, true) answers it, after which 82 replaces it.
        assertTrue(AppHost.screenText(quickAdd).contains("You already logged a weight today."));
        assertEquals(80.0, ((Number) DayApp.read("weight")).doubleValue(), 0);
        DayApp.press(host, true);
        assertEquals(82.0, ((Number) DayApp.read("weight")).doubleValue(), 0);
        DayApp.pressAll(host);

        quickAdd = open();
        ((RadioButton) quickAdd.findViewById(R.id.rbModerate)).setChecked(true);
        quickAdd.onBtnClickAdd(null);
        host.run(500);
        assertEquals(1L, DayApp.read("injury_type"));
        assertEquals(0.1, ((Number) DayApp.read("injury_val")).doubleValue(), 1e-9);
        assertEquals(true, DayApp.read("achievements/achieved/position49"));
    }

    @Test
    public void theFifthWeightShowsItsAwardAndEventBeforeTheInjuryIsStored() {
        // With the counter already at 4, this weigh-in is the fifth.
        DayApp.ref("InAppCounter/Weight").setValue(4);
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        QuickAddActivity quickAdd = open();
        quickAdd.findViewById(R.id.tvTodayWeight).performClick();
        Activity weight = host.run(500);
        ((NumberPicker) weight.findViewById(R.id.numberPicker)).setValue(80);
        weight.findViewById(R.id.btnNext).performClick();
        host.run(500);
        DayApp.backTo(host, QuickAddActivity.class);
        ((RadioButton) quickAdd.findViewById(R.id.rbModerate)).setChecked(true);
        quickAdd.onBtnClickAdd(null);
        host.run(500);
        // The award for the fifth weigh-in, then the event of that entry on the same screen.
        DayApp.press(host, true);
        // Once the award is answered, the same quick-add screen stays in front, showing the
        // fifth-entry header.
        assertEquals(quickAdd, host.current());
        assertTrue(AppHost.screenText(quickAdd).contains(quickAdd.getString(R.string.str_weight_five_entry_header)));
        // The second press answers that screen; only then are the injury and the counter of 5 read
        // back.
        DayApp.press(host, true);
        assertEquals(1L, DayApp.read("injury_type"));
        assertEquals(5L, DayApp.read("InAppCounter/Weight"));
    }
}
