/*
 * Shared setup and helpers for the food screen tests. Before each test the fixture is reset, the
 * saved user is created, and his goal and lifestyle are written, so subclasses start from the same
 * user and keep his id in uid. The static helpers sign in and open a screen, write and read
 * database paths, and work the dialog on top. Each helper that acts on the app ends with
 * AppFixture.idle, so its writes and clicks take effect before the caller's next step or
 * assertion.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.Consumer;

/**
 * What the food tests share; the screen tests extend it for a fresh state, the saved user and a
 * host. The saved user is the fixture's man of 75 kg, set to lose 2 kg a week with a lifestyle of
 * 0.1, so that both the daily and the average calorie needs sit on the protein floor of
 * 75 * (2.2 * 4 + 1 * 4 + 0.7 * 9) = 1432.5 kcal, whatever his age is today.
 */
abstract class Food {

    /**
     * The calorie need every calculation should return for the saved user. The tests compare
     * against this figure so they don't have to rebuild the formula.
     */
    static final double FLOOR = 1432.5;

    final AppHost host = new AppHost();
    String uid;

    /** Fresh state, and the user saved as sign-up and intro save him, with the weight-loss goal. */
    @Before
    public void setUp() {
        // The reset has to come first, so the user saved next is the only data a test starts with.
        AppFixture.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        set("users/" + uid + "/weight_change_type", 1);
        set("users/" + uid + "/weight_change_goal", 2.0);
        set("users/" + uid + "/lifestyle", 0.1);
    }

    /** Signs the saved user in and opens a screen through the dashboard's handler. */
    static Activity open(AppHost host, Consumer<DashboardActivity> handler) {
        // The handler gets the dashboard that sign-in lands on, and must start the wanted screen
        // from there. host.run(1000) then returns the activity on top. The cast fails if sign-in
        // lands anywhere else.
        handler.accept((DashboardActivity) AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD));
        return host.run(1000);
    }

    static void set(String path, Object value) {
        // Idling after the write lets the later reads in the same test see the value.
        AppFixture.database().child(path).setValue(value);
        AppFixture.idle();
    }

    /** The one diary entry of the selected day. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> entry(String uid) {
        // The key is the app's selected day, so a test that moves BaseActivity.calendar reads that
        // day's diary. If there are no entries at all, the map is null and size throws.
        Map<String, Object> entries = (Map<String, Object>) AppFixture.read("users/" + uid + "/history/" + day() + "/diarydetails").getValue();
        // The message prints the whole map, so a failure shows what was stored instead of only a
        // count.
        assertEquals(String.valueOf(entries), 1, entries.size());
        return (Map<String, Object>) entries.values().iterator().next();
    }

    static double number(Object value) {
        // A missing value becomes NaN, which makes any numeric assertEquals fail cleanly instead
        // of throwing on null.
        return value == null ? Double.NaN : ((Number) value).doubleValue();
    }

    /** The app's selected day as its history keys name it. */
    static String day() {
        return DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
    }

    static Dialog dialog() {
        // The most recently shown dialog, which is the one the last click opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog on top, as its layout shows it. */
    static void tap(int id) {
        dialog().findViewById(id).performClick();
        AppFixture.idle();
    }

    /** Taps the positive button of the alert on top. */
    static void ok() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
    }

    /** Picks a serving on the serving picker the amount field opens, e.g. 2 and 5 for 2.5. */
    static void pickServing(Activity screen, int whole, int half) {
        // The amount field opens the picker. ibClose closes it with the two wheel values, so the
        // amount is set only after the tap.
        screen.findViewById(R.id.etServings).performClick();
        ((NumberPicker) dialog().findViewById(R.id.numberPickerInteger)).setValue(whole);
        ((NumberPicker) dialog().findViewById(R.id.numberPickerDecimal)).setValue(half);
        tap(R.id.ibClose);
    }

    static String text(Activity screen, int id) {
        // Reads the text as shown, so the asserts compare the formatted output, units and rounding
        // included.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        // Idling after the click lets any dialog or write the click starts appear before the next
        // step.
        screen.findViewById(id).performClick();
        AppFixture.idle();
    }
}
