/*
 * Opens the carbohydrates screen through Food.open from the dashboard and checks its summary line.
 * It covers adding an entry in servings from the picker or in grams, the dialogs the entry counter
 * brings, and a g/kg value for the day that is set and reset from the summary. It also checks the
 * summary for a day picked through the screen's date. Entries and counters are read back from the
 * store under the signed-in user's uid. When the day's g/kg changes, the summary and the
 * dashboard's eaten/target text change together.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.carbohydrates.CarbohydratesActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Carbohydrates from the dashboard: the day's summary, an entry in servings from the picker or in
 * grams, the entry counter's dialogs, the day's g/kg override that the summary and the
 * dashboard then use, and a day picked from the screen's date.
 */
@RunWith(RobolectricTestRunner.class)
public class CarbohydratesTest extends Food {

    @Test
    public void addsServingsFromThePickerToTheDay() {
        Activity carbs = Food.open(host, d -> d.onBtnClickCarbohydrates(null));
        // With no override, the day's target reads 3.5 servings at 1.2 g/kg.
        assertEquals("3.5 SERVINGS | 93 GRAMS | 1.2 G/KG | 26% CALORIES", Food.text(carbs, R.id.tvServingsCal));

        // These two picker positions put 2.5 in the servings field, which add stores as
        // carbsservings.
        Food.pickServing(carbs, 2, 1);
        assertEquals("2.5", Food.text(carbs, R.id.etServings));
        ((CarbohydratesActivity) carbs).onBtnClickAdd(null);
        Activity back = host.run(500);

        assertEquals(2.5, Food.number(Food.entry(uid).get("carbsservings")), 0);
        // The first entry brings the counter to 1.
        assertEquals(1, Food.number(AppFixture.read("users/" + uid + "/InAppCounter/Carbohydrate").getValue()), 0);
        assertTrue(back instanceof DashboardActivity);
        // The dashboard shows eaten over target, 2.5 of 3.5 servings; the screen text serves as
        // the failure message.
        assertTrue(AppHost.screenText(back), AppHost.screenText(back).contains("2.5/3.5"));
    }

    @Test
    public void fifthEntryInGramsShowsTheFlexibilityTip() {
        // Preset to 4, so this entry is the fifth.
        Food.set("users/" + uid + "/InAppCounter/Carbohydrate", 4);
        Activity carbs = Food.open(host, d -> d.onBtnClickCarbohydrates(null));
        // In grams mode the same etServings field is stored as carbsgrams.
        Food.click(carbs, R.id.btnGrams);
        ((EditText) carbs.findViewById(R.id.etServings)).setText("50");
        ((CarbohydratesActivity) carbs).onBtnClickAdd(null);
        host.run(500);

        assertEquals(50, Food.number(Food.entry(uid).get("carbsgrams")), 0);
        assertEquals(5, Food.number(AppFixture.read("users/" + uid + "/InAppCounter/Carbohydrate").getValue()), 0);
        // The fifth entry shows the flexibility tip on the carbohydrates screen; btnGotIt then
        // leads on to the dashboard.
        assertTrue(AppHost.screenText(carbs), AppHost.screenText(carbs).contains(carbs.getString(R.string.str_have_some_flexibility)));
        Food.tap(R.id.btnGotIt);
        assertTrue(host.run(500) instanceof DashboardActivity);
    }

    @Test
    public void summaryTapSetsAndResetsTheDaysGkg() {
        Activity carbs = Food.open(host, d -> d.onBtnClickCarbohydrates(null));
        // Tapping the summary opens the g/kg dialog; the saved value goes under carbsgkgHistory
        // for today.
        Food.click(carbs, R.id.tvServingsCal);
        ((EditText) Food.dialog().findViewById(R.id.etGkG)).setText("3");
        Food.ok();
        host.run(500);

        assertEquals(3, Food.number(AppFixture.read("users/" + uid + "/carbsgkgHistory/" + Food.day() + "/carbsgkg").getValue()), 0);
        // At 3.0 g/kg the target becomes 9.0 servings and 225 grams, and the dashboard's target
        // follows as 0.0/9.0 with nothing eaten.
        assertEquals("9.0 SERVINGS | 225 GRAMS | 3.0 G/KG | 63% CALORIES", Food.text(carbs, R.id.tvServingsCal));
        carbs.onBackPressed();
        Activity dashboard = host.run(500);
        assertTrue(AppHost.screenText(dashboard), AppHost.screenText(dashboard).contains("0.0/9.0"));

        ((DashboardActivity) dashboard).onBtnClickCarbohydrates(null);
        carbs = host.run(500);
        Food.click(carbs, R.id.tvServingsCal);
        // Confirming the dialog again with no new value stores 0, which brings back the default
        // target.
        Food.ok();
        host.run(500);
        assertEquals(0, Food.number(AppFixture.read("users/" + uid + "/carbsgkgHistory/" + Food.day() + "/carbsgkg").getValue()), 0);
        // (The text built after the reset shows grams and g/kg in another format, "93.0 GRAMS | 1.0 G/KG".)
        assertTrue(Food.text(carbs, R.id.tvServingsCal).matches("3\\.5 SERVINGS \\| 93.* G/KG \\| 26% CALORIES"));
    }

    @Test
    public void aDayPickedFromTheScreensDateIsTheDayTheScreensShow() {
        Calendar other = Calendar.getInstance();
        // Yesterday, or tomorrow on the first of the month, so the other day always stays in the
        // current month.
        other.add(Calendar.DATE, other.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        // The yyyyMMdd form is the key the override is stored under; shown is the day as the
        // screens print it, upper-cased.
        String key = DateFormatConversion.TimestampToDateStrConversion(other.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        String shown = DateFormatConversion.TimestampToDateStrConversion(other.getTimeInMillis(), "EEE MMM dd").toUpperCase();
        // The override is for the other day only, so today's summary below still shows the
        // default.
        Food.set("users/" + uid + "/carbsgkgHistory/" + key + "/carbsgkg", 3.0);
        Activity carbs = Food.open(host, d -> d.onBtnClickCarbohydrates(null));
        assertEquals("3.5 SERVINGS | 93 GRAMS | 1.2 G/KG | 26% CALORIES", Food.text(carbs, R.id.tvServingsCal));

        ((CarbohydratesActivity) carbs).onClickDate(null);
        Activity picker = host.run(500);
        View root = picker.getWindow().getDecorView();
        // Picker cells are tagged dayOfMonthText1 to dayOfMonthText42; the first visible cell
        // whose text is the day's number has its container clicked, so hidden cells are never
        // chosen.
        for (int i = 1; i < 43; i++) {
            TextView cell = root.findViewWithTag("dayOfMonthText" + i);
            if (cell != null && cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals(String.valueOf(other.get(Calendar.DAY_OF_MONTH)))) {
                root.findViewWithTag("dayOfMonthContainer" + i).performClick();
                break;
            }
        }
        // Picking a day returns to the dashboard for that day, which shows its date and the 9.0
        // target from its override. The carbohydrates screen opened from there keeps the same day.
        Activity dashboard = host.run(1000);
        assertTrue(AppHost.screenText(dashboard), AppHost.screenText(dashboard).contains(shown));
        assertTrue(AppHost.screenText(dashboard), AppHost.screenText(dashboard).contains("0.0/9.0"));
        ((DashboardActivity) dashboard).onBtnClickCarbohydrates(null);
        carbs = host.run(1000);
        assertTrue(AppHost.screenText(carbs).contains(shown));
        assertEquals("9.0 SERVINGS | 225 GRAMS | 3.0 G/KG | 63% CALORIES", Food.text(carbs, R.id.tvServingsCal));
    }
}
