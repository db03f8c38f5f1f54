/*
 * Shared test data and steps for the achievement, trivia and progress tests. The helpers write and
 * read values at slash-separated paths in the test database, build dates relative to today in the
 * app's formats, and create the paid user. They also build weight and trivia question records
 * shaped as the app stores them, open the achievements screen and poll for background work.
 */
package com.fenmelin.achievement;

import android.app.Activity;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.component.DateFormatConversion;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Data and steps that the achievement, trivia and progress tests share. */
final class Seed {

    private Seed() {
    }

    static void put(String path, Object value) {
        AppFixture.database().child(path).setValue(value);
        // Idling after every write lets listeners and pending callbacks see the value before the
        // next step runs.
        AppFixture.idle();
    }

    static Object value(String path) {
        return AppFixture.read(path).getValue();
    }

    static double number(String path) {
        // Stored numbers come back as Long or Double, and Number covers both. A missing value
        // fails on the cast.
        return ((Number) value(path)).doubleValue();
    }

    /** Today moved by the given days, in the app's own date format. */
    static String day(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // For example, day(-1, "yyyyMMdd") is yesterday's key under a user's history or
        // weighthistory.
        return DateFormatConversion.TimestampToDateStrConversion(day.getTimeInMillis(), pattern);
    }

    /** The short name of the month that lies the given months from this one. */
    static String month(int months) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, months);
        return DateFormatConversion.TimestampToDateStrConversion(month.getTimeInMillis(), "MMM");
    }

    static long millis(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day.getTimeInMillis();
    }

    /** The saved user with a live subscription on the server, so no screen is gated. */
    static String paidUser() {
        String uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        AppFixture.paidTransaction(uid);
        return uid;
    }

    /** A weight entry as the quick-add screen saves it, in kg with one decimal digit. */
    static void weight(String user, int days, int kg, int point) {
        Map<String, Object> weight = new HashMap<>();
        // The entry is keyed by its day, so a second weight on the same day replaces the first.
        weight.put("currenttime", millis(days));
        weight.put("kg", kg);
        weight.put("pointofkg", point);
        // The pound value is kg × 2.2 truncated, so 75 kg gives 165.
        weight.put("pound", (int) (kg * 2.2));
        weight.put("pointofpound", 0);
        // The weight is kg plus point tenths, so (72, 5) gives 72.5.
        weight.put("weight", kg + point / 10.0);
        weight.put("weight_in_kg", true);
        put(user + "/weighthistory/" + day(days, "yyyyMMdd"), weight);
    }

    /** A trivia question of the seed as the app keeps it under the user's trivia. */
    static Map<String, Object> question(int id, String userAns, long date) {
        Map<String, Object> question = new HashMap<>();
        // Copies every field of the question from triviaQuestionsResource under the same id.
        AppFixture.read("triviaQuestionsResource/" + id).getChildren().forEach(c -> question.put(c.getKey(), c.getValue()));
        // A null answer leaves the question open, which is how a test marks the question given
        // today.
        if (userAns != null) {
            question.put("userAns", userAns);
        }
        question.put("questionDate", date);
        return question;
    }

    /** Signs in and opens the achievements screen from the dashboard's Awards button. */
    static Activity achievements(AppHost host) {
        BaseActivity dashboard = (BaseActivity) AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // The button handler is called directly with no view.
        dashboard.onBtnClickAchievement(null);
        return host.run(1000);
    }

    /** Lets the main looper run until the condition holds, for work done on background threads. */
    static void await(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms, about five seconds. When time runs out it returns silently,
        // and the caller's next assertion reports the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            AppFixture.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
