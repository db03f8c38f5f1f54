/*
 * Tests the achievement calculations of AchievementInteractorImpl and DayFactor directly against
 * seeded database records, without the achievements screen. Each test seeds records for the paid
 * user and then refreshes BaseActivity.userDataSnapShot, or signs in, so the call sees those
 * records. It then calls one interactor method with a Recorder. The Recorder keeps what the
 * success callbacks pass and turns failure callbacks into assertion errors.
 */
package com.fenmelin.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules behind the achievements screen: usage score, DayFactor, flame position and streak. */
@RunWith(RobolectricTestRunner.class)
public class AchievementRulesTest {

    /**
     * The bare key, needed for UserBean; user holds the "users/<uid>" path used for writes.
     */
    private String uid;
    private String user;

    @Before
    public void setUp() {
        AppFixture.reset();
        uid = Seed.paidUser();
        user = "users/" + uid;
    }

    @Test
    public void dayFactorFallsWithTheAccountsAgeInDays() {
        // The factor is fixed per age in days: 0 and 1 both give 13, 2 gives 6.5, 13 still gives
        // 1.1, and from 14 days on it stays 1.0.
        assertEquals(13.0, DayFactor.getDayFactor(0), 0);
        assertEquals(13.0, DayFactor.getDayFactor(1), 0);
        assertEquals(6.5, DayFactor.getDayFactor(2), 0);
        assertEquals(1.1, DayFactor.getDayFactor(13), 0);
        assertEquals(1.0, DayFactor.getDayFactor(14), 0);
        assertEquals(1.0, DayFactor.getDayFactor(40), 0);
    }

    @Test
    public void usageScoreCountsTheLastFourteenDaysAndEveryDayOnTarget() {
        // Today's weight counts, but the one 14 days ago lies outside the window of today and the
        // 13 days before, so it adds nothing.
        Seed.weight(user, 0, 75, 0);
        Seed.weight(user, -14, 76, 0);
        Seed.put(user + "/history/" + Seed.day(-13, "yyyyMMdd") + "/trainingexercise/e1", training());
        Seed.put(user + "/history/" + Seed.day(0, "yyyyMMdd") + "/completeday/completeday", true);
        // A completeday value of false earns nothing for yesterday.
        Seed.put(user + "/history/" + Seed.day(-1, "yyyyMMdd") + "/completeday/completeday", false);
        Seed.put(user + "/history/" + Seed.day(0, "yyyyMMdd") + "/diarydetails/d1", diary(1, 0));
        // Both of today's entries log carbs, yet carbs add 0.5 once, not 1.0.
        Seed.put(user + "/history/" + Seed.day(0, "yyyyMMdd") + "/diarydetails/d2", diary(1, 1));
        Seed.put(user + "/history/" + Seed.day(-20, "yyyyMMdd") + "/diarydetails/d1", diary(0, 5));
        // Signing in fills BaseActivity.userDataSnapShot and userBean, which are passed to the
        // call below.
        Activity dashboard = AppFixture.signIn(new AppHost(), AppFixture.EMAIL, AppFixture.PASSWORD);
        Recorder recorder = new Recorder();
        new AchievementInteractorImpl().getUsagePoints(dashboard, BaseActivity.userDataSnapShot, null, BaseActivity.userBean, recorder);
        // The result comes through the listener after the call returns, so the test polls until
        // points is set.
        Seed.await(() -> recorder.points != null);
        // Weight today, training 13 days ago, today complete, carbs and vegetables logged today
        // (0.5 each, once a day), and vegetables on target 20 days ago (0.25).
        assertEquals(4.25, recorder.points, 1e-9);
    }

    @Test
    public void flamePositionScalesPointsAndDailyLoginsByTheFactor() {
        // Worked case: the caller passes 4.0 points, and the account is two days old, so the
        // factor is 6.5. The three logins today raise the reported total to 4.0 + 3 = 7.0, and 7.0
        // × 6.5 = 45.5 is stored as usagePoints, with the flame at position 46.
        Seed.put(user + "/InAppCounter/loginCountEachDay", 3);
        Seed.put(user + "/creationdate", Seed.day(-2, "yyyy-MM-dd"));
        Seed.put(user + "/firebaseServerTimeStamp", System.currentTimeMillis());
        // Read after seeding, so the snapshot holds the login counter and the dates.
        BaseActivity.userDataSnapShot = AppFixture.read(user);
        Recorder recorder = new Recorder();
        new AchievementInteractorImpl().getPositionOfFlam(RuntimeEnvironment.getApplication(), 4.0, null, bean(), recorder);
        assertEquals(46, recorder.position);
        assertEquals(7.0, recorder.points, 0);
        assertEquals(45.5, Seed.number(user + "/achievements/usagePoints"), 1e-9);

        Seed.put(user + "/InAppCounter/loginCountEachDay", null);
        BaseActivity.userDataSnapShot = AppFixture.read(user);
        // usagePoints is cleared after the snapshot was read. So the null checked below shows that
        // this second call, with no login counter, wrote nothing, although the snapshot still
        // holds the earlier 45.5.
        Seed.put(user + "/achievements/usagePoints", null);
        new AchievementInteractorImpl().getPositionOfFlam(RuntimeEnvironment.getApplication(), 4.0, null, bean(), recorder);
        assertEquals(0, recorder.position);
        assertNull(Seed.value(user + "/achievements/usagePoints"));
    }

    @Test
    public void streakHoldsUntilAQuestionOfAnEarlierDayIsLeftUnanswered() {
        String trivia = user + "/achievements/trivia";
        Seed.put(user + "/firebaseServerTimeStamp", System.currentTimeMillis());
        Seed.put(trivia + "/streakPoints", 5);
        // Question 101 was answered yesterday and question 102 is today's and still open, so the
        // streak of 5 stands.
        Seed.put(trivia + "/triviaQuestions/101", Seed.question(101, "Carbohydrate", Seed.millis(-1)));
        Seed.put(trivia + "/triviaQuestions/102", Seed.question(102, null, System.currentTimeMillis()));
        BaseActivity.userDataSnapShot = AppFixture.read(user);
        Recorder recorder = new Recorder();
        new AchievementInteractorImpl().getStreakPoints(RuntimeEnvironment.getApplication(), bean(), recorder);
        assertEquals(5, recorder.streak);

        // An unanswered question from two days ago breaks the streak, so it is reported as 0 and
        // written back as 0.
        Seed.put(trivia + "/triviaQuestions/103", Seed.question(103, null, Seed.millis(-2)));
        BaseActivity.userDataSnapShot = AppFixture.read(user);
        new AchievementInteractorImpl().getStreakPoints(RuntimeEnvironment.getApplication(), bean(), recorder);
        assertEquals(0, recorder.streak);
        // A whole number read back from the database arrives as a Long, hence 0L.
        assertEquals(0L, Seed.value(trivia + "/streakPoints"));
    }

    /**
     * Only the user key is set; these interactor calls need nothing more from the bean.
     */
    private UserBean bean() {
        UserBean bean = new UserBean();
        bean.setUserKey(uid);
        return bean;
    }

    private static Map<String, Object> training() {
        Map<String, Object> entry = new HashMap<>();
        entry.put("exerxisetime", 30);
        entry.put("intensity", 5);
        return entry;
    }

    /** A diary entry as the food screens save it, with carb and vegetable servings. */
    private static Map<String, Object> diary(int carbsServings, int vegServings) {
        Map<String, Object> entry = new HashMap<>();
        // Every other nutrient field the food screens save is present and zero, so only carb and
        // vegetable servings vary.
        for (String field : new String[]{"carbsgkg", "carbsgrams", "fatgrams", "fatservings", "proteingrams", "proteinservings"}) {
            entry.put(field, 0);
        }
        entry.put("carbsservings", carbsServings);
        entry.put("vegservings", vegServings);
        return entry;
    }

    private static final class Recorder implements AchievementListener {
        /**
         * Null until a result arrives, so a poll can tell "no answer yet" from 0.0; position and
         * streak start at -1 for the same reason.
         */
        Double points;
        int position = -1;
        int streak = -1;

        @Override
        public void showProgress(android.content.Context context) {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void onSuccessOfUsagePoints(double usagePoints) {
            points = usagePoints;
        }

        @Override
        public void onFailureOfUsagePoints(String message) {
            // Any failure callback throws, so a failing calculation shows up as a test failure
            // carrying its message.
            throw new AssertionError(message);
        }

        @Override
        public void onSuccessOfPositionOfFlame(int position, double totalPoints) {
            this.position = position;
            points = totalPoints;
        }

        @Override
        public void onFailureOfPositionOfFlame(String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onSuccessOfAchievementList(List<AchievementModel> modelList) {
        }

        @Override
        public void onFailureOfAchievementList(String message) {
        }

        @Override
        public void onSuccessOfGetStreakPoints(int points) {
            streak = points;
        }

        @Override
        public void onFailureOfGetStreakPoints(String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onSuccessOfGetAheadPercentage(int points) {
        }

        @Override
        public void onFailureOfGetAheadPercentage(String message) {
        }
    }
}
