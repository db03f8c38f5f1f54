/*
 * Checks DailyCalculationUtil, AverageCalculationUtil and FeedMeCalculationUtil against figures
 * worked out by hand from the user that setUp builds, with no screen involved. The utilities get
 * the user as an argument and also find him in BaseActivity.userBean. entered writes a g/kg value
 * and then replaces BaseActivity.userDataSnapShot, which is how an entered value reaches the
 * calculations. Two fixed day keys, one a day before the other, let a value written on the first
 * be read on the second.
 */
package com.fenmelin.food;

import static org.junit.Assert.assertEquals;

import com.fenmelin.AppFixture;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.UserBean;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.formulaCalculation.FeedMeCalculationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The figures the food screens show, for the tests' man of 75 kg on the 1432.5 kcal protein
 * floor (see Food): servings, grams, g/kg and calorie shares of a day, daily and average, a
 * g/kg the user enters for a day, and Feed me's shares of a meal and a snack.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodCalculationTest {

    /**
     * Fixed keys in the yyyyMMdd form the history uses. DAY_BEFORE is the key just before DAY, so
     * carry-over can be tested.
     */
    private static final String DAY = "20260105";
    private static final String DAY_BEFORE = "20260104";
    /**
     * Tolerance for doubles derived from FLOOR, where exact equality would fail on rounding.
     */
    private static final double E = 1e-6;
    private final UserBean user = new UserBean();

    @Before
    public void setUp() {
        AppFixture.reset();
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        user.setBod(birthday.getTimeInMillis());
        user.setGender(1);
        user.setWeight(75);
        user.setHeight(1.8);
        // A body fat of 0.15 gives 0.85 × 75 kg of lean mass, and the fat minimum below is 0.7 g
        // per kg of that.
        user.setBodyFat(0.15);
        user.setBodyFatType(1);
        user.setTraining(1.5);
        user.setLifestyle(0.1);
        user.setWeightChangeType(1);
        user.setWeightChangeGoal(2);
        // The same user is also installed as the app's current user, so calculations that read it
        // there see the same values.
        BaseActivity.userBean = user;
    }

    @Test
    public void dailyNeedsOfTheDay() {
        assertEquals(Food.FLOOR, DailyCalculationUtil.calorieNeeds(DAY, user), E);
        // carbohydrates: capped by what protein (165 g) and 0.7 g/kg of lean fat leave
        assertEquals((Food.FLOOR - 660 - 0.85 * 0.7 * 75 * 9) / 4 / 75, DailyCalculationUtil.gkgCarbohydrateNeeds(DAY, user), E);
        // The 92.71875 g from the line above is returned rounded to 93.
        assertEquals(93, DailyCalculationUtil.gramsOfCarbohydrate(DAY, user), 0);
        // 92.7 g over 25 g servings is about 3.71, which comes back as 3.5.
        assertEquals(3.5, DailyCalculationUtil.servingsOfCarbohydrate(DAY, user), 0);
        // 93 g × 4 = 372 kcal of 1432.5 is 25.97%, returned as 26.
        assertEquals(26, DailyCalculationUtil.percentageOfCaloriesCarbohydrate(DAY, user));
        assertEquals(2.2, DailyCalculationUtil.gKgProteinNeeds(user, DAY), 0);
        assertEquals(165, DailyCalculationUtil.gramsOfProtein(user, DAY), 0);
        assertEquals(6.0, DailyCalculationUtil.servingsOfProtein(DAY, user), 0);
        assertEquals(165 * 400 / Food.FLOOR, DailyCalculationUtil.percentageOfCaloriesProtein(DAY, user), E);
        // Daily fat takes what is left after 660 kcal of protein and the rounded carbohydrates'
        // 372 kcal: 400.5 / 9 = 44.5 g, about 0.593 g/kg.
        assertEquals((Food.FLOOR - 660 - 372) / 9 / 75, DailyCalculationUtil.gkgFatNeeds(DAY, user), E);
        // The daily grams come back as the whole number 44, where the average figure is 44.5.
        assertEquals(44, DailyCalculationUtil.gramsOfFat(DAY, user));
        assertEquals(1.0, DailyCalculationUtil.servingsOfFat(DAY, user), 0);
        // 44.5 g × 9 = 400.5 kcal, 27.96% of the floor, returned as 28.
        assertEquals(28, DailyCalculationUtil.percentageOfCaloriesFat(DAY, user));
        assertEquals(5, DailyCalculationUtil.dailyVegetableNeeds(DAY, user));
    }

    @Test
    public void aDailyGkgEnteredForTheDayWinsWithinItsBounds() {
        // 3 g/kg × 75 = 225 g, 9 servings of 25 g, and 900 / 1432.5 = 62.8%, shown as 63.
        entered("carbsgkgHistory", DAY, "carbsgkg", 3);
        assertEquals(225, DailyCalculationUtil.gramsOfCarbohydrate(DAY, user), 0);
        assertEquals(9.0, DailyCalculationUtil.servingsOfCarbohydrate(DAY, user), 0);
        assertEquals(63, DailyCalculationUtil.percentageOfCaloriesCarbohydrate(DAY, user));
        entered("carbsgkgHistory", DAY, "carbsgkg", 7);
        assertEquals(6.0, DailyCalculationUtil.gkgCarbohydrateNeeds(DAY, user), 0);
        entered("carbsgkgHistory", DAY, "carbsgkg", 0.5);
        assertEquals(1.0, DailyCalculationUtil.gkgCarbohydrateNeeds(DAY, user), 0);

        // 2.5 × 75 = 187.5 g, rounded to 188.
        entered("proteingkgHistory", DAY, "proteingkg", 2.5);
        assertEquals(188, DailyCalculationUtil.gramsOfProtein(user, DAY), 0);
        assertEquals(7.0, DailyCalculationUtil.servingsOfProtein(DAY, user), 0);
        // A protein value below the floor comes back as 0.8.
        entered("proteingkgHistory", DAY, "proteingkg", 0.5);
        assertEquals(0.8, DailyCalculationUtil.gKgProteinNeeds(user, DAY), 0);
    }

    @Test
    public void aGkgEnteredOnAnEarlierDayCarriesOverAsEachRuleSays() {
        // The value is written one day before DAY and nothing is written for DAY itself.
        entered("carbsgkgHistory", DAY_BEFORE, "carbsgkg", 3);
        // the daily carbohydrates take only the day's own value, the average ones the latest one
        assertEquals(93, DailyCalculationUtil.gramsOfCarbohydrate(DAY, user), 0);
        assertEquals(225, AverageCalculationUtil.gramsOfCarbohydrate(DAY, user), 0);
        entered("proteingkgHistory", DAY_BEFORE, "proteingkg", 2.5);
        // Protein follows the earlier value under both rules.
        assertEquals(2.5, DailyCalculationUtil.gKgProteinNeeds(user, DAY), 0);
        assertEquals(2.5, AverageCalculationUtil.gKgProteinNeeds(DAY, user), 0);
    }

    @Test
    public void averageNeedsOfTheDay() {
        // The average need takes no day and gives the same floor.
        assertEquals(Food.FLOOR, AverageCalculationUtil.calorieNeeds(user), 0);
        // Unlike the daily figure, the average carbohydrates stay unrounded at 92.71875 g.
        double carbs = (Food.FLOOR - 660 - 0.85 * 0.7 * 75 * 9) / 4;
        assertEquals(carbs, AverageCalculationUtil.gramsOfCarbohydrate(DAY, user), E);
        assertEquals(carbs / 75, AverageCalculationUtil.gkgCarbohydrateNeeds(DAY, user), E);
        assertEquals(carbs / 25, AverageCalculationUtil.servingsOfCarbohydrate(DAY, user), E);
        assertEquals(carbs * 400 / Food.FLOOR, AverageCalculationUtil.percentageOfCaloriesCarbohydrate(DAY, user), E);
        assertEquals(165, AverageCalculationUtil.gramsOfProtein(DAY, user), 0);
        assertEquals(6.0, AverageCalculationUtil.servingsOfProtein(DAY, user), 0);
        assertEquals(165 * 400 / Food.FLOOR, AverageCalculationUtil.percentageOfCaloriesProtein(DAY, user), E);
        // Fat here uses the unrounded carbohydrate kcal: 401.625 / 9 = 44.625 g.
        assertEquals((Food.FLOOR - 660 - carbs * 4) / 9 / 75, AverageCalculationUtil.gkgFatNeeds(DAY, user), E);
        // 44.625 g comes back as 44.5, and the fat percentage on the next line is built from that
        // 44.5.
        assertEquals(44.5, AverageCalculationUtil.gramsOfFat(DAY, user), 0);
        assertEquals(44.5 * 900 / Food.FLOOR, AverageCalculationUtil.percentageOfCaloriesFat(DAY, user), E);
        assertEquals(1.0, AverageCalculationUtil.servingsOfFat(DAY, user), 0);
        // The average vegetable need is 4, against the daily need of 5.
        assertEquals(4, AverageCalculationUtil.dailyVegetableNeeds(user));
        entered("carbsgkgHistory", DAY, "carbsgkg", 7);
        // 7 g/kg is held to 6, so 6 × 75 = 450 g.
        assertEquals(450, AverageCalculationUtil.gramsOfCarbohydrate(DAY, user), 0);
    }

    @Test
    public void feedMeSharesTheDayBetweenMealsAndSnacks() {
        // The arguments are the day, the user, 3 meals and 2 snacks. Meals share 75% of each daily
        // figure and snacks share 25%. For example, carbohydrates per meal are 3.5 × 0.75 / 3 =
        // 0.875 servings.
        FeedMeCalculationUtil day = new FeedMeCalculationUtil(DAY, user, 3, 2);
        assertEquals(3.5 * 0.75 / 3, day.carbohydrateServingsPerMeal(null), E);
        assertEquals(3.5 * 0.25 / 2, day.carbohydrateServingsPerSnack(null), E);
        assertEquals(93 * 0.75 / 3, day.carbohydrateGramsPerMeal(null), E);
        assertEquals(165 * 0.25 / 2, day.proteinGramsPerSnack(), E);
        assertEquals(6.0 * 0.75 / 3, day.proteinServingsPerMeal(null), E);
        assertEquals(44 * 0.25 / 2, day.fatGramsPerSnack(null), E);
        assertEquals(1.0 * 0.75 / 3, day.fatServingsPerMeal(null), E);
        assertEquals(5 * 0.25 / 2, day.vegetableServingsPerSnack(null), E);
        assertEquals(Food.FLOOR * 0.75 / 3, day.calorieNeedsPerMeal(null), E);
        assertEquals(Food.FLOOR * 0.25 / 2, day.calorieNeedsPerSnack(null), E);

        // With no snacks, the meals take the whole day and every per-snack figure is 0, so nothing
        // is divided by zero.
        FeedMeCalculationUtil noSnacks = new FeedMeCalculationUtil(DAY, user, 3, 0);
        assertEquals(3.5 / 3, noSnacks.carbohydrateServingsPerMeal(null), E);
        assertEquals(Food.FLOOR / 3, noSnacks.calorieNeedsPerMeal(null), E);
        assertEquals(0, noSnacks.proteinServingsPerSnack(null), 0);
        assertEquals(0, noSnacks.calorieNeedsPerSnack(null), 0);
    }

    @Test
    public void feedMeSetsTheMealsAndSnacksAroundExercise() {
        FeedMeCalculationUtil day = new FeedMeCalculationUtil(DAY, user, 3, 2);
        double carbsGkg = (Food.FLOOR - 660 - 0.85 * 0.7 * 75 * 9) / 4 / 75;
        // pre- and post-exercise meals: a quarter of the day's carbohydrates, protein over the five
        // eating times, one fat serving before and the meal's share after
        assertEquals(carbsGkg / 4 * 75, day.gramsOfCarbohydrate_Pre_Meal(null), E);
        // 2.2 / 5 × 75 = 33 g, which is the 4 × 33 kcal term in both meal calorie figures.
        assertEquals(2.2 / 5 * 75, day.gramsOfProtein_Pre_Meal(), E);
        // 11 g of fat before exercise is 99 kcal. After exercise the meal's fat is 0.25 serving,
        // or 2.75 g.
        assertEquals(11, day.gramsOfFat_Pre_Meal(null), 0);
        assertEquals(4 * 33 + carbsGkg * 75 + 99, day.calorieNeeds_Pre_Meal(null), E);
        assertEquals(0.25, day.servingsOfFat_Post_Meal(null), E);
        assertEquals(4 * 33 + carbsGkg * 75 + 9 * 2.75, day.calorieNeeds_Post_Meal(null), E);
        assertEquals(0.7 * 75, new FeedMeCalculationUtil(DAY, user, 1, 0).gramsOfProtein_Post_Meal(), E);
        assertEquals(1.0, new FeedMeCalculationUtil(DAY, user, 5, 3).servingsOfProtein_Pre_Meal(), 0);

        // snacks: a tenth of the carbohydrates and 0.1 g/kg protein before, 15% and 0.4 g/kg after
        assertEquals(carbsGkg * 0.1 * 75, day.gramsOfCarbohydrate_Pre_Snack(null), E);
        assertEquals((7.5 - 2 * carbsGkg * 0.1 * 3) / 25, day.servingsOfProtein_Pre_Snack(null), E);
        assertEquals(4 * 7.5 + 4 * carbsGkg * 0.1 * 75, day.calorieNeeds_Pre_Snack(null), E);
        assertEquals(carbsGkg * 0.15 * 75, day.gramsOfCarbohydrate_Post_Snack(), E);
        assertEquals((30 - 2 * carbsGkg * 0.15 * 3) / 25, day.servingsOfProtein_Post_Snack(), E);
        assertEquals(4 * 30 + 4 * carbsGkg * 0.15 * 75 + 9 * 5.5, day.calorieNeeds_Post_Snack(null), E);
        // The FeedMeCalculationUtil made earlier picks up the new weight. 0.1 × 200 would be 20 g,
        // but 15 is returned.
        user.setWeight(200);
        assertEquals(15, day.gramsOfProtein_Pre_Snack(), 0);
    }

    /** Writes a g/kg the user entered for a day and gives the app the user's new snapshot. */
    private void entered(String history, String day, String field, double value) {
        // The path is under users/calc, not under the user's uid, because the utilities find it
        // only through the snapshot read next.
        Food.set("users/calc/" + history + "/" + day + "/" + field, value);
        // The snapshot is read again after every write. A later call for the same day and field
        // replaces the earlier value.
        BaseActivity.userDataSnapShot = AppFixture.read("users/calc");
    }
}
