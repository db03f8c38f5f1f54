/*
 * Checks the feed-me screen opened from the dashboard, which starts from 3 meals and 2 snacks a
 * day. It shows per-meal or per-snack targets for carbohydrates, protein, fat, vegetables and
 * calories in a standard, a pre-exercise and a post-exercise section. It switches these to grams
 * and to snacks, stores the counts typed once the keyboard closes, and opens recipe suggestions
 * per section. The helpers read a section's five fields into one string and mimic the keyboard by
 * resizing the window root.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.Constant;
import com.fenmelin.feedme.Suggestions.SuggestionsActivity;
import com.fenmelin.feedme.indexrecipe.IndexRecipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed me from the dashboard: the standard, pre- and post-exercise targets of a meal or a snack
 * for the meals and snacks a day the user enters, and the recipes each section suggests.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedMeTest extends Food {

    @Test
    public void showsTheTargetsOfAMealOrASnackInServingsOrGrams() {
        Activity feed = Food.open(host, d -> d.onBtnClickFeedMe(null));
        assertEquals("3", Food.text(feed, R.id.etMeal));
        assertEquals("2", Food.text(feed, R.id.etSnack));
        // All three section buttons are tapped before any section is read.
        Food.click(feed, R.id.btnStandard);
        Food.click(feed, R.id.btnPreEx);
        Food.click(feed, R.id.btnPostEx);
        // carbohydrates, protein, fat, vegetables, calories
        assertEquals("1 1.5 0.5 1.5 358", standard(feed));
        assertEquals("1 1.5 1 1 324", preExercise(feed));
        assertEquals("1 1.5 0.5 1.5 249", postExercise(feed));

        Food.click(feed, R.id.btnStandardGrams);
        // Grams replace the servings; vegetables have no gram figure and show a dash, while
        // calories stay the same.
        assertEquals("23 41 11 - 358", standard(feed));
        Food.click(feed, R.id.btnSnacks);
        // As snacks the standard calories are 179, which matches the other 25% of 1432.5 over 2
        // snacks, and the gram figures are about half the meal's.
        assertEquals("12 21 6 - 179", standard(feed));
        // The pre- and post-exercise rows still show servings, since only btnStandardGrams was
        // tapped.
        assertEquals("0.5 0.5 0 0 67", preExercise(feed));
        assertEquals("0.5 1 0 0 225", postExercise(feed));
    }

    @Test
    public void savesTheMealsAndSnacksTheUserEnters() {
        Activity feed = Food.open(host, d -> d.onBtnClickFeedMe(null));
        Food.click(feed, R.id.btnStandard);
        ((EditText) feed.findViewById(R.id.etMeal)).setText("");
        // An empty meal count is rejected once the keyboard closes, with an alert that Food.ok()
        // dismisses.
        typeAndCloseKeyboard(feed);
        assertTrue(AppHost.screenText(feed).contains("Please enter meal value"));
        Food.ok();

        ((EditText) feed.findViewById(R.id.etMeal)).setText("4");
        ((EditText) feed.findViewById(R.id.etSnack)).setText("1");
        // Closing the keyboard stores both counts in the fuelogics preferences and recomputes the
        // targets; this save also earns position13.
        typeAndCloseKeyboard(feed);
        assertEquals("4", feed.getSharedPreferences("fuelogics", Context.MODE_PRIVATE).getString(Constant.PREF_MEAL_VALUE, ""));
        assertEquals("1", feed.getSharedPreferences("fuelogics", Context.MODE_PRIVATE).getString(Constant.PREF_SNACK_VALUE, ""));
        // 75% of 1432.5 kcal over 4 meals
        assertEquals("269", Food.text(feed, R.id.tvStandardCalories));
        assertEquals(Boolean.TRUE, AppFixture.read("users/" + uid + "/achievements/achieved/position13").getValue());
    }

    @Test
    public void anEmptySnackFieldLeavesTheUnitAndSuggestionButtonsHarmless() {
        Activity feed = Food.open(host, d -> d.onBtnClickFeedMe(null));
        Food.click(feed, R.id.btnStandard);
        ((EditText) feed.findViewById(R.id.etSnack)).setText("");
        Food.click(feed, R.id.btnStandardGrams);
        Food.click(feed, R.id.btnStandardMealSuggestion);
        // host.run returning the same screen shows the suggestion tap opened nothing new, and the
        // calories still use 3 meals.
        assertEquals(feed, host.run(500));
        assertEquals("358", Food.text(feed, R.id.tvStandardCalories));
    }

    @Test
    public void aSectionSuggestsItsRecipesAndARecipeOpensWithTheTargets() {
        Activity feed = Food.open(host, d -> d.onBtnClickFeedMe(null));
        feed.findViewById(R.id.btnStandardMealSuggestion).performClick();
        // The standard section's suggestion opens IndexRecipeActivity, titled for that section and
        // listing its recipes in order.
        Activity recipes = host.run(1000);
        assertTrue(recipes instanceof IndexRecipeActivity);
        assertEquals("STANDARD MEAL", Food.text(recipes, R.id.tvTitle));
        assertEquals("[Bean Chili, Chicken and Rice Bowl, Salmon with Potatoes]", rows(recipes));

        // An opened recipe carries the section's targets: the same 358 calories and servings as
        // the standard row, written with one decimal.
        rowView(recipes, 0).performClick();
        Activity suggestion = host.run(1000);
        assertTrue(suggestion instanceof SuggestionsActivity);
        assertEquals("Bean Chili", Food.text(suggestion, R.id.tvRecipeName));
        assertEquals("STANDARD MEAL", Food.text(suggestion, R.id.tvTitle));
        assertEquals("358 calories", Food.text(suggestion, R.id.tvCalories));
        assertEquals("1.0 servings per meal", Food.text(suggestion, R.id.tvCarbohydrates));
        assertEquals("1.5 servings per meal", Food.text(suggestion, R.id.tvProtein));
        assertEquals("0.5 servings per meal", Food.text(suggestion, R.id.tvFat));
        assertEquals("1.5 servings per meal", Food.text(suggestion, R.id.tvVegetables));

        suggestion.onBackPressed();
        // Two backs return to the feed-me screen; with snacks chosen, the pre-exercise suggestion
        // lists snack recipes.
        host.run(500).onBackPressed();
        feed = host.run(500);
        Food.click(feed, R.id.btnSnacks);
        feed.findViewById(R.id.btnPreExerciseMealSuggestion).performClick();
        recipes = host.run(1000);
        assertEquals("PRE-EXERCISE SNACKS", Food.text(recipes, R.id.tvTitle));
        assertEquals("[Greek Yogurt with Berries, Peanut Butter Toast]", rows(recipes));
    }

    private static String standard(Activity feed) {
        return row(feed, R.id.tvStandardCarbohydrates, R.id.tvStandardProtein, R.id.tvStandardFat, R.id.tvStandardVegetables, R.id.tvStandardCalories);
    }

    private static String preExercise(Activity feed) {
        return row(feed, R.id.tvPreExCarbohydrates, R.id.tvPreExProtein, R.id.tvPreExFat, R.id.tvPreExVegetables, R.id.tvPreExCalories);
    }

    private static String postExercise(Activity feed) {
        return row(feed, R.id.tvPostExCarbohydrates, R.id.tvPostExProtein, R.id.tvPostExFat, R.id.tvPostExVegetables, R.id.tvPostExCalories);
    }

    /**
     * Joins the texts of the given fields with single spaces in the order of ids, as in "1 1.5 0.5
     * 1.5 358".
     */
    private static String row(Activity feed, int... ids) {
        StringBuilder row = new StringBuilder();
        for (int id : ids) {
            row.append(row.length() == 0 ? "" : " ").append(Food.text(feed, id));
        }
        return row.toString();
    }

    /** The keyboard opens over the screen (the window shows less than its root) and closes again. */
    private void typeAndCloseKeyboard(Activity feed) {
        View root = feed.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        // Doubling the root's height and then restoring it, with a global-layout dispatch after
        // each, presents an opened and then a closed keyboard. The typed counts are acted on only
        // after this, as the alert and preference checks show.
        root.layout(0, 0, width, height * 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        host.run(500);
    }

    private static View rowView(Activity recipes, int position) {
        RecyclerView list = recipes.findViewById(R.id.recyclerView_indexReceipe);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // rows() expects every recipe row to be laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_resourceName);
    }

    private static String rows(Activity recipes) {
        RecyclerView list = recipes.findViewById(R.id.recyclerView_indexReceipe);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rowView(recipes, i)).getText().toString());
        }
        return names.toString();
    }
}
