/*
 * Derives a user's daily calorie target and protein, carbohydrate, fat and vegetable goals from
 * the profile in a UserBean, and totals what the food diary records for a given yyyyMMdd date. The
 * goal methods chain together: calorieNeeds feeds the macro grams, percentages and servings, and
 * fat gets whatever calories protein and carbohydrate leave. Diary entries and per-date
 * gram-per-kilogram overrides come from the shared BaseActivity.userDataSnapShot, so the
 * date-based methods return 0 until that snapshot is loaded. Every method is static and recomputes
 * its inputs on each call.
 */
package com.fenmelin.formulaCalculation;

import com.google.firebase.database.DataSnapshot;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class AverageCalculationUtil {


    /**
     * Cuts to five decimals to hide floating-point noise before display. DecimalFormat uses
     * US symbols so the text always has a dot separator that parseDouble accepts.
     */
    private static double round(double value) {
        return Double.parseDouble(new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }

    /**
     * Snaps to the nearest half unit using the fraction left after truncating toward zero: 12.2
     * becomes 12, 12.3 becomes 12.5 and 12.8 becomes 13. For negative input that fraction is
     * negative, so it is always below .25 and the result is just the truncated integer, e.g. -3.7
     * gives -3.
     */
    public static double toNearestOrAwayFromZero(double value) {
        int integralPart = (int) value;
        double fractionalPart = value - integralPart;

        if (fractionalPart < .25)
            return integralPart;
        else if (fractionalPart < .75)
            return integralPart + 0.5;
        else
            return ++integralPart;
    }

    private static double BMR(UserBean userBean) {
        return CommonCalculationUtil.calculateBMR(userBean);
    }

    /**
     * getBod is used as epoch milliseconds, because it goes straight into the Date(long)
     * constructor.
     */
    private static int age(UserBean userBean) {
        return CommonCalculationUtil.getAgeFromDate(new Date(userBean.getBod()));
    }

    /**
     * Gender code 1 is the only value taken as male; any other code follows the female branch of
     * the under-19 formula.
     */
    private static boolean isMale(UserBean userBean) {
        boolean isMale = false;
        if (userBean.getGender() == 1) {
            isMale = true;
        } else {
            isMale = false;
        }

        return isMale;
    }

    private static double training(UserBean userBean) {
        return userBean.getTraining();
    }

    private static double lifestyle(UserBean userBean) {
        return userBean.getLifestyle();
    }

    private static double InjuryConversion(UserBean userBean) {
        return userBean.getInjuryVal();
    }

    private static int InjuryType(UserBean userBean) {
        return userBean.getInjuryType();
    }

    private static double fat(UserBean userBean) {
        return userBean.getBodyFat();
    }

    private static double weightInKilograms(UserBean userBean) {
        return userBean.getWeight();
    }

    /**
     * Turns the chosen change into a signed figure. Type 0 maps the preset steps 0.5, 1, 1.5 and 2
     * to 0.23, 0.45, 0.68 and 0.91, type 1 maps them to the same values negated, and any other
     * type gives 0. A goal outside the presets passes through unchanged, negated for type 1, so
     * 0.75 with type 1 returns -0.75.
     */
    private static double weightChangeGoal(UserBean userBean) {
        double weightChangeGoal = userBean.getWeightChangeGoal();
        int weightChangeType = userBean.getWeightChangeType();
        userBean.isWeightInKg();

        if (weightChangeType == 0) {
            // Weight Gain
            if (weightChangeGoal == 0.5) {
                return 0.23;
            } else if (weightChangeGoal == 1) {
                return 0.45;
            } else if (weightChangeGoal == 1.5) {
                return 0.68;
            } else if (weightChangeGoal == 2) {
                return 0.91;
            } else return weightChangeGoal;
        } else if (weightChangeType == 1) {
            // Weight Loss
            if (-weightChangeGoal == -0.5) {
                return -0.23;
            } else if (-weightChangeGoal == -1) {
                return -0.45;
            } else if (-weightChangeGoal == -1.5) {
                return -0.68;
            } else if (-weightChangeGoal == -2) {
                return -0.91;
            } else return -weightChangeGoal;
        } else
            return 0.0;
    }


    /**
     * Equals BMR times (training - 1 + lifestyle + injury value): with BMR 1600, training 1.4,
     * lifestyle 0.2 and injury 0 this is 2240 - 1600 + 320 = 960.
     */
    private static double maintenanceNeeds(UserBean userBean) {
        double bmr = BMR(userBean);
        return (bmr * training(userBean)) - bmr + (bmr * (lifestyle(userBean) + InjuryConversion(userBean)));
    }


    /**
     * Under 19 an age term is added to maintenanceNeeds. For a 16-year-old male it is -1.6429*256
     * + 47.929*16 - 315.57, about +30.7; for a female it is 92.72 - 4.971*16, about +13.2. From 19
     * up, maintenanceNeeds is returned as is.
     */
    public static double calorieNeedsforMaintenance(UserBean userBean) {
        int age = age(userBean);
        if (age < 19) {
            if (isMale(userBean)) {
                return (maintenanceNeeds(userBean) - (1.6429 * Math.pow(age, 2))) + (47.929 * age) - 315.57;
            } else {
                return (maintenanceNeeds(userBean) - (4.971 * age)) + 92.72;
            }

        } else {
            return (maintenanceNeeds(userBean));
        }
    }

    /**
     * Takes the largest of the rounded goal-adjusted maintenance, a 1200 floor and calorieNeeds98,
     * then adds the shared BaseActivity.fuelAdjusmentValue. The final Math.max keeps 1200 as the
     * floor even when that adjustment is negative.
     */
    public static double calorieNeeds(UserBean userBean) {
        // Each unit of weightChangeGoal shifts the day by 1100 kcal: a -0.45 goal on 2400
        // maintenance gives 2400 - 495 = 1905.
        double rawCalorieNeed = calorieNeedsforMaintenance(userBean) + (weightChangeGoal(userBean) * 1100.0);
        double roundedCalorieNeed = toNearestOrAwayFromZero(rawCalorieNeed);

        double calorieNeed98 = calorieNeeds98(userBean);

        double minimumCalorie = 1200.0;
        ArrayList<Double> arrayList = new ArrayList<>();

        arrayList.add(roundedCalorieNeed);
        arrayList.add(minimumCalorie);
        arrayList.add(calorieNeed98);

        double finalCalorieNeedForTheDay = Collections.max(arrayList) + BaseActivity.fuelAdjusmentValue;

        return Math.max(finalCalorieNeedForTheDay, 1200.0);
    }

    /**
     * Weight-based floor built from three gram-per-kilogram terms (2.2, 1.0 and 0.7) at 4, 4 and 9
     * kcal per gram, 19.1 kcal per kg in all: 70 kg gives 1337.
     */
    public static double calorieNeeds98(UserBean userBean) {
        return (weightInKilograms(userBean) * 2.2 * 4.0) + (weightInKilograms(userBean) * 1.0 * 4.0) + (weightInKilograms(userBean) * 0.7 * 9.0);
    }


    /**
     * A positive entered value for the date, or for the latest earlier date, wins and is clamped
     * to 0.8 to 3.0 g/kg. Otherwise a nonzero injury type or a clear rise in training gives 2.2.
     * On the remaining path a quadratic in weightChangeGoal*2.2 is clamped between 1.6 and a
     * ceiling.
     */
    public static double gKgProteinNeeds(String mDashboardDate, UserBean userBean) {
        double protienKgValue = gkgOfProteinEnteredValue(mDashboardDate);

        if (protienKgValue > 0) {
            if (protienKgValue >= 3.0) {
                return 3.0;
            } else if (protienKgValue <= 0.8) {
                return 0.8;
            } else {
                return protienKgValue;
            }
        } else {
            if (InjuryType(userBean) != 0) {
                return 2.2;
            } else if ((training(userBean) > (DailyCalculationUtil.previousTrainingRatingEntry(mDashboardDate) + 0.2)) && (DailyCalculationUtil.previousTrainingRatingEntry(mDashboardDate) != 0)) {
                return 2.2;
            } else {


                // Body fat is a fraction here, compared with 0.25.
                if (fat(userBean) < 0.25) {
                    double maxValue = 2.2;
                    // Goal 0.45 gives x = 0.99 and 0.1773 - 0.3522 + 1.9849 = 1.81 g/kg; goal
                    // -0.45 gives 2.51, which the ceiling cuts to 2.2.
                    double minValue = (((Math.pow(((weightChangeGoal(userBean) * 2.2)), 2)) * 0.1809) - ((weightChangeGoal(userBean) * 2.2) * 0.3558) + 1.9849);

                    if (minValue >= maxValue) {
                        return maxValue;
                    } else if (minValue <= 1.6) {
                        return 1.6;
                    } else {
                        return minValue;
                    }
                } else {
                    // At 25% body fat or more, the ceiling and the quadratic are both scaled by
                    // (1.25 - fat): fat 0.30 gives a factor of 0.95 and a ceiling of 2.09.
                    double maxValue = (1 - fat(userBean) + 0.25) * 2.2;
                    double minValue = (1 - fat(userBean) + 0.25) * (((Math.pow(((weightChangeGoal(userBean) * 2.2)), 2)) * 0.1809) - ((weightChangeGoal(userBean) * 2.2) * 0.3558) + 1.9849);

                    if (minValue >= maxValue) {
                        return maxValue;
                    } else if (minValue <= 1.6) {
                        return 1.6;
                    } else {
                        return minValue;
                    }
                }
            }
        }
    }


    /**
     * Multiplies g/kg by body weight and snaps the result to a half gram: 1.81 x 70 = 126.7
     * becomes 126.5.
     */
    public static double gramsOfProtein(String mDashboardDate, UserBean userBean) {
        return toNearestOrAwayFromZero(gKgProteinNeeds(mDashboardDate, userBean) * weightInKilograms(userBean));
    }

    /**
     * 126.5 g at 4 kcal/g against a 2000 kcal target gives 25.3.
     */
    public static double percentageOfCaloriesProtein(String mDashboardDate, UserBean userBean) {
        return (gramsOfProtein(mDashboardDate, userBean) * 4.0) * 100 / calorieNeeds(userBean);
    }

    /**
     * Divides protein grams by 25 g per serving, then subtracts 2% of the non-protein calories in
     * 25 g units before roundHalf. With 126.5 g and 2000 kcal: 5.06 - (1494*0.02)/25 = 5.06 -
     * 1.195 = 3.865 before rounding.
     */
    public static double servingsOfProtein(String mDashboardDate, UserBean userBean) {
        return DailyCalculationUtil.roundHalf((gramsOfProtein(mDashboardDate, userBean) / 25.0) - (((calorieNeeds(userBean) - (gramsOfProtein(mDashboardDate, userBean) * 4.0)) * 2.0 / 100) / 25.0));
    }

    /**
     * The clamp to 1.0 to 6.0 g/kg applies only when an entered value is positive.
     */
    public static double gramsOfCarbohydrate(String mDashboardDate, UserBean userBean) {
        double CarboValue = gkgOfCarbsEnteredValue(mDashboardDate);

        // Zero or negative counts as nothing entered and falls through to the estimate below.
        if (CarboValue > 0) {
            if (CarboValue <= 1.0) {
                return 1.0 * weightInKilograms(userBean);
            } else if (CarboValue >= 6.0) {
                return 6.0 * weightInKilograms(userBean);
            } else {
                return CarboValue * weightInKilograms(userBean);
            }
        }

        // Without an entry, the lower of two estimates wins: a training-driven quadratic share of
        // the calories, and the calories left after protein and 0.7 g fat per kg of (1 - fat) x
        // weight. With training 1.4, 2000 kcal, 126.5 g protein, 70 kg and fat 0.2: 0.5196*2000/4
        // = 259.8 versus (2000 - 506 - 352.8)/4 = 285.3, so 259.8.
        double trainingBasedValue = (((Math.pow(training(userBean), 2)) * -0.19191) + (training(userBean) * 0.86831) - 0.31988) * calorieNeeds(userBean) / 4.0;
        double calorieBasedValue = (calorieNeeds(userBean) - (gramsOfProtein(mDashboardDate, userBean) * 4.0) - (((1 - fat(userBean)) * 0.7 * weightInKilograms(userBean)) * 9.0)) / 4.0;
        ArrayList<Double> values = new ArrayList<>();
        values.add(trainingBasedValue);
        values.add(calorieBasedValue);

        return Collections.min(values);
    }

    /**
     * A zero weight gives a non-finite result under double division.
     */
    public static double gkgCarbohydrateNeeds(String mDashboardDate, UserBean userBean) {
        return gramsOfCarbohydrate(mDashboardDate, userBean) / weightInKilograms(userBean);
    }

    public static double percentageOfCaloriesCarbohydrate(String mDashboardDate, UserBean userBean) {
        return (gramsOfCarbohydrate(mDashboardDate, userBean) * 4.0) * 100 / calorieNeeds(userBean);
    }

    /**
     * Unlike protein and fat servings, this is not snapped to halves; round only trims it to five
     * decimals.
     */
    public static double servingsOfCarbohydrate(String mDashboardDate, UserBean userBean) {
        return round((gramsOfCarbohydrate(mDashboardDate, userBean) / 25.0));
    }

    /**
     * Fat gets the calories protein and carbohydrate leave, at 9 kcal/g: 2000 - 506 - 1039.2 =
     * 454.8 kcal, 50.5 g, or 0.72 g/kg at 70 kg.
     */
    public static double gkgFatNeeds(String mDashboardDate, UserBean userBean) {
        return ((calorieNeeds(userBean) - (gramsOfProtein(mDashboardDate, userBean) * 4.0) - (gramsOfCarbohydrate(mDashboardDate, userBean) * 4.0)) / 9.0) / weightInKilograms(userBean);
    }

    public static double gramsOfFat(String mDashboardDate, UserBean userBean) {
        return toNearestOrAwayFromZero(gkgFatNeeds(mDashboardDate, userBean) * weightInKilograms(userBean));
    }

    public static double percentageOfCaloriesFat(String mDashboardDate, UserBean userBean) {
        return (gramsOfFat(mDashboardDate, userBean) * 9.0) * 100 / calorieNeeds(userBean);
    }

    /**
     * Fat grams are reduced by 4 g per protein serving and 2 g per carbohydrate serving before
     * dividing by 11 g per serving. A negative result is reported as 0 rather than rounded.
     */
    public static double servingsOfFat(String mDashboardDate, UserBean userBean) {
        double fatServings = (gramsOfFat(mDashboardDate, userBean) - (servingsOfProtein(mDashboardDate, userBean) * 4.0) - (servingsOfCarbohydrate(mDashboardDate, userBean) * 2.0)) / 11.0;
        if (fatServings < 0) {
            return 0.0;
        } else {
            return DailyCalculationUtil.roundHalf(fatServings);
        }

    }


    /**
     * Reads carbsgkgHistory/<date>/carbsgkg from the shared snapshot, and a non-positive same-day
     * value becomes 0. It returns 0 when the snapshot, the history node or any earlier entry is
     * missing, or when the date node lacks carbsgkg.
     */
    public static double gkgOfCarbsEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null && BaseActivity.userDataSnapShot.hasChild("carbsgkgHistory")) {
            if (BaseActivity.userDataSnapShot.child("carbsgkgHistory").hasChild(mDashboardDate)) {
                if (BaseActivity.userDataSnapShot.child("carbsgkgHistory").child(mDashboardDate).hasChild("carbsgkg")) {
                    value = Double.parseDouble(BaseActivity.userDataSnapShot.child("carbsgkgHistory").child(mDashboardDate).child("carbsgkg").getValue().toString());
                    if (!(value > 0)) {
                        value= 0.0d;
                    }
                }
            } else {
                // No entry for this date: fall back to the most recent earlier entry
                Date targetDate = DateFormatConversion.stringToDateConversion(mDashboardDate, "yyyyMMdd");
                ArrayList<String> dates = new ArrayList<>();
                if (BaseActivity.userDataSnapShot.child("carbsgkgHistory").hasChildren()) {
                    for (DataSnapshot trackingDetailsDataSnapshot : BaseActivity.userDataSnapShot.child("carbsgkgHistory").getChildren()) {
                        dates.add(trackingDetailsDataSnapshot.getKey());
                    }
                } else {
                    return value;
                }
                // Firebase lists children ordered by key, and yyyyMMdd keys sort by date, so after
                // reversing, the first date before the target is the most recent earlier one.
                Collections.reverse(dates);

                for (int i = 0; i < dates.size(); i++) {
                    Date currentDate = DateFormatConversion.stringToDateConversion(dates.get(i), "yyyyMMdd");
                    if (currentDate.before(targetDate)) {
                        mDashboardDate = DateFormatConversion.dateToStringConversion(currentDate, "yyyyMMdd");
                        value = Double.parseDouble(BaseActivity.userDataSnapShot.child("carbsgkgHistory").child(mDashboardDate).child("carbsgkg").getValue().toString());
                        break;
                    }
                }

            }

        }
        return value;
    }


    /**
     * Uses the same lookup as gkgOfCarbsEnteredValue, over proteingkgHistory and proteingkg, but
     * keeps any found value as it is; gKgProteinNeeds decides whether it counts as entered. It
     * returns 0 when nothing is found.
     */
    public static double gkgOfProteinEnteredValue(String mDashboardDate) {
        ArrayList<Double> values = new ArrayList<>();
        if (BaseActivity.userDataSnapShot != null) {
            if (BaseActivity.userDataSnapShot.hasChild("proteingkgHistory")) {
                if (BaseActivity.userDataSnapShot.child("proteingkgHistory").hasChild(mDashboardDate)) {
                    if (BaseActivity.userDataSnapShot.child("proteingkgHistory").child(mDashboardDate).hasChild("proteingkg")) {

                        values.add(Double.parseDouble(BaseActivity.userDataSnapShot.child("proteingkgHistory").child(mDashboardDate).child("proteingkg").getValue().toString()));

                    }
                } else {
                    Date targetDate = DateFormatConversion.stringToDateConversion(mDashboardDate, "yyyyMMdd");
                    ArrayList<String> dates = new ArrayList<>();
                    if (BaseActivity.userDataSnapShot.child("proteingkgHistory").hasChildren()) {
                        for (DataSnapshot trackingDetailsDataSnapshot : BaseActivity.userDataSnapShot.child("proteingkgHistory").getChildren()) {
                            dates.add(trackingDetailsDataSnapshot.getKey());
                        }
                        Collections.reverse(dates);

                        for (int i = 0; i < dates.size(); i++) {
                            Date currentDate = DateFormatConversion.stringToDateConversion(dates.get(i), "yyyyMMdd");
                            if (currentDate.before(targetDate)) {
                                mDashboardDate = DateFormatConversion.dateToStringConversion(currentDate, "yyyyMMdd");
                                values.add(Double.parseDouble(BaseActivity.userDataSnapShot.child("proteingkgHistory").child(mDashboardDate).child("proteingkg").getValue().toString()));
                                break;
                            }
                        }
                    }
                }
            }
            // Each path adds at most one value, so the descending sort just leaves that value
            // first.
            Collections.sort(values, Collections.reverseOrder());
            if (values.size() > 0)
                return values.get(0);
            else
                return 0.0d;
        }

        return 0.0;
    }

    /**
     * Sums one field over every diary item under history/<date>/diarydetails, and the sibling
     * readers below repeat this for other fields. A missing date node has no children, so the
     * total stays 0. Each item must hold a numeric value for the field, since a missing one
     * reaches parseDouble as the text "null" and throws NumberFormatException.
     */
    private static double servingsOfCarbsEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("history").child(mDashboardDate).child("diarydetails");
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    value = value + Double.parseDouble(String.valueOf(childDataSnapshot.child("carbsservings").getValue()));
                }
            }
        }
        return value;
    }


    private static double gramsOfCarbsGramsEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("history").child(mDashboardDate).child("diarydetails");
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    value = value + Double.parseDouble(String.valueOf(childDataSnapshot.child("carbsgrams").getValue()));
                }
            }
        }
        return value;
    }


    private static double servingsOfProteinEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("history").child(mDashboardDate).child("diarydetails");
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    value = value + Double.parseDouble(String.valueOf(childDataSnapshot.child("proteinservings").getValue()));
                }
            }
        }
        return value;
    }


    private static double gramsOfProteinEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("history").child(mDashboardDate).child("diarydetails");
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    value = value + Double.parseDouble(String.valueOf(childDataSnapshot.child("proteingrams").getValue()));
                }
            }
        }
        return value;
    }

    private static double servingsOfFatEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("history").child(mDashboardDate).child("diarydetails");
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    value = value + Double.parseDouble(String.valueOf(childDataSnapshot.child("fatservings").getValue()));
                }
            }
        }
        return value;
    }


    private static double gramsOfFatEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("history").child(mDashboardDate).child("diarydetails");
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    value = value + Double.parseDouble(String.valueOf(childDataSnapshot.child("fatgrams").getValue()));
                }
            }
        }
        return value;
    }


    /**
     * Protein counts 25 g per protein serving plus 2 g per carbohydrate or fat serving, on top of
     * directly logged grams: 10 g with 3 protein, 4 carbohydrate and 2 fat servings gives 10 + 75
     * + 8 + 4 = 97.
     */
    public static double proteinGramsConsumed(String mDashboardDate) {
        double nutrientGrams = gramsOfProteinEnteredValue(mDashboardDate) + servingsOfProteinEnteredValue(mDashboardDate) * 25.0
                + servingsOfCarbsEnteredValue(mDashboardDate) * 2.0
                + servingsOfFatEnteredValue(mDashboardDate) * 2.0;
        return round(nutrientGrams);
    }

    /**
     * Only carbohydrate servings add to the carbohydrate total, at 25 g each.
     */
    public static double carbohydrateGramsConsumed(String mDashboardDate) {
        double nutrientGrams = gramsOfCarbsGramsEnteredValue(mDashboardDate) + servingsOfCarbsEnteredValue(mDashboardDate) * 25.0;
        return round(nutrientGrams);
    }

    /**
     * Counts 11 g per fat serving, 4 g per protein serving and 2 g per carbohydrate serving. These
     * weights match the deductions servingsOfFat makes from the fat goal.
     */
    public static double fatGramsConsumed(String mDashboardDate) {
        double nutrientGrams = gramsOfFatEnteredValue(mDashboardDate) + servingsOfFatEnteredValue(mDashboardDate) * 11.0
                + servingsOfProteinEnteredValue(mDashboardDate) * 4.0
                + servingsOfCarbsEnteredValue(mDashboardDate) * 2.0;
        return round(nutrientGrams);
    }

    /**
     * Adds the three gram totals at 4, 4 and 9 kcal per gram and snaps to a half unit: 97, 100 and
     * 30 g give 388 + 400 + 270 = 1058.
     */
    public static double trackedDailyCalories(String mDashboardDate) {
        return toNearestOrAwayFromZero(proteinGramsConsumed(mDashboardDate) * 4.0 + carbohydrateGramsConsumed(mDashboardDate) * 4.0 + fatGramsConsumed(mDashboardDate) * 9.0);
    }

    private static int bodyFatType(UserBean userBean) {
        return userBean.getBodyFatType();
    }

    /**
     * Picks a whole count by training band (above 1.60, 1.20 to 1.60, below 1.20), one higher when
     * the day's target is below maintenance: training 1.4 gives 5 below maintenance and 4
     * otherwise.
     */
    public static int dailyVegetableNeeds(UserBean userBean) {
        double trainingType = training(userBean);
        double calorieNeedForTheDay = calorieNeeds(userBean);
        double calorieNeed = calorieNeedsforMaintenance(userBean);


        if (calorieNeedForTheDay < calorieNeed) {
            if (trainingType > 1.60)
            {
                return 4;
            } else if (trainingType >= 1.20)
            {
                return 5;
            } else {
                return 6;
            }
        } else {
            if (trainingType > 1.60)
            {
                return 3;
            } else if (trainingType >= 1.20)
            {
                return 4;
            } else {
                return 5;
            }
        }
    }

    private static double sevingsOfVegEnteredValue(String mDashboardDate) {
        double value = 0.0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("history").child(mDashboardDate).child("diarydetails");
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    value = value + Double.parseDouble(String.valueOf(childDataSnapshot.child("vegservings").getValue()));
                }
            }
        }
        return value;
    }


     /**
      * Adds logged protein servings to a count derived from logged grams: protein grams less 18%
      * of fat grams and 8% of carbohydrate grams, over 25 g per serving. For example, 60 g
      * protein, 20 g fat and 50 g carbohydrate give (60 - 3.6 - 4)/25 = 2.096.
      */
     public static double proteinServingsConsumed(String mDashboardDate, UserBean userBean) {
        double proteinGramsEntered = gramsOfProteinEnteredValue(mDashboardDate);
        double fatGramsEntered = gramsOfFatEnteredValue(mDashboardDate);
        double carbohydrateGramsEntered = gramsOfCarbsGramsEnteredValue(mDashboardDate);
        double totalFatAndCarbsServingEquivalentToProtein = ((proteinGramsEntered - fatGramsEntered * 0.18) - (carbohydrateGramsEntered * 0.08)) / 25.0;

        // The floor at 0 stops heavy fat or carbohydrate grams from cancelling logged protein
        // servings.
        totalFatAndCarbsServingEquivalentToProtein = totalFatAndCarbsServingEquivalentToProtein > 0 ? totalFatAndCarbsServingEquivalentToProtein : 0.0;

        return round(servingsOfProteinEnteredValue(mDashboardDate) + totalFatAndCarbsServingEquivalentToProtein);
    }

    /**
     * Every 25 g of logged carbohydrate counts as one serving, with no offset for other nutrients.
     */
    public static double carbohydrateServingsConsumed(String mDashboardDate) {
        double nutrientservings = servingsOfCarbsEnteredValue(mDashboardDate) + gramsOfCarbsGramsEnteredValue(mDashboardDate) / 25.0;
        return round(nutrientservings);
    }

    /**
     * Handles fat like proteinServingsConsumed handles protein: fat grams less 16% of protein
     * grams and 8% of carbohydrate grams, over 11 g per serving, floored at 0. For example, 20 g
     * fat, 60 g protein and 50 g carbohydrate give (20 - 9.6 - 4)/11 = 0.58.
     */
    public static double fatServingsConsumed(String mDashboardDate, UserBean userBean) {
        double proteinGramsEntered = gramsOfProteinEnteredValue(mDashboardDate);
        double fatGramsEntered = gramsOfFatEnteredValue(mDashboardDate);
        double carbohydrateGramsEntered = gramsOfCarbsGramsEnteredValue(mDashboardDate);
        double totalProteinAndCarbsEquivalentToFat = ((fatGramsEntered - proteinGramsEntered * 0.16) - (carbohydrateGramsEntered * 0.08)) / 11.0;

        totalProteinAndCarbsEquivalentToFat = totalProteinAndCarbsEquivalentToFat > 0 ? totalProteinAndCarbsEquivalentToFat : 0.0;

        return round(servingsOfFatEnteredValue(mDashboardDate) + totalProteinAndCarbsEquivalentToFat);
    }

    public static double vegetableServingsConsumed(String mDashboardDate, UserBean userBean) {
        return sevingsOfVegEnteredValue(mDashboardDate);
    }

    /**
     * Returns tracked over target calories as a fraction: 1058 against 2000 gives 0.529.
     */
    public static double percentageOfCaloriesConsumed(String mDashboardDate, UserBean userBean) {

        double nutrientservings = trackedDailyCalories(mDashboardDate) / calorieNeeds(userBean);
        return round(nutrientservings);
    }
}
