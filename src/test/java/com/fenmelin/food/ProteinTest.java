/*
 * Two protein runs from the dashboard, checking the summary line, the stored values, and where the
 * app goes next. One adds a first entry in grams and follows the tip to the diary. The other sets
 * the day's g/kg through the summary dialog, checks the new figures on the screen and the
 * dashboard, then confirms the dialog again to reset it.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.diaryDetail.DiaryDetailActivity;
import com.fenmelin.protien.ProteinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Protein from the dashboard: the first entry's tip that leads to the diary, and the day's g/kg. */
@RunWith(RobolectricTestRunner.class)
public class ProteinTest extends Food {

    @Test
    public void firstEntryInGramsShowsTheTipThatLeadsToTheDiary() {
        Activity protein = Food.open(host, d -> d.onBtnClickProtein(null));
        // The floor user's default: 165 g at 2.2 g/kg, with 165 × 4 / 1432.5 = 46%.
        assertEquals("6.0 SERVINGS | 165.0 GRAMS | 2.2 G/KG | 46% CALORIES", Food.text(protein, R.id.tvServingsCal));
        // btnGrams makes the amount field take grams, so the 30 is stored as proteingrams.
        Food.click(protein, R.id.btnGrams);
        ((EditText) protein.findViewById(R.id.etServings)).setText("30");
        ((ProteinActivity) protein).onBtnClickAdd(null);
        host.run(500);

        assertEquals(30, Food.number(Food.entry(uid).get("proteingrams")), 0);
        // The counter at 1 marks this as the first protein entry, the case that shows the tip.
        assertEquals(1, Food.number(AppFixture.read("users/" + uid + "/InAppCounter/Protein").getValue()), 0);
        assertTrue(AppHost.screenText(protein).contains(protein.getString(R.string.str_pro_tip)));
        Food.tap(R.id.btnGotIt);
        // Got it opens the diary and finishes the protein screen.
        assertTrue(host.run(1000) instanceof DiaryDetailActivity);
        assertTrue(protein.isFinishing());
    }

    @Test
    public void summaryTapSetsAndResetsTheDaysGkg() {
        Activity protein = Food.open(host, d -> d.onBtnClickProtein(null));
        Food.click(protein, R.id.tvServingsCal);
        ((EditText) Food.dialog().findViewById(R.id.etGkG)).setText("2.5");
        Food.ok();
        host.run(500);

        assertEquals(2.5, Food.number(AppFixture.read("users/" + uid + "/proteingkgHistory/" + Food.day() + "/proteingkg").getValue()), 0);
        // 2.5 × 75 = 187.5 g, shown as 188.0, with 188 × 4 / 1432.5 = 52.5%, shown as 52.
        assertEquals("7.0 SERVINGS | 188.0 GRAMS | 2.5 G/KG | 52% CALORIES", Food.text(protein, R.id.tvServingsCal));
        protein.onBackPressed();
        Activity dashboard = host.run(500);
        // The dashboard's protein target follows the new g/kg: nothing eaten out of 7.0 servings.
        assertTrue(AppHost.screenText(dashboard), AppHost.screenText(dashboard).contains("0.0/7.0"));

        ((DashboardActivity) dashboard).onBtnClickProtein(null);
        protein = host.run(500);
        Food.click(protein, R.id.tvServingsCal);
        // Confirming without typing stores 0, and the screen goes back to the 2.2 g/kg default.
        Food.ok();
        host.run(500);
        assertEquals(0, Food.number(AppFixture.read("users/" + uid + "/proteingkgHistory/" + Food.day() + "/proteingkg").getValue()), 0);
        assertEquals("6.0 SERVINGS | 165.0 GRAMS | 2.2 G/KG | 46% CALORIES", Food.text(protein, R.id.tvServingsCal));
    }
}
