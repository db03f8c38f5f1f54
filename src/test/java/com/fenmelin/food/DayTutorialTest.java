/*
 * Walks the tutorial pages behind the DAY chip on the carbohydrates, protein and fat screens.
 * walk() checks the chip's label, opens its pages, taps next until the got-it button shows,
 * records the last page's progress text and dismisses the pages. Each dismissal moves that
 * screen's chip on to the next day. The TutHelper flags show that each screen's progress is kept
 * apart.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenmelin.R;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.utils.TutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DAY chip of the carbohydrates, protein and fat screens opens that day's tutorial pages,
 * and dismissing them moves the tutorial on a day, up to the question mark that lists them all.
 */
@RunWith(RobolectricTestRunner.class)
public class DayTutorialTest extends Food {

    @Test
    public void carbohydratesWalkThroughTheThreeDays() {
        Activity carbs = Food.open(host, d -> d.onBtnClickCarbohydrates(null));
        // Carbohydrates have three days of 5, 6 and 5 pages. After the third day the tutorial is
        // complete, the info alert is hidden, and the chip becomes a question mark that lists all
        // 16 pages.
        assertEquals("5/5", walk(carbs, "DAY 1"));
        assertEquals("6/6", walk(carbs, "DAY 2"));
        assertEquals("5/5", walk(carbs, "DAY 3"));
        assertTrue(TutHelper.isCarbsTutCompleted());
        assertEquals(View.GONE, carbs.findViewById(R.id.ivInfoAlert).getVisibility());
        assertEquals("16/16", walk(carbs, carbs.getString(R.string.str_question_mark)));
    }

    @Test
    public void proteinAndFatMoveOnADay() {
        Activity protein = Food.open(host, d -> d.onBtnClickProtein(null));
        walk(protein, "DAY 1");
        assertEquals("DAY 2", Food.text(protein, R.id.tvTutTitle));
        // Finishing protein's day 1 marks only protein; fat is still on its day 1.
        assertTrue(TutHelper.isProtein1DayCompleted() && !TutHelper.isFat1DayCompleted());

        protein.onBackPressed();
        ((DashboardActivity) host.run(500)).onBtnClickFat(null);
        Activity fat = host.run(1000);
        walk(fat, "DAY 1");
        assertEquals("DAY 2", Food.text(fat, R.id.tvTutTitle));
        // Finishing fat's day 1 does not mark carbohydrates.
        assertTrue(TutHelper.isFat1DayCompleted() && !TutHelper.isCarbs1DayCompleted());
    }

    /** Opens the chip's pages, goes to the last one and dismisses it; returns the last page's count. */
    private static String walk(Activity screen, String chip) {
        assertEquals(chip, Food.text(screen, R.id.tvTutTitle));
        Food.click(screen, R.id.tvTutTitle);
        // Stops at the first page where btnGotIt is visible, which is taken as the last page.
        while (Food.dialog().findViewById(R.id.btnGotIt).getVisibility() != View.VISIBLE) {
            Food.tap(R.id.btnNext);
        }
        String last = ((TextView) Food.dialog().findViewById(R.id.tvNumberProgress)).getText().toString();
        Food.tap(R.id.btnGotIt);
        return last;
    }
}
