/*
 * Each test opens an add screen from the dashboard and sets up one case the screen must refuse: a
 * day beyond the edit window, a completed day, an empty or zero amount, a zero g/kg, or no
 * network. It then checks the alert text on screen and reads the database to show that neither a
 * diary entry nor a g/kg value was written. All tests use the user and helpers from Food.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.carbohydrates.CarbohydratesActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.protien.ProteinActivity;
import com.fenmelin.vegetables.VegetablesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** What the add screens refuse, and that a refused entry stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class FoodGuardsTest extends Food {

    @Test
    public void aDayPastTheEditWindowTakesNoEntryAndNoGkg() {
        Activity carbs = Food.open(host, d -> {
            // the app's selected day, as the calendar sets it: three days back, the first refused
            BaseActivity.calendar.add(Calendar.DATE, -3);
            d.onBtnClickCarbohydrates(null);
        });
        // Before the add, a serving is picked, so the refusal can only come from the day and not
        // from an empty amount.
        Food.pickServing(carbs, 1, 0);
        ((CarbohydratesActivity) carbs).onBtnClickAdd(null);
        assertTrue(AppHost.screenText(carbs).contains(carbs.getString(R.string.alert_cannot_edit_past_days)));
        // After the alert is dismissed, tapping the summary line, which opens the g/kg dialog,
        // brings up the same refusal.
        Food.ok();
        Food.click(carbs, R.id.tvServingsCal);
        assertTrue(AppHost.screenText(carbs).contains(carbs.getString(R.string.alert_cannot_edit_past_days)));
        // Food.day follows the moved calendar, so this checks the refused day and not today.
        assertNull(AppFixture.read("users/" + uid + "/history/" + Food.day() + "/diarydetails").getValue());
        assertNull(AppFixture.read("users/" + uid + "/carbsgkgHistory").getValue());
    }

    @Test
    public void aCompletedDayTakesNoEntry() {
        // The completed flag is written under today's key from the system clock, the day the
        // screen opens on when the calendar is left alone.
        String today = DateFormatConversion.TimestampToDateStrConversion(System.currentTimeMillis(), "yyyyMMdd").toUpperCase();
        Food.set("users/" + uid + "/history/" + today + "/completeday/completeday", true);
        Activity protein = Food.open(host, d -> d.onBtnClickProtein(null));
        Food.pickServing(protein, 1, 0);
        ((ProteinActivity) protein).onBtnClickAdd(null);
        assertTrue(AppHost.screenText(protein).contains(protein.getString(R.string.alert_must_uncomplete_your_day)));
        assertNull(AppFixture.read("users/" + uid + "/history/" + today + "/diarydetails").getValue());
    }

    @Test
    public void anEmptyOrZeroAmountIsAskedAgain() {
        Activity vegetables = Food.open(host, d -> d.onBtnClickVegetables(null));
        ((VegetablesActivity) vegetables).onBtnClickAdd(null);
        // With nothing picked, the add asks for an amount. The 0 and 0 pick below gets a different
        // message and clears the field.
        assertTrue(AppHost.screenText(vegetables).contains("Please enter vegetable servings"));
        Food.ok();
        Food.pickServing(vegetables, 0, 0);
        ((VegetablesActivity) vegetables).onBtnClickAdd(null);
        assertTrue(AppHost.screenText(vegetables).contains("Please enter valid value."));
        assertEquals("", Food.text(vegetables, R.id.etServings));
        Food.ok();
        assertNull(AppFixture.read("users/" + uid + "/history/" + Food.day() + "/diarydetails").getValue());
    }

    @Test
    public void aZeroGkgIsRefused() {
        Activity carbs = Food.open(host, d -> d.onBtnClickCarbohydrates(null));
        Food.click(carbs, R.id.tvServingsCal);
        ((EditText) Food.dialog().findViewById(R.id.etGkG)).setText("0");
        Food.ok();
        assertTrue(AppHost.screenText(carbs).contains("Please enter a valid value."));
        assertNull(AppFixture.read("users/" + uid + "/carbsgkgHistory").getValue());
    }

    @Test
    public void offlineTheEntryIsNotSent() {
        Activity carbs = Food.open(host, d -> d.onBtnClickCarbohydrates(null));
        // With no active network the app reports itself offline before anything is sent. The
        // serving is still picked, so only the network can cause the refusal.
        shadowOf((ConnectivityManager) carbs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Food.pickServing(carbs, 1, 0);
        ((CarbohydratesActivity) carbs).onBtnClickAdd(null);
        assertTrue(AppHost.screenText(carbs).contains(carbs.getString(R.string.alert_network)));
        assertNull(AppFixture.read("users/" + uid + "/history/" + Food.day() + "/diarydetails").getValue());
    }
}
