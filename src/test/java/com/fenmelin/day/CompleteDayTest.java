/*
 * Walks one day through completing and then uncompleting it. The dashboard's complete-day button
 * opens the confirm screen, and yes writes the flag and a userdata snapshot for today. The test
 * then checks, in order, the tick icon, the refusals from quick add and training, and how the back
 * button opens the day again. Each step starts from the screen the step before left in front.
 */
package com.fenmelin.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageButton;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.completeday.CompleteDayActivity;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.training.TrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Completing the day stores it with the day's user data, the dashboard shows it complete, the
 * add screens refuse to change it, and uncompleting opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteDayTest extends DayApp {

    /**
     * The resource id the complete-day button's drawable was created from, read through
     * Robolectric's shadow, so the green and the plain tick can be told apart.
     */
    private static int tick(Activity screen) {
        return shadowOf(((ImageButton) screen.findViewById(R.id.ibCompleteDay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void yesCompletesTheDayWhichRefusesChangesAndNoOpensItAgain() {
        String day = "history/" + DayApp.day(0) + "/completeday";
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        ((BaseActivity) dashboard).onBtnClickCompletedDay(null);
        CompleteDayActivity complete = (CompleteDayActivity) host.run(500);
        complete.onBtnClickYes(null);
        host.run(500);
        // The snapshot carries the 75 kg that DayApp.user saves. It is read as a Number because
        // the database can return a Long or a Double.
        assertEquals(true, DayApp.read(day + "/completeday"));
        assertEquals(75.0, ((Number) DayApp.read(day + "/userdata/weight")).doubleValue(), 0);
        assertTrue(AppHost.screenText(complete).contains("First day complete!"));
        // Presses through the congratulation dialogs until none is left, ending on the dashboard.
        dashboard = DayApp.pressAll(host);
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals(R.drawable.ic_true_green, tick(dashboard));

        ((BaseActivity) dashboard).onBtnClickQuickAdd(null);
        // The refusal is a dialog over the dashboard rather than a new screen, so it is pressed
        // away before the next step.
        assertTrue(AppHost.screenText(dashboard).contains("This day is complete. You must uncomplete your day before making changes."));
        DayApp.press(host, true);
        ((DashboardActivity) dashboard).onBtnClickTraining(null);
        TrainingActivity training = (TrainingActivity) host.run(500);
        training.onBtnClickAdd(null);
        assertTrue(AppHost.screenText(training).contains("This day is complete."));
        DayApp.press(host, true);
        ((BaseActivity) DayApp.backTo(host, DashboardActivity.class)).onBtnClickCompletedDay(null);
        complete = (CompleteDayActivity) host.run(500);
        // Back on the confirm screen of a completed day sets the flag to false, and the tick
        // returns to ic_true.
        complete.onBtnClickBack(null);
        dashboard = host.run(500);
        assertEquals(false, DayApp.read(day + "/completeday"));
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals(R.drawable.ic_true, tick(dashboard));
    }
}
