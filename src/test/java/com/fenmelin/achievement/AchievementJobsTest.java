/*
 * Exercises awards through the running app for a signed-in paid user whose database path is kept
 * in user. The first test calls Utils.addAchievement and checks the stored flag, the award dialog
 * and the completion callback. It then repeats the award to show that a second award of the same
 * position still runs the callback but shows no dialog. The second test seeds achievement, trivia,
 * weight and creation-date records and opens the achievements screen. It waits for the figures
 * that load asynchronously, then checks the streak, the usage bar, the ahead percentage and the
 * tiles.
 */
package com.fenmelin.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.trivia.TriviaActivity;
import com.fenmelin.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The awards that the app gives through Utils.addAchievement, and the achievements screen. */
@RunWith(RobolectricTestRunner.class)
public class AchievementJobsTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets a fresh host.
     */
    private final AppHost host = new AppHost();
    private String user;

    @Before
    public void setUp() {
        AppFixture.reset();
        // paidUser returns the bare uid; these tests address the user's records under
        // "users/<uid>".
        user = "users/" + Seed.paidUser();
    }

    @Test
    public void awardIsRecordedOnceAndShowsItsDialog() {
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // A one-element array lets the lambda increment a counter held in a local.
        int[] completed = {0};
        Utils.addAchievement(dashboard, 47, BaseActivity.userBean, () -> completed[0]++);
        host.run(300);
        assertEquals(true, Seed.value(user + "/achievements/achieved/position47"));
        String text = AppHost.screenText(dashboard);
        assertTrue(text, text.contains("[dialog]\nTrivia Ten\nYou answered 10 trivia questions correctly.\n"
                + "Reach 100 correct answers for the next badge.\n"));
        Dialog award = ShadowDialog.getLatestDialog();
        // The completion callback runs only once the dialog's button is pressed, so completed is
        // still 0 until this click.
        award.findViewById(R.id.btnGotIt).performClick();
        assertEquals(1, completed[0]);

        // Position 47 is already flagged, so this second award must not show a dialog, yet the
        // callback still runs and the count reaches 2.
        Utils.addAchievement(dashboard, 47, BaseActivity.userBean, () -> completed[0]++);
        host.run(300);
        assertEquals(2, completed[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void screenShowsTilesStreakUsageAndAhead() {
        Seed.put(user + "/achievements/achieved/position3", true);
        // Stored as 37.6 and expected on screen as "38", so the figure is rounded to the nearest
        // whole number.
        Seed.put(user + "/achievements/userahedpercentage", 37.6);
        Seed.put(user + "/achievements/trivia/streakPoints", 4);
        Seed.put(user + "/achievements/trivia/triviaQuestions/101", Seed.question(101, "Carbohydrate", Seed.millis(-1)));
        Seed.weight(user, 0, 75, 0);
        Seed.put(user + "/creationdate", Seed.day(-3, "yyyy-MM-dd"));
        Activity screen = Seed.achievements(host);
        TextView ahead = screen.findViewById(R.id.tvPercentage);
        // The figures load in a chain, partly on background threads; the ahead figure comes last.
        Seed.await(() -> ahead.getText().toString().equals("38"));

        assertEquals("4", ((TextView) screen.findViewById(R.id.tvStreakPoint)).getText().toString());
        assertEquals("38", ahead.getText().toString());
        // A weight today and one day's login, times the factor of a three-day-old account.
        assertEquals(Utils.roundToInt(2 * 4.4), ((SeekBar) screen.findViewById(R.id.usageSeekbar)).getProgress());
        RecyclerView grid = screen.findViewById(R.id.rvAchievements);
        // All 52 tiles are listed even though only position3 is flagged as achieved.
        assertEquals(52, grid.getAdapter().getItemCount());
        AchievementModel first = (AchievementModel) grid.getChildAt(0).getTag();
        AchievementModel third = (AchievementModel) grid.getChildAt(2).getTag();
        // The first tile shows the grey flame shield, while the third matches the seeded position3
        // flag and shows its own picture.
        assertEquals(R.drawable.ic_gray_flame_shield, first.getImgResource());
        assertEquals(R.drawable.ic_achievement_3, third.getImgResource());

        grid.getChildAt(2).performClick();
        assertTrue(AppHost.screenText(screen).contains("[dialog]\nProtein Start\nYou logged protein 5 times.\n"));
        // Dismissed so the trivia icon below is clicked on the screen and not behind the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.ivTrivia).performClick();
        assertTrue(host.run(1000) instanceof TriviaActivity);
    }
}
