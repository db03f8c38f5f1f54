/*
 * Computes a user's daily calorie, protein, carbohydrate, fat and vegetable targets, and totals
 * what the user logged, all for one date key in yyyyMMdd form. Most methods read the shared
 * Firebase snapshot BaseActivity.userDataSnapShot under history/<date>/trainingexercise or
 * diarydetails, or under proteingkgHistory, carbsgkgHistory and previoustraininghistory, and give
 * 0 when that snapshot is null. The targets build on each other: calorieNeeds feeds protein grams,
 * protein grams feed carbohydrate g/kg, and calories, protein and carbohydrate together feed fat.
 * calorieNeedsforMaintenance takes its user from BaseActivity.userBean, while the other targets
 * use the UserBean argument. round trims values to six decimals, and roundHalf snaps serving
 * counts to halves.
 */
package com.fenmelin.formulaCalculation;

import com.google.firebase.database.DataSnapshot;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds no state; every method is static, and results depend on BaseActivity's static snapshot,
 * user bean and fuelAdjusmentValue being set before any call.
 */
public class DailyCalculationUtil {
    private static double round(double value) {
        // English symbols keep the decimal separator a dot, so parseDouble can read the text
        // whatever the default locale; for example 1.23456789 becomes 1.234568.
        DecimalFormat decimalFormat = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return Double.parseDouble(decimalFormat.format(value));
    }

    /*Return calculated weight change goal: 0.5, 1, 1.5, 2 are mapped to 0.23, 0.45, 0.68, 0.91 (negative for weight change type 1) */
    private static double weightChangeGoal(UserBean userData) {
        double weightGoal = userData.getWeightChangeGoal();
        int weightType = userData.getWeightChangeType();
        userData.isWeightInKg();

        // Goals are compared exactly, so only 0.5, 1, 1.5 and 2 are mapped; any other goal, such
        // as 0.75, passes through unchanged for type 0 and negated for type 1, and any other type
        // means no change (0).
        if (weightType == 0) {
            if (weightGoal == 0.5)
                return 0.23;
            else if (weightGoal == 1)
                return 0.45;
            else if (weightGoal == 1.5)
                return 0.68;
            else if (weightGoal == 2)
                return 0.91;
            else
                return weightGoal;

        } else if (weightType == 1) {
            // Type 1 yields negative values, which calorieNeeds turns into a deficit: a goal of 1
            // gives -0.45, and -0.45 x 1100 = -495 calories.
            double negValue = -weightGoal;
            if (negValue == -0.5)
                return -0.23;
            else if (negValue == -1)
                return -0.45;
            else if (negValue == -1.5)
                return -0.68;
            else if (negValue == -2)
                return -0.91;
            else
                return negValue;

        } else {
            return 0;
        }
    }

    public static int calculateTotalExerciseTime(String hours, String minute) {

        // Blank or invalid inputs count as 0, so "1" and "30" give 90 minutes and null and "15"
        // give 15; parseInt still throws NumberFormatException if a cleaned value is not a whole
        // number.
        if (StringChecker.isValidString(hours)) {
            hours = StringChecker.getValidData(hours);
        } else
            hours = "0";

        if (StringChecker.isValidString(minute)) {
            minute = StringChecker.getValidData(minute);
        } else
            minute = "0";

        return (Integer.parseInt(hours) * 60) + Integer.parseInt(minute);

    }

    public static HashMap<String,String> calculateTotalTrainingAndActivity(long millSec, DataSnapshot userDatasnapShot) {
        HashMap<String, String> trainingObj = new HashMap<>();
        int totalTime = 0;
        // The key for the day must match the history child names, which are yyyyMMdd dates.
        String tempStr = DateFormatConversion.TimestampToDateStrConversion(millSec, "yyyyMMdd");
        tempStr = tempStr.toUpperCase();
        // An empty map is returned here and whenever the day has no training minutes, so callers
        // must expect the three keys to be absent.
        if (BaseActivity.userDataSnapShot == null)
            return trainingObj;
        DataSnapshot trainingData = userDatasnapShot.child("history").child(tempStr).child("trainingexercise");
        if (trainingData.getChildrenCount() > 0) {
            for (DataSnapshot data : trainingData.getChildren()) {
                // Each entry must carry exerxisetime; a missing value becomes the text "null" and
                // parseInt throws.
                int mins = Integer.parseInt(String.valueOf(data.child("exerxisetime").getValue()));
                totalTime += mins;
            }
        }
        if (totalTime != 0) {
            // Minutes split into whole hours and the rest: 95 minutes gives hours "1", min "35"
            // and totalTimeInMinutes "95".
            int hours = totalTime / 60;
            int min = totalTime % 60;
            trainingObj.put("hours", "" + hours);
            // Pads minutes to two digits, so 5 is stored as "05".
            trainingObj.put("min", String.format(Locale.ENGLISH, "%02d", min));
            trainingObj.put("totalTimeInMinutes", String.valueOf(totalTime));
        }

        return trainingObj;
    }

    private static double weightInKilograms(UserBean userData) {

        // The stored weight is used as kilograms; every per-kg formula divides by it, so a weight
        // of 0 makes those divisions Infinity or NaN.
        return userData.getWeight();
    }

    /*Sum of exercise time weighted by intensity*/
    /*@param
     * @selectedDateFromCalendar : date in format yyyyMMdd (Eg. 20200107)
     * */
    private static double sumOfExerciseTimeInTOIntensity(String selectedDateFromCalendar) {
        // Stays 0 when the snapshot is null or the day has no training entries.
        double sumOfExerciseTime = 0;

        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot userData = BaseActivity.userDataSnapShot.child("history").child(selectedDateFromCalendar).child("trainingexercise");
            if (userData.getChildrenCount() > 0) {
                for (DataSnapshot data : userData.getChildren()) {
                    // The intensity rating must be a whole number stored on each entry, or
                    // parseInt throws.
                    int rpe = Integer.parseInt(String.valueOf(data.child("intensity").getValue()));
                    // Linear factor per minute: intensity 5 gives 0.0320339 x 5 - 0.0278814 =
                    // 0.1322881, so 30 minutes add 3.968643.
                    double converseToRPE = ((0.0320339 * rpe) - 0.0278814);
                    int mins = Integer.parseInt(String.valueOf(data.child("exerxisetime").getValue()));
                    sumOfExerciseTime += mins * converseToRPE;
                }
            }
        }
        return round(sumOfExerciseTime);
    }

    /*@param
     * @selectedDateFromCalender : date in format yyyyMMdd (Eg. 20200107)
     * @userData : pass userData obj
     * */
    /*Maintenance needs*/
    private static double maintenanceNeeds(String selectedDateFromCalender, UserBean userData) {

        double maintenanceExpenditure = 0d;

        // BMR comes from the shared helper and is scaled below by the sum of the lifestyle and
        // injury factors.
        double BMR = CommonCalculationUtil.calculateBMR(userData);

        /*[weightInKilograms*(training minutes*intensity factor)]+[BMR*(lifestyle+injury value)], rounded*/
        double injuryVal = userData.getLifestyle() + userData.getInjuryVal();//Sum of lifestyle and injury value
        // Example: 70 kg x 3.968643 = 277.80501 from training, plus BMR 1500 x 1.4 = 2100, gives
        // 2377.80501.
        maintenanceExpenditure = round((weightInKilograms(userData) * sumOfExerciseTimeInTOIntensity(selectedDateFromCalender)) + (BMR * injuryVal));

        return maintenanceExpenditure;
    }


    /*To Calculate calorie needs for maintenance*/
    public static double calorieNeedsforMaintenance(String value) {
        double calEstimate = 0d;
        double finalCalEstimate = 0d;
        // The user is read from the static BaseActivity.userBean, not passed in, so it must be set
        // before this call.
        UserBean userData = BaseActivity.userBean;

        // getBod is read as epoch milliseconds for the birth date.
        Date dob = new Date(userData.getBod());
        int age = CommonCalculationUtil.getAgeFromDate(dob);

        /*Calculates calories needs for maintenance*/
        calEstimate = maintenanceNeeds(value, userData);

        // Users aged 19 or over get the maintenance value unchanged.
        if (age >= 19) {
            return round(calEstimate);
        }

        /*Age adjustment for users under 19*/
        if (userData.getGender() == 1) {
            // Quadratic adjustment for gender 1: at age 15 it is -369.6525 + 718.935 - 315.57 =
            // +33.7125 calories.
            finalCalEstimate = calEstimate - Math.pow((double) age, 2) * 1.6429 + (double) age * 47.929 - 315.57;

        } else {
            // Linear adjustment for other genders: at age 15 it is -74.565 + 92.72 = +18.155
            // calories.
            finalCalEstimate = calEstimate - (double) age * 4.971 + 92.72;
        }

        return round(finalCalEstimate);
    }

    /*To Calculate calorie needs: the largest of maintenance plus weight change goal (1100 per kg), 1200 and the protein based value, plus fuel adjustment, at least 1200*/
    public static double calorieNeeds(String date, UserBean userData) {
        // Example: maintenance 2377.8 plus a goal of -0.45 x 1100 = -495 gives a target of 1882.8.
        double calorieTarget = calorieNeedsforMaintenance(date) + weightChangeGoal(userData) * 1100.0;
        double kg = weightInKilograms(userData);
        ArrayList<Double> maxNumber = new ArrayList<>();
        maxNumber.add(calorieTarget);
        maxNumber.add(1200.0);
        // The protein-based floor is 19.1 kcal per kg (8.8 + 4 + 6.3), so 70 kg gives 1337.
        double calBasedOnProtein = (2.2 * kg * 4 + 1 * kg * 4 + kg * 0.7 * 9);
        maxNumber.add(calBasedOnProtein);
        // The largest of target, 1200 and protein floor is taken: max(1882.8, 1200, 1337) =
        // 1882.8.
        double maxValue = Collections.max(maxNumber);
        // The shared fuel adjustment is added after the maximum, so a negative adjustment can
        // lower the result, but never below 1200.
        return Math.max(maxValue + BaseActivity.fuelAdjusmentValue, 1200.0);
    }

    public static double calorieNeeds268(UserBean userData) {
        //Kg*[(2.2 x 4)+(1 x 4)+(0.7 x 9)]
        double kg = weightInKilograms(userData);
        // Same protein-based floor as in calorieNeeds, rounded: 70 kg gives 1337.0.
        return round(2.2 * kg * 4 + 1 * kg * 4 + kg * 0.7 * 9);
    }

    /*To Calculate weight change per day in kilograms*/
    private static double weightChangeInKilograms(String date, UserBean userData) {

        // The gap is the goal part of calorieNeeds plus the fuel adjustment and any raise from the
        // floors; for example -495 calories gives -0.45 kg.
        double calorieNeeds = calorieNeeds(date, userData) - calorieNeedsforMaintenance(date);

        /*formula for weight change in kilograms : (calorieNeeds-CalorieNeedsforMaintenance)/1100*/
        double weightChange = calorieNeeds / 1100.0;
        //Fixed at 1100 calories per kg.
        return round(weightChange);
    }

    public static int sumOfDailyTrainingExercise(String selectedDate) {
        // Unweighted minutes only; 0 when the snapshot is null or the day has none.
        int sumOfDailyTrainingExerciseTime = 0;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot userData = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("trainingexercise");
            if (userData.getChildrenCount() > 0) {
                for (DataSnapshot data : userData.getChildren()) {
                    int minutes = Integer.parseInt(String.valueOf(data.child("exerxisetime").getValue()));
                    sumOfDailyTrainingExerciseTime += minutes;
                }
            }
        }
        return sumOfDailyTrainingExerciseTime;
    }

    public static int dailyVegetableNeeds(String selectedDate, UserBean userData) {

        /*Vegetable servings depend on the training hours of the day and on whether calorie needs are below maintenance*/
        float prescVegServ = 3;
        int totalExerciseMinute = sumOfDailyTrainingExercise(selectedDate);
        // Minutes become fractional hours: 90 minutes gives 1 + 30/60 = 1.5.
        int exerciseHours = totalExerciseMinute / 60;
        float exerMin = totalExerciseMinute % 60;
        float remainMinutes = 0f;
        if (exerMin > 0)
            remainMinutes = exerMin / 60;

        float exerciseTime = exerciseHours + remainMinutes;

        double calorieNeedVal = calorieNeeds(selectedDate, userData);
        double calorieForMaintenanceVal = calorieNeedsforMaintenance(selectedDate);
        // A day below maintenance gets one more serving than the same training tier otherwise; 1.5
        // hours in a deficit gives 5.
        if (calorieNeedVal < calorieForMaintenanceVal) {
            // The top tier needs strictly more than 2 hours, so exactly 2 hours falls in the
            // middle tier.
            if (exerciseTime > 2) {
                prescVegServ = 4;
            } else if (exerciseTime >= 1) {
                prescVegServ = 5;
            } else {
                prescVegServ = 6;
            }
        } else {
            if (exerciseTime > 2) {
                prescVegServ = 3;
            } else if (exerciseTime >= 1) {
                prescVegServ = 4;
            } else {
                prescVegServ = 5;
            }

        }

        return (int) prescVegServ;
    }

    public static double servingsOfProtein(String selectedDate, UserBean userData) {

        /*Protein grams / 25 minus the protein share of the remaining calories, rounded to the nearest half, never negative*/
        double proteinGrams = gramsOfProtein(userData, selectedDate);
        double temp = proteinGrams / 25.0;
        // Example: (1882.8 - 140 x 4) x 2 / 100 / 25 = 1.0582 is taken off.
        double carbsCalories = (calorieNeeds(selectedDate, userData) - proteinGrams * 4) * 2.0 / 100.0 / 25.0;
        double serving = temp - carbsCalories;
        // Continuing: 140 / 25 = 5.6, minus 1.0582 = 4.5418, snapped to 4.5.
        serving = roundHalf(serving);
        return (serving > 0) ? serving : 0;
    }

    public static double gramsOfProtein(UserBean userData, String date) {
        // Rounded to whole grams: 2.0 g/kg x 70 kg = 140.
        return Math.round(gKgProteinNeeds(userData, date) * weightInKilograms(userData));
    }

    /**
     * Protein need in g/kg:
     * - an entered value for the date (or nearest earlier date) is used, limited between 0.8 and 3;
     * - 2.2 if the user is injured, or the training rating is more than 0.2 higher than the previous rating;
     * - if body fat % < 25%: (1.9849-0.3558x+0.1809x²) where x = weight change goal x 2.2, limited between 1.6 and 2.2;
     * - otherwise (1 - body fat% + 0.25) x (1.9849-0.3558x+0.1809x²), limited between 1.6 and (1 - body fat% + 0.25) x 2.2.
     **/
    public static double gKgProteinNeeds(UserBean userData, String date) {
        double proteingkg;
        // A result of 0 from the lookup means no value was entered for the date or any earlier
        // one.
        double proteingkgEnteredValue = gkgOfProteinEnteredValue(date);

        // A missing previous rating reads as 0, which the check below treats as no rating, so the
        // training rule cannot fire then.
        double userRPE = previousTrainingRatingEntry(date);
        double weightChangeGoal = weightChangeGoal(userData);
        // The checks run in priority order, so an entered value wins even for an injured user.
        if (proteingkgEnteredValue > 0) {
            if (proteingkgEnteredValue >= 3)
                return 3;
            else if (proteingkgEnteredValue <= 0.8)
                return 0.8;
            else
                return proteingkgEnteredValue;
        }

        else if (userData.getInjuryType() != 0)
        {
            return 2.2;
        }

        else if (userData.getTraining() > (userRPE + 0.2) && userRPE != 0)
        {
            return 2.2;
        } else if (userData.getBodyFat() < (25.0 / 100.00))
        {
            /*Only value between 1.6 and 2.2, report this.*/
            double multiVal = weightChangeGoal * 2.2;
            // For a gain goal of 0.45, x = 0.99 gives 0.1773 - 0.352242 + 1.9849 = 1.809958, kept;
            // for a loss goal of -0.45 the sum is 2.514442 and is capped at 2.2.
            proteingkg = Math.pow(multiVal, 2) * 0.1809 - (multiVal * 0.3558) + 1.9849;
            if (proteingkg >= 2.2)
                return 2.2;
            else if (proteingkg <= 1.6)
                return 1.6;
            else
                return proteingkg;
        } else {
            // Body fat is a fraction: 0.30 gives a multiplier of 0.95 and a cap of 0.95 x 2.2 =
            // 2.09.
            double maxProtienPerKg = (1 - userData.getBodyFat() + 0.25) * 2.2;
            double multiVal = (1 - userData.getBodyFat() + 0.25);
            double changeVal = weightChangeGoal * 2.2;
            proteingkg = multiVal * (Math.pow(changeVal, 2) * 0.1809 - (changeVal * 0.3558) + 1.9849);
            if (proteingkg >= maxProtienPerKg)
                return round(maxProtienPerKg);
            else if (proteingkg <= 1.6)
                return 1.6;
            else
                return round(proteingkg);
        }
    }


    public static double gkgOfProteinEnteredValue(String date) {

        /*Get entered value for the date, or for the nearest earlier entered date*/
        ArrayList<Double> dates = new ArrayList<>();
        if (BaseActivity.userDataSnapShot != null) {
            if (BaseActivity.userDataSnapShot.hasChild("proteingkgHistory")) {
                // An exact date match is used first; without one, the history is searched for an
                // earlier entry.
                if (BaseActivity.userDataSnapShot.child("proteingkgHistory").hasChild(date)) {
                    if (BaseActivity.userDataSnapShot.child("proteingkgHistory").child(date).hasChild("proteingkg"))
                        dates.add(Double.parseDouble(BaseActivity.userDataSnapShot.child("proteingkgHistory").child(date).child("proteingkg").getValue().toString()));
                } else {
                    Date selectedDate = DateFormatConversion.stringToDateConversion(date, "yyyyMMdd");
                    /*Get nearest previous date*/
                    ArrayList<String> allPrevEnteredDates = new ArrayList<>();
                    if (BaseActivity.userDataSnapShot.child("proteingkgHistory").hasChildren()) {
                        for (DataSnapshot historyDataPrevious : BaseActivity.userDataSnapShot.child("proteingkgHistory").getChildren()) {
                            allPrevEnteredDates.add(historyDataPrevious.getKey());
                        }

                        // After reversing, the loop takes the first key strictly before the
                        // selected date; with children in ascending key order that is the nearest
                        // earlier entry.
                        Collections.reverse(allPrevEnteredDates);
                        for (int i = 0; i < allPrevEnteredDates.size(); i++) {
                            String prevDateStr = allPrevEnteredDates.get(i);
                            Date calPreviousDate = DateFormatConversion.stringToDateConversion(prevDateStr, "yyyyMMdd");
                            if (calPreviousDate.before(selectedDate)) {
                                // The date is reformatted in yyyyMMdd form so it matches the
                                // stored child key.
                                date = DateFormatConversion.dateToStringConversion(calPreviousDate, "yyyyMMdd");
                                dates.add(Double.parseDouble(BaseActivity.userDataSnapShot.child("proteingkgHistory").child(date).child("proteingkg").getValue().toString()));
                                break;
                            }
                        }
                    }

                }
            }
            // The list holds at most one value, so the result is that value or 0.
            Collections.sort(dates, Collections.reverseOrder());
            return dates.size() > 0 ? dates.get(0) : 0;
        }
        return 0;
    }

    private static double gkgOfCarbsEnteredValue(String date) {

        double carbsgkg = 0.0f;
        if (BaseActivity.userDataSnapShot != null) {
            // Only the exact date is looked up, with no fallback to earlier dates as for protein.
            DataSnapshot userData = BaseActivity.userDataSnapShot.child("carbsgkgHistory").child(date).child("carbsgkg");
            if (userData.getValue() != null) {
                double enteredValue = Double.parseDouble(String.valueOf(userData.getValue()));
                // Zero or negative stored values are treated as not entered, so 0 is returned.
                if (enteredValue > 0)
                    carbsgkg = enteredValue;
            }
        }
        return carbsgkg;
    }


    public static double percentageOfCaloriesProtein(String selectedDate, UserBean userData) {
        // Example: 140 g x 4 x 100 / 1882.8 = 29.74 percent.
        return (gramsOfProtein(userData, selectedDate) * 4 * 100.0 / calorieNeeds(selectedDate, userData));
    }

    public static double servingsOfCarbohydrate(String selectedDate, UserBean userData) {
        // Example: 210 g / 25 = 8.4, snapped to 8.5 servings.
        return roundHalf(gramsOfCarbohydrate(selectedDate, userData) / 25.0);
    }

    public static double gramsOfCarbohydrate(String date, UserBean userData) {
        // Rounded to whole grams of the g/kg need times weight.
        return Math.round(gkgCarbohydrateNeeds(date, userData) * weightInKilograms(userData));
    }

    /*Sum of carbs servings entered in the diary for the date*/
    private static double servingsOfCarbsEnteredValue(String selectedDate) {
        double sumOfservingsOfCarbsEnteredValue = 0;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot diaryDetails = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("diarydetails");
            if (diaryDetails.getChildrenCount() > 0) {
                for (DataSnapshot data : diaryDetails.getChildren()) {
                    // Every diary entry must hold carbsservings; a missing value becomes "null"
                    // and parseDouble throws. The other diary sums below follow the same rule for
                    // their own fields.
                    sumOfservingsOfCarbsEnteredValue += Double.parseDouble(String.valueOf(data.child("carbsservings").getValue()));
                }
            }
        }

        return sumOfservingsOfCarbsEnteredValue;
    }

    /*Sum of carbs grams entered in the diary for the date*/
    private static double gramsOfCarbsGramsEnteredValue(String selectedDate) {
        double sumOfGramsOfCarbsEnteredInGrams = 0;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot diaryDetails = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("diarydetails");
            if (diaryDetails.getChildrenCount() > 0) {
                for (DataSnapshot data : diaryDetails.getChildren()) {
                    sumOfGramsOfCarbsEnteredInGrams += Double.parseDouble(String.valueOf(data.child("carbsgrams").getValue()));
                }
            }
        }

        return sumOfGramsOfCarbsEnteredInGrams;
    }

    private static double gramsOfProteinEnteredValue(String selectedDate) {

        double sumOfGramsOfProteinEnteredValue = 0;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot diaryDetails = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("diarydetails");
            if (diaryDetails.getChildrenCount() > 0) {
                for (DataSnapshot data : diaryDetails.getChildren()) {
                    sumOfGramsOfProteinEnteredValue += Double.parseDouble(String.valueOf(data.child("proteingrams").getValue()));
                }
            }
        }
        return sumOfGramsOfProteinEnteredValue;
    }

    private static double servingsOfProteinEnteredValue(String selectedDate) {

        double sumOfServingOfProteinEnteredValue = 0;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot diaryDetails = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("diarydetails");
            if (diaryDetails.getChildrenCount() > 0) {
                for (DataSnapshot data : diaryDetails.getChildren()) {
                    sumOfServingOfProteinEnteredValue += Double.parseDouble(String.valueOf(data.child("proteinservings").getValue()));
                }
            }
        }
        return sumOfServingOfProteinEnteredValue;
    }

    private static double caloriesBurnedFromTraining(String selectedDate, UserBean userData) {
        /*Get calories burned from training*/
        return round(weightInKilograms(userData) * sumOfExerciseTimeInTOIntensity(selectedDate));
    }

    public static double gkgCarbohydrateNeeds(String date, UserBean userData) {

        /*An entered value for the date is used, limited between 1 and 6; otherwise it is calculated from calorie needs, protein and training*/
        double gkgOfCarbohydrateNeeds;
        double kg = weightInKilograms(userData);
        double gkgOfCarbohydrate = gkgOfCarbsEnteredValue(date);
        if (gkgOfCarbohydrate > 0) {
            // An entered value is clamped to the range 1 to 6, so 0.5 becomes 1 and 7 becomes 6.
            if (gkgOfCarbohydrate <= 1.0)
                return 1.0;
            else if (gkgOfCarbohydrate >= 6.0)
                return 6.0;
            else
                return gkgOfCarbohydrate;
        } else {
            /*Remaining calorie budget*/
            double remainingCalorieBudget = (calorieNeeds(date, userData));
            // 36 percent of calories as carbohydrate: 1882.8 x 0.36 / 4 / 70 = 2.42074 g/kg.
            double recommendedMinFromRemaining = 0.36 * remainingCalorieBudget / 4 / kg;

            /*Carbohydrate needs for remaining calories: (0.51 x Remaining Calorie Budget)/4 per kg*/
            double remainingCarbo = remainingCalorieBudget - (gramsOfProtein(userData, date) * 4);
            // Example: (1882.8 - 560) x 0.51 / 4 / 70 = 2.40939 g/kg.
            double maxRemainingCarbo = remainingCarbo * 0.51 / 4 / kg;

            /*Carbohydrate needs for training*/
            int totalTrainingTime = sumOfDailyTrainingExercise(date);
            /*Carbohydrates(g/kg/day) = [(-0.00009 x training time^2)+(0.06277 x training time) + 1.69034] x [(caloriesBurnedFromTraining per kg/training time)*5.7276+0.096]*/

            double cbmPerKilogram = caloriesBurnedFromTraining(date, userData) / kg;
            // Quadratic in training minutes: 60 minutes gives -0.324 + 3.7662 + 1.69034 = 5.13254.
            double firstVal = (-0.00009 * Math.pow((double) totalTrainingTime, 2)) + (0.06277 * (double) totalTrainingTime) + 1.69034;
            // With no training, minutes and calories burned are both 0 and 0/0 is NaN; the NaN
            // check below turns that estimate into 0.
            double secVal = (cbmPerKilogram / (double) totalTrainingTime) * 5.7276 + 0.096;
            double carbsTry = firstVal * secVal;

            /*Set zero value if double value NaN*/
            recommendedMinFromRemaining = (Double.isNaN(recommendedMinFromRemaining)) ? 0 : recommendedMinFromRemaining;
            maxRemainingCarbo = (Double.isNaN(maxRemainingCarbo)) ? 0 : maxRemainingCarbo;
            carbsTry = (Double.isNaN(carbsTry)) ? 0 : carbsTry;

            double maximumCarbohydrate;

            /*The largest of the three estimates*/
            ArrayList<Double> maxCarbohydrateArray = new ArrayList<Double>();
            maxCarbohydrateArray.add(recommendedMinFromRemaining);
            maxCarbohydrateArray.add(maxRemainingCarbo);
            maxCarbohydrateArray.add(carbsTry);
            // The largest of the three estimates is the candidate before the upper limits apply.
            maximumCarbohydrate = Collections.max(maxCarbohydrateArray);

            /*Upper limits from the remaining calories*/
            double maxRemainingFat = (remainingCalorieBudget * 0.70 / 4) / kg;
            // Fat is reserved at 0.7 g per kg of lean mass at 9 kcal per gram: with body fat 0.15
            // and 70 kg, 0.85 x 0.7 x 70 x 9 = 374.85 calories.
            double maxRemainingCarbFat = (remainingCalorieBudget - (gramsOfProtein(userData, date) * 4) - ((1 - userData.getBodyFat()) * 0.70 * kg * 9)) / 4;
            maxRemainingCarbFat = maxRemainingCarbFat / kg;

            maxRemainingFat = (Double.isNaN(maxRemainingFat)) ? 0 : maxRemainingFat;
            maxRemainingCarbFat = (Double.isNaN(maxRemainingCarbFat)) ? 0 : maxRemainingCarbFat;

            /*The smallest of the two upper limits and the estimate above*/
            maxCarbohydrateArray.clear();
            maxCarbohydrateArray.add(maxRemainingFat);
            maxCarbohydrateArray.add(maxRemainingCarbFat);
            maxCarbohydrateArray.add(maximumCarbohydrate);
            // The smallest of the two limits and the candidate wins, so the limits always cap the
            // training and percentage estimates.
            gkgOfCarbohydrateNeeds = Collections.min(maxCarbohydrateArray);
            return gkgOfCarbohydrateNeeds;
        }
    }

    public static int percentageOfCaloriesCarbohydrate(String selectedDate, UserBean userData) {
        // Rounded to a whole percent of the day's calorie need.
        return (int) Math.round((gramsOfCarbohydrate(selectedDate, userData) * 4 * 100.0 / calorieNeeds(selectedDate, userData)));
    }

    public static double servingsOfFat(String selectedDate, UserBean userData) {
        // Fat already counted in protein servings (4 g each) and carbohydrate servings (2 g each)
        // is removed before dividing by 11 g per fat serving: (60 - 18 - 17) / 11 = 2.2727,
        // snapped to 2.5.
        double servings = (gramsOfFat(selectedDate, userData) - (servingsOfProtein(selectedDate, userData) * 4.0) - (servingsOfCarbohydrate(selectedDate, userData) * 2)) / 11;
        if (servings < 0.0)
            return 0;
        else
            return round(roundHalf(servings));
    }

    public static double gkgFatNeeds(String date, UserBean userData) {

        /*To Calculate fat requirements:
         * (calorie needs - (4 x grams of protein) - (4 x grams of carbohydrate)) / 9, divided by weight in kg */
        double calorieNeedsVal = calorieNeeds(date, userData);

        double gramsOfProtein = gramsOfProtein(userData, date);
        double gramsOfCarbo = gramsOfCarbohydrate(date, userData);
        // Example: (1882.8 - 560 - 840) / 9 / 70 = 0.76635 g/kg of fat.
        return ((calorieNeedsVal - (4 * gramsOfProtein)) - (4 * gramsOfCarbo)) / 9 / weightInKilograms(userData);
    }

    public static int gramsOfFat(String selectedDate, UserBean userData) {
        // g/kg times weight is snapped to a half, and the int cast then drops the half: 0.76635 x
        // 70 = 53.6445, snapped to 53.5, returned as 53.
        return (int) roundHalf(round(gkgFatNeeds(selectedDate, userData)) * weightInKilograms(userData));
    }

    public static int percentageOfCaloriesFat(String selectedDate, UserBean userData) {
        double gramsOfFat = gramsOfFat(selectedDate, userData);
        // Uses the truncated whole grams, times 9 kcal per gram.
        return (int) Math.round((gramsOfFat * 9 * 100.0 / calorieNeeds(selectedDate, userData)));
    }

    private static double sevingsOfVegEnteredValue(String selectedDate) {
        double vegEtetableSev = 0d;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot diaryDetails = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("diarydetails");
            if (diaryDetails.getChildrenCount() > 0) {
                for (DataSnapshot data : diaryDetails.getChildren()) {
                    vegEtetableSev += Double.parseDouble(String.valueOf(data.child("vegservings").getValue()));
                }
            }
        }
        return vegEtetableSev;
    }

    private static double servingsOfFatEnteredValue(String selectedDate) {
        double sumOfServingsOfFatEnteredValue = 0;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot diaryDetails = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("diarydetails");
            if (diaryDetails.getChildrenCount() > 0) {
                for (DataSnapshot data : diaryDetails.getChildren()) {
                    sumOfServingsOfFatEnteredValue += Double.parseDouble(String.valueOf(data.child("fatservings").getValue()));
                }
            }
        }
        return sumOfServingsOfFatEnteredValue;
    }

    private static double gramsOfFatEnteredValue(String selectedDate) {
        double sumOfGramsOfFatEnteredValue = 0;
        if (BaseActivity.userDataSnapShot != null) {
            DataSnapshot diaryDetails = BaseActivity.userDataSnapShot.child("history").child(selectedDate).child("diarydetails");
            if (diaryDetails.getChildrenCount() > 0) {
                for (DataSnapshot data : diaryDetails.getChildren()) {
                    sumOfGramsOfFatEnteredValue += Double.parseDouble(String.valueOf(data.child("fatgrams").getValue()));
                }
            }
        }
        return sumOfGramsOfFatEnteredValue;
    }

    public static double vegetableServingsConsumed(String selectedDate) {
        return round(sevingsOfVegEnteredValue(selectedDate));
    }


    public static double proteinServingsConsumed(String selectedDate, UserBean userData) {
        /*servings from input + [(grams of protein entered - (0.18 x fat) - (0.08 x carbs))/25], the grams part only if positive*/
        double temp = ((gramsOfProteinEnteredValue(selectedDate) - (gramsOfFatEnteredValue(selectedDate) * 0.18) - (gramsOfCarbsGramsEnteredValue(selectedDate) * 0.08)) / 25);
        // Grams of protein are reduced by the protein assumed in the logged fat and carbohydrate
        // grams: 50 - 3.6 - 8 = 38.4, / 25 = 1.536, plus 2 logged servings = 3.536.
        return round(servingsOfProteinEnteredValue(selectedDate) + ((temp > 0) ? temp : 0));
    }

    /*Data values in servings are converted to grams, i.e., by multiplying the protein serving value by 25 gms of protein*/
    public static double proteinGramsConsumed(String selectedDate) {
        // Servings become grams: 25 g per protein serving and 2 g per carbohydrate or fat serving.
        return round(gramsOfProteinEnteredValue(selectedDate) + servingsOfProteinEnteredValue(selectedDate) * 25 + servingsOfCarbsEnteredValue(selectedDate) * 2 +
                servingsOfFatEnteredValue(selectedDate) * 2);
    }

    public static double carbohydrateServingsConsumed(String selectedDate) {
        // Carbohydrate grams count at 25 g per serving, without the half-serving snap.
        return round(servingsOfCarbsEnteredValue(selectedDate) + gramsOfCarbsGramsEnteredValue(selectedDate) / 25);
    }

    public static double carbohydrateGramsConsumed(String selectedDate) {
        // Carbohydrate servings count as 25 g each.
        return round(gramsOfCarbsGramsEnteredValue(selectedDate) + servingsOfCarbsEnteredValue(selectedDate) * 25);
    }

    public static double fatServingsConsumed(String selectedDate, UserBean userData) {
        /*servings from input + [(grams of fat entered - (0.16 x protein) - (0.08 x carbs)) / 11], the grams part only if positive*/
        double temp = ((gramsOfFatEnteredValue(selectedDate) - (gramsOfProteinEnteredValue(selectedDate) * 0.16) - (gramsOfCarbsGramsEnteredValue(selectedDate) * 0.08)) / 11);
        return round(roundHalf(servingsOfFatEnteredValue(selectedDate) + (temp > 0 ? temp : 0)));
    }

    public static double fatGramsConsumed(String selectedDate) {
        // Servings become fat grams: 11 per fat serving, 4 per protein serving and 2 per
        // carbohydrate serving, matching servingsOfFat.
        return round(gramsOfFatEnteredValue(selectedDate) + servingsOfFatEnteredValue(selectedDate) * 11 + servingsOfProteinEnteredValue(selectedDate) * 4 + servingsOfCarbsEnteredValue(selectedDate) *2);
    }

    public static double trackedDailyCalories(String selectedDate) {
        /*All entered values converted to grams and then into calories: protein*4+carbs*4+fat*9*/
        return round(roundHalf(proteinGramsConsumed(selectedDate) * 4 + carbohydrateGramsConsumed(selectedDate) * 4 + fatGramsConsumed(selectedDate) * 9));
    }

    public static double roundHalf(double number) {
        /*Decimal value <0.25 rounds down to the integer; up if >0.75; and to 0.5 in between */
        DecimalFormat df1 = new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        double doubleValue = Double.parseDouble(df1.format(number));
        // The cast truncates toward zero, so -1.3 gives -1 with remainder -0.3 and returns -1; the
        // serving methods return 0 for negative results.
        int intValue = (int) doubleValue;
        double decimalValue = doubleValue - intValue;
        // Examples: 3.1 gives 3, 2.2727 gives 2.5, 3.8 gives 4.
        if (decimalValue < 0.25) {
            return intValue;
        } else if (decimalValue <= 0.75) {
            return intValue + 0.5;
        } else {
            return intValue + 1;
        }
    }

    /*To Get previous entered rating value for selected date*/
    public static double previousTrainingRatingEntry(String selectedDateFromCalendar) {
        if (BaseActivity.userDataSnapShot != null) {
            // Only the exact date key is read; a missing rating or a null snapshot gives 0, which
            // gKgProteinNeeds reads as no previous rating.
            DataSnapshot userData = BaseActivity.userDataSnapShot.child("previoustraininghistory").child(selectedDateFromCalendar).child("prevtraining");
            if (userData.getValue() != null) {
                return Double.parseDouble(userData.getValue().toString());
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
