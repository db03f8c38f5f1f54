/*
 * Gives the day tests their common setup and helpers. setUp resets the fixture, saves the paying
 * user and marks today's training pop-up as seen; tearDown finishes every screen the instance's
 * host left open. The static uid that user() sets is the root of every ref() and read(), so user()
 * must run before either. Other helpers turn day offsets into Calendar values and yyyyMMdd keys,
 * build the records the app writes, and step through dialogs and screens in bounded loops.
 */
package com.fenmelin.day;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.component.DateFormatConversion;
import com.google.firebase.database.DatabaseReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the day tests share: a paying user whose intro is saved (35 years old, 75 kg, signed up a
 * week ago), day keys from the clock, reads of the stand-in server and the dialogs on screen. The
 * screen tests extend it for a fresh state, that user and a host whose screens close after the test.
 */
abstract class DayApp {

    /**
     * Set by user() and shared by every static helper; it holds the last user saved, whichever
     * test class saved it.
     */
    static String uid;

    /**
     * Each test instance gets its own host, and close() in tearDown finishes its screens.
     */
    final AppHost host = new AppHost();

    /** Fresh state and the paying user, who saw today's training pop-up, so the dashboard opens without it. */
    @Before
    public void setUp() {
        AppFixture.reset();
        user(true);
        // Today's key here keeps the training pop-up from showing on sign-in, which the screen
        // tests rely on.
        ref("InAppCounter/lastTrainingDate").setValue(day(0));
    }

    @After
    public void tearDown() {
        close(host);
    }

    /**
     * Now, shifted by whole days and keeping the time of day. add() rolls months and years over,
     * so date(-4) on the 2nd lands in the previous month.
     */
    static Calendar date(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return date;
    }

    static String day(int days) {
        // yyyyMMdd is the key the history, weighthistory and qualifyingweek records are stored
        // under.
        return DateFormatConversion.TimestampToDateStrConversion(date(days).getTimeInMillis(), "yyyyMMdd");
    }

    /** The saved user, with the weight the intro stores and a subscription the server has on record. */
    static String user(boolean dailyNeeds) {
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        // 180 days back and then 35 years back, so the user is 35 and about half a year, well
        // clear of a birthday on either side.
        Calendar birthday = date(-180);
        birthday.add(Calendar.YEAR, -35);
        Map<String, Object> weight = new HashMap<>();
        weight.put("kg", 75);
        weight.put("pointofkg", 0);
        weight.put("pound", 165);
        weight.put("pointofpound", 0);
        Map<String, Object> user = new HashMap<>();
        user.put("birthday", birthday.getTimeInMillis());
        // Signed up seven days ago, in yyyy-MM-dd form; the dashboard's weigh-in alert looks at
        // the week since then.
        user.put("creationdate", DateFormatConversion.TimestampToDateStrConversion(date(-7).getTimeInMillis(), "yyyy-MM-dd"));
        user.put("originalweight", weight);
        user.put("nutritionneedisdaily", dailyNeeds);
        // updateChildren merges these fields into the user's record and leaves its other children
        // as they are.
        ref("").updateChildren(user);
        AppFixture.paidTransaction(uid);
        return uid;
    }

    static DatabaseReference ref(String path) {
        return AppFixture.database().child("users/" + uid + "/" + path);
    }

    /** A diary entry with every field QuickAdd writes. */
    static Map<String, Object> food(double carbs, double protein, double fat, double veg, double carbsG, double proteinG, double fatG) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("carbsservings", carbs);
        entry.put("proteinservings", protein);
        entry.put("fatservings", fat);
        entry.put("vegservings", veg);
        entry.put("carbsgrams", carbsG);
        entry.put("proteingrams", proteinG);
        entry.put("fatgrams", fatG);
        entry.put("carbsgkg", 0.0);
        entry.put("currenttime", System.currentTimeMillis());
        return entry;
    }

    /** A training entry with the six fields TrainingInteractorImpl writes. */
    static Map<String, Object> training(int minutes, int intensity) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("exerxisetime", minutes);
        entry.put("intensity", intensity);
        entry.put("howdidyoufeel", 3);
        entry.put("currenttime", System.currentTimeMillis());
        entry.put("lifestyle", 1.0);
        entry.put("training", 1.5);
        return entry;
    }

    /** The value at a path below the user. */
    static Object read(String path) {
        return AppFixture.read("users/" + uid + "/" + path).getValue();
    }

    /** The dialog on top of the others still showing. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end, so the most recently shown dialog that is still open wins; dismissed
        // ones stay in the list and are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        // Null when nothing is showing, which is how pressAll knows to stop.
        return null;
    }

    /** Presses the dialog's "got it", or an alert's positive (or negative) button, and lets the app go on. */
    static void press(AppHost host, boolean positive) {
        Dialog dialog = dialog();
        // The app's own dialogs have a btnGotIt, and any other dialog is taken to be an
        // AlertDialog. A different dialog without that button fails the cast, and a call with no
        // dialog showing fails with a NullPointerException.
        View gotIt = dialog.findViewById(R.id.btnGotIt);
        if (gotIt != null) {
            gotIt.performClick();
        } else {
            ((AlertDialog) dialog).getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        host.run(500);
    }

    /** Presses through every dialog the app shows, as a person reading them does. */
    static Activity pressAll(AppHost host) {
        // At most ten presses, so a dialog that keeps reopening ends the loop instead of hanging
        // the test.
        for (int i = 0; i < 10 && dialog() != null; i++) {
            press(host, true);
        }
        return host.current();
    }

    /** Goes back, as the back key does, until a screen of the given kind is in front. */
    static Activity backTo(AppHost host, Class<? extends Activity> screen) {
        // Finishes at most five screens. If the wanted kind never comes up, the screen in front is
        // returned anyway and the caller's cast fails.
        for (int i = 0; i < 5 && !screen.isInstance(host.current()); i++) {
            host.current().finish();
            host.run(200);
        }
        return host.current();
    }

    /** Closes every screen left open, so none keeps listening after the test. */
    static void close(AppHost host) {
        // Up to twenty screens, each followed by host.run(100) so it can finish before the next is
        // looked at.
        for (int i = 0; i < 20 && host.current() != null; i++) {
            host.current().finish();
            host.run(100);
        }
    }

    /** Lays the list out on a phone-sized screen, so its rows exist as views. */
    static RecyclerView laidOut(RecyclerView rows) {
        // EXACTLY specs fix the size at 1080 by 1920; without measure and layout the list creates
        // no row views.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    static String text(Activity activity, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the screen has no such view.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
