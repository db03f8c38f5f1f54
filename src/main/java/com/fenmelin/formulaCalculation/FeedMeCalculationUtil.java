/*
 * Works out how much protein, carbohydrate, fat, vegetables and calories a user should eat at each
 * meal and snack, and at the pre-meal, post-meal, pre-snack and post-snack points. The plain
 * per-meal and per-snack methods split daily totals from DailyCalculationUtil across the meal and
 * snack counts. The pre/post methods build amounts from per-kilogram rates times body weight,
 * clamp them to fixed ranges, and turn grams into servings or calories. Every call recomputes from
 * DailyCalculationUtil using the date key, user and counts fixed by the constructor, so nothing is
 * cached between calls.
 */
package com.fenmelin.formulaCalculation;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmelin.bean.UserBean;

import static com.fenmelin.formulaCalculation.DailyCalculationUtil.calorieNeeds;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.dailyVegetableNeeds;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.gKgProteinNeeds;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.gkgCarbohydrateNeeds;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.gramsOfCarbohydrate;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.gramsOfFat;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.gramsOfProtein;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.servingsOfCarbohydrate;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.servingsOfFat;
import static com.fenmelin.formulaCalculation.DailyCalculationUtil.servingsOfProtein;

public class FeedMeCalculationUtil {
    private UserBean userBean;
    /**
     * Passed unchanged to every DailyCalculationUtil call, so all results refer to the same day's
     * figures.
     */
    private String keyDate;
    /**
     * Divides the meal share, while snack both divides the snack share and decides whether meals
     * get all of the daily amount or only 75 percent.
     */
    private int meal;
    private int snack;

    public FeedMeCalculationUtil(String keyDate, UserBean userBean, int mealNum, int snackNum) {
        this.userBean = userBean;
        this.keyDate = keyDate;
        this.meal = mealNum;
        this.snack = snackNum;
    }

    /**
     * The stored weight is returned with no unit conversion, so every per-kilogram rate below
     * multiplies it directly.
     */
    private double weightInKilograms() {
        return userBean.getWeight();
    }

    /**
     * With snacks, meals share 75 percent and snacks 25 percent, e.g. 8 daily servings, 3 meals, 2
     * snacks gives 8 * 0.75 / 3 = 2.0 per meal and 8 * 0.25 / 2 = 1.0 per snack, summing back to
     * 8.
     */
    public double proteinServingsPerMeal(AppCompatActivity container) {
        return snack == 0 ?
                servingsOfProtein(keyDate, userBean) / (double) meal :
                servingsOfProtein(keyDate, userBean) * 0.75 / (double) meal;
    }

    public double proteinGramsPerMeal() {
        return snack == 0 ?
                gramsOfProtein(userBean, keyDate) / (double) meal :
                gramsOfProtein(userBean, keyDate) * 0.75 / (double) meal;
    }

    /**
     * With no snacks the whole daily amount stays on meals, so the snack share is 0 rather than a
     * division by zero.
     */
    public double proteinServingsPerSnack(AppCompatActivity container) {
        return snack == 0 ?
                0.0 :
                servingsOfProtein(keyDate, userBean) * 0.25 / (double) snack;
    }

    public double proteinGramsPerSnack() {
        return snack == 0 ?
                0.0 :
                gramsOfProtein(userBean, keyDate) * 0.25 / (double) snack;
    }

    public double carbohydrateServingsPerMeal(AppCompatActivity container) {
        return snack == 0 ?
                servingsOfCarbohydrate(keyDate, userBean) / (double) meal :
                servingsOfCarbohydrate(keyDate, userBean) * 0.75 / (double) meal;
    }

    public double carbohydrateGramsPerMeal(AppCompatActivity container) {
        return snack == 0 ?
                gramsOfCarbohydrate(keyDate, userBean) / (double) meal :
                gramsOfCarbohydrate(keyDate, userBean) * 0.75 / (double) meal;
    }

    public double carbohydrateServingsPerSnack(AppCompatActivity container) {
        return snack == 0 ?
                0.0 :
                servingsOfCarbohydrate(keyDate, userBean) * 0.25 / (double) snack;
    }

    public double carbohydrateGramsPerSnack(AppCompatActivity container) {
        return snack == 0 ?
                0.0 :
                gramsOfCarbohydrate(keyDate, userBean) * 0.25 / (double) snack;
    }

    public double fatServingsPerMeal(AppCompatActivity container) {
        return snack == 0 ?
                servingsOfFat(keyDate, userBean) / (double) meal :
                servingsOfFat(keyDate, userBean) * 0.75 / (double) meal;
    }

    public double fatGramsPerMeal(AppCompatActivity container) {
        return snack == 0 ?
                gramsOfFat(keyDate, userBean) / (double) meal :
                gramsOfFat(keyDate, userBean) * 0.75 / (double) meal;
    }

    public double fatServingsPerSnack(AppCompatActivity container) {
        return snack == 0 ?
                0.0 :
                servingsOfFat(keyDate, userBean) * 0.25 / (double) snack;
    }

    public double fatGramsPerSnack(AppCompatActivity container) {
        return snack == 0 ?
                0.0 :
                gramsOfFat(keyDate, userBean) * 0.25 / (double) snack;
    }

    /**
     * The daily vegetable figure is turned into a double through its text form before the same 100
     * or 75 percent split is applied.
     */
    public double vegetableServingsPerMeal(AppCompatActivity container) {
        return snack == 0 ?
                Double.parseDouble(String.valueOf(dailyVegetableNeeds(keyDate, userBean))) / (double) meal :
                Double.parseDouble(String.valueOf(dailyVegetableNeeds(keyDate, userBean))) * 0.75 / (double) meal;
    }

    public double vegetableServingsPerSnack(AppCompatActivity container) {
        return snack == 0 ?
                0.0 :
                Double.parseDouble(String.valueOf(dailyVegetableNeeds(keyDate, userBean))) * 0.25 / (double) snack;
    }

    /**
     * Calories follow the same split as the nutrients, so meal and snack calories add up to the
     * daily need.
     */
    public double calorieNeedsPerMeal(AppCompatActivity container) {
        return snack == 0 ?
                calorieNeeds(keyDate, userBean) / (double) meal :
                calorieNeeds(keyDate, userBean) * 0.75 / (double) meal;
    }

    public double calorieNeedsPerSnack(AppCompatActivity container) {
        return snack == 0 ?
                0.0 :
                calorieNeeds(keyDate, userBean) * 0.25 / (double) snack;
    }

    /**
     *******************************************************************
     * Calculate macros based on own weight.
     * Need to calculate per meal grams, servings, calories separately
     *******************************************************************
     */
    // pre-meal
    public double gKgCarbohydrateNeeds_Pre_Meal(AppCompatActivity container) {
        // A quarter of the daily carbohydrate rate, held between 0 and 2 g/kg, e.g. a daily 6 g/kg
        // gives 1.5 while a daily 10 gives 2.5, capped to 2.
        double gKgNeeds = 0.25 * gkgCarbohydrateNeeds(keyDate, userBean);
        if (gKgNeeds <= 0) {
            return 0;
        } else if (gKgNeeds >= 2) {
            return 2;
        } else {
            return gKgNeeds;
        }
    }

    public double gramsOfCarbohydrate_Pre_Meal(AppCompatActivity container) {
        // With 70 kg and 1.5 g/kg this gives 105 g.
        return weightInKilograms() * gKgCarbohydrateNeeds_Pre_Meal(container);
    }

    public double servingsOfCarbohydrate_Pre_Meal(AppCompatActivity container) {
        // Servings count 25 g each, so 105 g becomes 4.2 servings.
        return gramsOfCarbohydrate_Pre_Meal(container) / 25;
    }

    public double gKgProteinNeeds_Pre_Meal() {
        // The daily protein rate is shared over every eating occasion and held between 0.3 and 0.7
        // g/kg, e.g. 1.6 g/kg over 3 meals and 2 snacks gives 0.32.
        double gKgNeeds = gKgProteinNeeds(userBean, keyDate) / (double) (meal + snack);
        if (gKgNeeds <= 0.3) {
            return 0.3;
        } else if (gKgNeeds >= 0.7) {
            return 0.7;
        } else {
            return gKgNeeds;
        }
    }

    public double gramsOfProtein_Pre_Meal() {
        return weightInKilograms() * gKgProteinNeeds_Pre_Meal();
    }

    public double servingsOfProtein_Pre_Meal() {
        double proteinServings = gramsOfProtein_Pre_Meal() / 25;
        // Never fewer than one serving: 70 kg at 0.32 g/kg is 22.4 g, only 0.896 servings, so 1.0
        // is returned.
        if (proteinServings <= 1.0) {
            return 1.0;
        } else {
            return proteinServings;
        }
    }

    public double servingsOfFat_Pre_Meal(AppCompatActivity container) {
        // Fat here does not scale with weight; only users at 4000 calories or more get a second
        // serving.
        if (calorieNeeds(keyDate, userBean) >= 4000) {
            return 2;
        } else {
            return 1;
        }
    }

    public double gramsOfFat_Pre_Meal(AppCompatActivity container) {
        // Each fat serving counts as 11 g.
        return 11 * servingsOfFat_Pre_Meal(container);
    }

    public double calorieNeeds_Pre_Meal(AppCompatActivity container) {
        // Calories use 4 per gram of protein and carbohydrate and 9 per gram of fat, e.g. 22.4 g,
        // 105 g and 11 g give 89.6 + 420 + 99 = 608.6.
        return 4.0 * gramsOfProtein_Pre_Meal() + 4.0 * gramsOfCarbohydrate_Pre_Meal(container)
                + 9.0 * gramsOfFat_Pre_Meal(container);
    }

    // post-meal
    public double gKgCarbohydrateNeeds_Post_Meal(AppCompatActivity container) {
        // Same 25 percent rate and 0 to 2 g/kg range as the pre-meal amount, so both give equal
        // carbohydrate.
        double gKgNeeds = 0.25 * gkgCarbohydrateNeeds(keyDate, userBean);
        if (gKgNeeds <= 0) {
            return 0;
        } else if (gKgNeeds >= 2) {
            return 2;
        } else {
            return gKgNeeds;
        }
    }

    public double gramsOfCarbohydrate_Post_Meal(AppCompatActivity container) {
        return weightInKilograms() * gKgCarbohydrateNeeds_Post_Meal(container);
    }

    public double servingsOfCarbohydrate_Post_Meal(AppCompatActivity container) {
        return gramsOfCarbohydrate_Post_Meal(container) / 25;
    }

    public double gKgProteinNeeds_Post_Meal() {
        // Same sharing and 0.3 to 0.7 range as the pre-meal protein rate.
        double gKgNeeds = gKgProteinNeeds(userBean, keyDate) / (double) (meal + snack);
        if (gKgNeeds <= 0.3) {
            return 0.3;
        } else if (gKgNeeds >= 0.7) {
            return 0.7;
        } else {
            return gKgNeeds;
        }
    }

    public double gramsOfProtein_Post_Meal() {
        return weightInKilograms() * gKgProteinNeeds_Post_Meal();
    }

    public double servingsOfProtein_Post_Meal() {
        double proteinServings = gramsOfProtein_Post_Meal() / 25;
        if (proteinServings <= 1.0) {
            return 1.0;
        } else {
            return proteinServings;
        }
    }

    public double servingsOfFat_Post_Meal(AppCompatActivity container) {
        // Unlike the fixed pre-meal fat, this reuses the general per-meal share and so shrinks to
        // 75 percent once snacks exist.
        return fatServingsPerMeal(container);
    }

    public double gramsOfFat_Post_Meal(AppCompatActivity container) {
        return 11 * servingsOfFat_Post_Meal(container);
    }

    public double servingsOfVegetables_Post_Meal(AppCompatActivity container) {
        // Post-meal vegetables are the general per-meal share, while pre-meal vegetables are a
        // fixed single serving.
        return vegetableServingsPerMeal(container);
    }

    public double calorieNeeds_Post_Meal(AppCompatActivity container) {
        return 4 * gramsOfProtein_Post_Meal() + 4 * gramsOfCarbohydrate_Post_Meal(container)
                + 9 * gramsOfFat_Post_Meal(container);
    }

    // pre-snack
    public double gKgCarbohydrateNeeds_Pre_Snack(AppCompatActivity container) {
        // One tenth of the daily rate, capped at 0.6 g/kg: a daily 6 g/kg gives 0.6, so 70 kg
        // yields 42 g and 1.68 servings.
        double gKgNeeds = 0.1 * gkgCarbohydrateNeeds(keyDate, userBean);
        if (gKgNeeds <= 0) {
            return 0;
        } else if (gKgNeeds >= 0.6) {
            return 0.6;
        } else {
            return gKgNeeds;
        }
    }

    public double gramsOfCarbohydrate_Pre_Snack(AppCompatActivity container) {
        return gKgCarbohydrateNeeds_Pre_Snack(container) * weightInKilograms();
    }

    public double servingsOfCarbohydrate_Pre_Snack(AppCompatActivity container) {
        return gramsOfCarbohydrate_Pre_Snack(container) / 25;
    }

    public double gramsOfProtein_Pre_Snack() {
        // This is grams straight from weight, not a g/kg rate, held between 5 and 15 g, so 70 kg
        // gives 7 g.
        double proteinNeeds = 0.1 * weightInKilograms();
        if (proteinNeeds <= 5.0) {
            return 5.0;
        } else if (proteinNeeds >= 15.0) {
            return 15;
        } else {
            return proteinNeeds;
        }
    }

    public double servingsOfProtein_Pre_Snack(AppCompatActivity container) {
        // Two grams per carbohydrate serving are taken off before converting, e.g. (7 - 2 * 1.68)
        // / 25 = 0.1456 servings.
        return (gramsOfProtein_Pre_Snack() - 2 * servingsOfCarbohydrate_Pre_Snack(container)) / 25;
    }

    public double fatNeeds_Pre_Snack() {
        // A fixed zero, so pre-snack calories come from protein and carbohydrate alone.
        return 0.0;
    }

    public double calorieNeeds_Pre_Snack(AppCompatActivity container) {
        return 4.0 * gramsOfProtein_Pre_Snack() + 4.0 * gramsOfCarbohydrate_Pre_Snack(container)
                + 9.0 * fatNeeds_Pre_Snack();
    }

    public double vegetableNeeds_Pre_Snack() {
        return 0.0;
    }

    // post-snack
    public double gKgCarbohydrateNeeds_Post_Snack() {
        // 15 percent of the daily rate with no clamp, so it grows without limit as the daily rate
        // does.
        return 0.15 * gkgCarbohydrateNeeds(keyDate, userBean);
    }

    public double gramsOfCarbohydrate_Post_Snack() {
        return gKgCarbohydrateNeeds_Post_Snack() * weightInKilograms();
    }

    public double servingsOfCarbohydrate_Post_Snack() {
        return gramsOfCarbohydrate_Post_Snack() / 25;
    }

    public double gKgProteinNeeds_Post_Snack() {
        // A fixed rate that ignores the daily figures, giving 28 g for 70 kg.
        return 0.4;
    }

    public double gramsOfProtein_Post_Snack() {
        return gKgProteinNeeds_Post_Snack() * weightInKilograms();
    }

    public double servingsOfProtein_Post_Snack() {
        // With a daily 6 g/kg and 70 kg, carbohydrate is 63 g or 2.52 servings, so protein is (28
        // - 5.04) / 25 = 0.9184 servings.
        return (gramsOfProtein_Post_Snack() - 2 * servingsOfCarbohydrate_Post_Snack()) / 25;
    }

    public double servingsOfFat_Post_Snack(AppCompatActivity container) {
        // Uses the general per-snack share, so it is 0 when no snacks are set.
        return fatServingsPerSnack(container);
    }

    public double gramsOfFat_Post_Snack(AppCompatActivity container) {
        return fatGramsPerSnack(container);
    }

    public double vegetableNeeds_Post_Snack() {
        return 0.0;
    }

    public double servingsOfVegetables_Pre_Meal() {
        // A fixed single serving regardless of the user or the day.
        return 1.0;
    }

    public double calorieNeeds_Post_Snack(AppCompatActivity container) {
        // Fat grams come from the per-snack share, so with no snacks this is protein and
        // carbohydrate calories only.
        return 4.0 * gramsOfProtein_Post_Snack() + 4.0 * gramsOfCarbohydrate_Post_Snack()
                + 9.0 * gramsOfFat_Post_Snack(container);
    }
}
