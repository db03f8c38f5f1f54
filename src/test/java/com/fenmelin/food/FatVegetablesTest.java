/*
 * Opens the fat and vegetables screens from the dashboard and checks each summary. It adds
 * servings with the picker, then reads back the diary entry and the screen's counter, plus the
 * first-entry award for vegetables.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.fat.FatActivity;
import com.fenmelin.vegetables.VegetablesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fat and vegetables from the dashboard: the day's summary and an entry in servings. */
@RunWith(RobolectricTestRunner.class)
public class FatVegetablesTest extends Food {

    @Test
    public void fatShowsTheDayAndAddsServings() {
        Activity fat = Food.open(host, d -> d.onBtnClickFat(null));
        // Fat's target is 1.0 serving, so after adding 1.5 the dashboard shows 1.5/1.0, eaten
        // above target.
        assertEquals("1.0 SERVINGS | 44 GRAMS | 0.6 G/KG | 28% CALORIES", Food.text(fat, R.id.tvServingsCal));
        // These picker positions give 1.5 servings.
        Food.pickServing(fat, 1, 1);
        ((FatActivity) fat).onBtnClickAdd(null);
        Activity dashboard = host.run(500);

        assertEquals(1.5, Food.number(Food.entry(uid).get("fatservings")), 0);
        assertEquals(1, Food.number(AppFixture.read("users/" + uid + "/InAppCounter/Fat").getValue()), 0);
        assertTrue(dashboard instanceof DashboardActivity);
        assertTrue(AppHost.screenText(dashboard), AppHost.screenText(dashboard).contains("1.5/1.0"));
    }

    @Test
    public void vegetablesShowTheDayAndTheFirstEntryEarnsItsAward() {
        Activity vegetables = Food.open(host, d -> d.onBtnClickVegetables(null));
        // Vegetables show servings only, with no grams, g/kg or calories.
        assertEquals("5 SERVINGS", Food.text(vegetables, R.id.tvServingsCal));
        Food.pickServing(vegetables, 2, 0);
        ((VegetablesActivity) vegetables).onBtnClickAdd(null);
        host.run(500);

        assertEquals(2, Food.number(Food.entry(uid).get("vegservings")), 0);
        assertEquals(1, Food.number(AppFixture.read("users/" + uid + "/InAppCounter/Vegetable").getValue()), 0);
        // The first vegetables entry earns position2 and shows First Veggies; btnGotIt then goes
        // to the dashboard.
        assertEquals(Boolean.TRUE, AppFixture.read("users/" + uid + "/achievements/achieved/position2").getValue());
        assertTrue(AppHost.screenText(vegetables), AppHost.screenText(vegetables).contains("First Veggies"));
        Food.tap(R.id.btnGotIt);
        assertTrue(host.run(500) instanceof DashboardActivity);
    }
}
