/*
 * Checks what the dashboard shows and writes right after sign-in. Unlike the DayApp subclasses, it
 * only resets the fixture and lets each test save the user. Today's training pop-up is therefore
 * not marked as seen and appears on the first sign-in unless a test rules it out. The tests write
 * the user's records, sign in, then read labels, dialogs, InAppCounter and achievements, calling
 * callLastLoginDateToServer directly for a later start of the app.
 */
package com.fenmelin.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.dashboard.TrainingDialogView;
import com.fenmelin.quickAdd.QuickAddActivity;
import com.fenmelin.training.TrainingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The dashboard after sign-in: the day's bars from the user's data, its alert icons and buttons,
 * and the daily training pop-up with the login counters it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * One host per test instance; tearDown finishes whatever it left open, so no screen keeps
     * listening into the next test.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    @After
    public void tearDown() {
        DayApp.close(host);
    }

    private Activity signIn() {
        return AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    /**
     * Dismisses the training pop-up by choosing a rest day, so the dashboard shows the day's
     * figures with no training added from the pop-up.
     */
    private static void restDay() {
        DayApp.dialog().findViewById(R.id.btnRestDay).performClick();
    }

    @Test
    public void showsTheDaysIntakeAgainstNeedsWithAlertsAndButtons() {
        DayApp.user(true);
        DayApp.ref("weight_change_type").setValue(1);
        DayApp.ref("weight_change_goal").setValue(1.0);
        String today = "history/" + DayApp.day(0);
        // Today's intake is 2, 1, 1 and 3 servings in one entry and 50 g carbs, 30 g protein and
        // 22 g fat in the other. DayCalculationTest turns the same data into 1013 calories.
        DayApp.ref(today + "/diarydetails/a").setValue(DayApp.food(2, 1, 1, 3, 0, 0, 0));
        DayApp.ref(today + "/diarydetails/b").setValue(DayApp.food(0, 0, 0, 0, 50, 30, 22));
        DayApp.ref(today + "/trainingexercise/t").setValue(DayApp.training(60, 5));
        Activity dashboard = signIn();
        restDay();

        String screen = AppHost.screenText(dashboard);
        // 1882 is the 2376.59645 maintenance less 495 for the 1 lb goal, 1881.6, shown rounded.
        // The screen text is the failure message, so a failing run prints the whole screen.
        assertTrue(screen, screen.contains("1013 / 1882 CALORIES"));
        assertEquals("4.0/8.0", DayApp.text(dashboard, R.id.tvCarbohydrates));
        assertEquals("2.0/5.5", DayApp.text(dashboard, R.id.tvProtein));
        assertEquals("2.0/0.5", DayApp.text(dashboard, R.id.tvFat));
        assertEquals("3.0/5.0", DayApp.text(dashboard, R.id.tvVegetables));
        // Today's 60 training minutes show as 1 hour and 00 minutes.
        assertEquals("1", DayApp.text(dashboard, R.id.tvHours));
        assertEquals("00", DayApp.text(dashboard, R.id.tvMinutes));
        assertEquals("75.0KG", DayApp.text(dashboard, R.id.tvTodayWeight));
        // A goal of 1.0 with weight_change_type 1 is shown as a loss of 0.45 kg a week.
        assertEquals("-0.45 kg/wk", DayApp.text(dashboard, R.id.tvWeightChangeGoal));

        // No weight logged in the week since sign-up: the weigh-in alert leads to quick add.
        View weightAlert = dashboard.findViewById(R.id.ivWeightAlert);
        assertEquals(View.VISIBLE, weightAlert.getVisibility());
        weightAlert.performClick();
        assertTrue(AppHost.screenText(dashboard).contains("Weigh in"));
        DayApp.press(host, true);
        // The weigh-in alert's positive button leads to quick add; backTo then finishes screens
        // until the dashboard is in front again.
        assertTrue(host.current() instanceof QuickAddActivity);
        ((DashboardActivity) DayApp.backTo(host, DashboardActivity.class)).onBtnClickTraining(null);
        assertTrue(host.run(500) instanceof TrainingActivity);
    }

    @Test
    public void trainingPopUpAddsTrainingOnceADayAndCountsTheLogin() {
        DayApp.user(true);
        Activity dashboard = signIn();
        Dialog popUp = DayApp.dialog();
        assertTrue(popUp instanceof TrainingDialogView);
        // The first sign-in of the day stamps both dates with today's key and starts the daily
        // login count at 1.
        assertEquals(DayApp.day(0), DayApp.read("InAppCounter/lastTrainingDate"));
        assertEquals(DayApp.day(0), DayApp.read("InAppCounter/firstLoginDate"));
        assertEquals(1L, DayApp.read("InAppCounter/loginCountEachDay"));

        ((EditText) popUp.findViewById(R.id.etMinutes)).setText("45");
        popUp.findViewById(R.id.btnEnter).performClick();
        host.run(500);
        Map<?, ?> entries = (Map<?, ?>) DayApp.read("history/" + DayApp.day(0) + "/trainingexercise");
        // The training key is generated, so the first and only entry under today's
        // trainingexercise is read; its minutes come back as a Long.
        assertEquals(45L, ((Map<?, ?>) entries.values().iterator().next()).get("exerxisetime"));
        // Clears what the entry left on screen, so the dashboard is current for the second start.
        DayApp.pressAll(host);

        // The next start of the app on the same day neither shows it nor counts another login.
        ((DashboardActivity) host.current()).callLastLoginDateToServer();
        host.run(500);
        // Any dialog still showing must not be the training pop-up.
        assertTrue(DayApp.dialog() == null || !(DayApp.dialog() instanceof TrainingDialogView));
        assertEquals(1L, DayApp.read("InAppCounter/loginCountEachDay"));
    }

    @Test
    public void theSeventhDayInARowCountsTheLoginAndEarnsItsAchievement() {
        DayApp.user(true);
        // Today's pop-up is marked as seen, so no training dialog stands in the way.
        DayApp.ref("InAppCounter/lastTrainingDate").setValue(DayApp.day(0));
        Activity dashboard = signIn();
        // The app was opened on each of the six days before, the last time yesterday.
        DayApp.ref("InAppCounter/firstLoginDate").setValue(DayApp.day(-6));
        DayApp.ref("InAppCounter/loginCountEachDay").setValue(6);
        // The server timestamp is set to yesterday, matching the last start described above, and
        // the next call adds one to the count: six becomes seven.
        DayApp.ref("firebaseServerTimeStamp").setValue(DayApp.date(-1).getTimeInMillis());
        // Achievements are cleared, so the position12 flag can only come from this call.
        DayApp.ref("achievements").removeValue();
        // The counters are written after sign-in, so sign-in's own counting has already run and
        // these are the values the next call starts from.
        host.run(500);
        ((DashboardActivity) dashboard).callLastLoginDateToServer();
        host.run(500);
        assertEquals(7L, DayApp.read("InAppCounter/loginCountEachDay"));
        assertEquals(DayApp.day(-6), DayApp.read("InAppCounter/firstLoginDate"));
        assertEquals(true, DayApp.read("achievements/achieved/position12"));
    }

    @Test
    public void noTrainingPopUpOnTheSignUpDayOrForAverageNeeds() {
        DayApp.user(true);
        // Sign-up today, in the yyyy-MM-dd form the creation date is stored in.
        DayApp.ref("creationdate").setValue(new java.text.SimpleDateFormat("yyyy-MM-dd").format(DayApp.date(0).getTime()));
        Activity dashboard = signIn();
        assertNull(DayApp.dialog());

        // Then a creation date long past, with average needs. The pop-up still stays away,
        // lastTrainingDate is never written and the hours label shows a dash.
        DayApp.ref("creationdate").setValue("2020-01-01");
        DayApp.ref("nutritionneedisdaily").setValue(false);
        host.run(500);
        ((DashboardActivity) dashboard).callLastLoginDateToServer();
        host.run(500);
        assertNull(DayApp.dialog());
        assertNull(DayApp.read("InAppCounter/lastTrainingDate"));
        assertEquals("-", DayApp.text(dashboard, R.id.tvHours));
    }
}
