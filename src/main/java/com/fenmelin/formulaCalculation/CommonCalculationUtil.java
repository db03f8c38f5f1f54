/*
 * Computes a blended basal metabolic rate from a UserBean, a projected goal date, unit and
 * goal-step conversions, and a weekly "fuel adjustment" built from Firebase data. The fuel path
 * starts at fuelAdjsutmentsConditionsNew and, for today or the next two days, runs
 * fuelAdjustmentNew. That method reads the static snapshots and database reference on
 * BaseActivity, scans weighthistory and history over a first and second period, and writes results
 * back under fuelhistory. The static period-date fields are shared state: getPeriodDates must load
 * them before the period logic reads them, and a successful scan overwrites them.
 */
package com.fenmelin.formulaCalculation;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The static fields below are shared by every instance and every call, so one call's period dates
 * carry into the next. The fuel methods are instance methods only because perDayCalorieAddition is
 * one.
 */
public class CommonCalculationUtil {

    /**
     * Holds a yyyyMMdd string. An empty string means no first period is known, and
     * fuelAdjustmentNew picks its scan window from that. getPeriodDates loads it from the stored
     * node, and a successful scan replaces it.
     */
    private static String strEndDateOfPeriodOne = "";
    /**
     * Once a first period is found, this is set to the first period's end plus 7 days. It is also
     * the database key under which the qualifying-week result is written.
     */
    private static String strEndDateOfPeriodTwo = "";
    /**
     * Holds the first day of the first period as yyyyMMdd. While it is non-empty, a failed scan
     * stores period1 as false together with the existing dates.
     */
    private static String strStartDateOfPeriodOne = "";
    /**
     * Set only by getPeriodDates, and only to true, when the stored period1 value reads as true.
     */
    private static boolean isPeriodOneCompleted;
    /**
     * Copies isPeriodOneCompleted each time getPeriodDates finds a period1 key.
     */
    private static boolean periodCompletionFlagValue;

    /**
     * Rounds to one decimal by formatting and parsing again, so 1734.56 becomes "1734.6" and then
     * 1734.6. Locale.US keeps the decimal point a '.', so parseDouble accepts the text on any
     * device locale.
     */
    private static double round(double value) {
        DecimalFormat df = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(value));
    }

    /**
     * Turns the day difference between now and param into whole years. It first estimates the age
     * as days / 365, then takes one day off the day count for every started four years of that
     * age. For a difference of 10000 days, the age estimate is 27, leap is ceil(6.75) = 7, and
     * 9993 / 365 truncates to 27. Math.abs keeps the result non-negative.
     */
    public static int getAgeFromDate(Date param) {
        int age = 0;
        age = (int) (Math.abs(DateFormatConversion.getDateDifferenceInX(Calendar.getInstance().getTime(), param, DateFormatConversion.RemainingType.DAYS) / 365));
        double daysForTime = DateFormatConversion.getDateDifferenceInX(Calendar.getInstance().getTime(), param, DateFormatConversion.RemainingType.DAYS);
        // one leap day for every four years
        double leap = Math.ceil(age / 4.0);
        double timadjustment = daysForTime - leap;
        return (int) Math.abs(timadjustment / 365.0);
    }

    // MARK: - BMR

    /**
     * Calculate BMR (Basal Metabolic Rate).
     */
    public static double calculateBMR(UserBean objUserBean) {
        // All six formulas are computed for every user. Only the gender-specific blend below
        // decides which of them reach the result.
        double mifflinStJeor = 0.0;
        double harrisBenedict = 0.0;
        double katchMcArdle = 0.0;
        double finalValue = 0.0;
        double deLorenzo = 0.0;
        double newwadkins = 0.0;
        // getBod is read as epoch milliseconds, because it goes through the Date(long)
        // constructor.
        Date bodDate = new Date(objUserBean.getBod());

        // Only gender 1 takes the male constants. Any other value, including unexpected ones,
        // takes the female branch here and again at the blend dispatch below.
        if (objUserBean.getGender() == 1) {
            // The height term multiplies by 100, the same factor calculateMeterToCentimeter uses.
            // For weight 80, height 1.8 and age 30: 799.2 + 1125 - 147.6 + 5 = 1781.6.
            mifflinStJeor = ((objUserBean.getWeight() * 9.99) + ((objUserBean.getHeight() * 6.25) * 100)) - (4.92 * getAgeFromDate(bodDate)) + 5;
            harrisBenedict = (objUserBean.getWeight() * 13.397) + (objUserBean.getHeight() * 479.9) - (5.677 * getAgeFromDate(bodDate)) + 88.4;
            newwadkins = (objUserBean.getWeight() * 8.4) + (objUserBean.getHeight() * 470) + 658;
        } else {
            mifflinStJeor = ((objUserBean.getWeight() * 9.99) + ((objUserBean.getHeight() * 6.25) * 100)) - (4.92 * getAgeFromDate(bodDate)) - 161;
            harrisBenedict = (objUserBean.getWeight() * 9.247) + (objUserBean.getHeight() * 309.8) - (4.33 * getAgeFromDate(bodDate)) + 447.6;
            newwadkins = (objUserBean.getWeight() * 13.384) + 693;
        }

        // Both of these formulas use the same constants for either gender. katchMcArdle treats
        // body fat as a fraction through (1.0 - bodyFat). For weight 80 and bodyFat 0.15: 370 + 80
        // * 0.85 * 21.6 = 1838.8. The fraction reading matches the 0.20 and 0.25 thresholds in the
        // blends.
        deLorenzo = (objUserBean.getWeight() * 9) + (objUserBean.getHeight() * 1170) - 857;
        katchMcArdle = 370 + (objUserBean.getWeight() * (1.0 - objUserBean.getBodyFat()) * 21.6);

        if (objUserBean.getGender() == 1) {
            finalValue = calculateMaleBMR(objUserBean, mifflinStJeor, katchMcArdle, deLorenzo, harrisBenedict, newwadkins);
        } else {
            finalValue = calculateFemaleBMR(objUserBean, mifflinStJeor, katchMcArdle, deLorenzo, harrisBenedict, newwadkins);
        }

        // Rounds whichever blend was chosen to one decimal. A value that is already at one decimal
        // comes back unchanged.
        return round(finalValue);
    }

    /**
     * Chooses the blend weights from four inputs in turn: age 19 or over, bodyFatType 0, 1 or
     * other, bodyFat below 0.20, and training of 1.5 or more. With the figures traced in
     * calculateBMR (mifflinStJeor 1781.6, katchMcArdle 1838.8, deLorenzo 1969) and type 0, body
     * fat 0.15 and training 2, the result is 178.16 + 1471.04 + 196.9 = 1846.1.
     */
    private static double calculateMaleBMR(UserBean objUserBean, double mifflinStJeor, double katchMcArdle, double deLorenzo, double harrisBenedict, double newwadkins) {
        double finalValue = 0.0;
        Date bodDate = new Date(objUserBean.getBod());

        // Ages 19 and over blend the adult formulas. Younger users blend katchMcArdle + 125 with
        // newwadkins. In every branch the weights add up to 1.
        if (getAgeFromDate(bodDate) >= 19) {
            // bodyFatType 0 gives katchMcArdle the largest weight, 0.8 or 0.5. Type 1 shifts
            // weight toward mifflinStJeor. Any other type leaves katchMcArdle out, so body fat is
            // not read there at all.
            if (objUserBean.getBodyFatType() == 0) {
                if (objUserBean.getBodyFat() < 0.20) {
                    // A training value of 1.5 or more brings deLorenzo into the blend.
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = ((mifflinStJeor * 0.1) + (katchMcArdle * 0.8)) + (deLorenzo * 0.1);
                    } else {
                        finalValue = (katchMcArdle * 0.8) + (mifflinStJeor * 0.20);
                    }
                } else {
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = ((mifflinStJeor * 0.25) + (katchMcArdle * 0.50)) + (deLorenzo * 0.25);
                    } else {
                        finalValue = (katchMcArdle * 0.5) + (mifflinStJeor * 0.5);
                    }
                }
            } else if (objUserBean.getBodyFatType() == 1) {
                if (objUserBean.getBodyFat() < 0.20) {
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = ((mifflinStJeor * 0.25) + (katchMcArdle * 0.50)) + (deLorenzo * 0.25);
                    } else {
                        finalValue = (katchMcArdle * 0.5) + (mifflinStJeor * 0.5);
                    }
                } else {
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = (katchMcArdle * 0.3) + (mifflinStJeor * 0.7);
                    } else {
                        finalValue = (katchMcArdle * 0.2) + (mifflinStJeor * 0.8);
                    }
                }
            } else {
                // Any bodyFatType other than 0 or 1 lands here. Training alone then decides
                // between an even mifflinStJeor/deLorenzo split and mifflinStJeor by itself.
                if (objUserBean.getTraining() >= 1.5) {
                    finalValue = (mifflinStJeor * 0.5) + (deLorenzo * 0.5);
                } else {
                    finalValue = mifflinStJeor;
                }
            }
        } else {
            // Training is not read for users under 19. An unrecognised bodyFatType falls through
            // to newwadkins alone.
            if (objUserBean.getBodyFatType() == 0) {
                if (objUserBean.getBodyFat() < 0.20) {
                    finalValue = ((katchMcArdle + 125) * 0.8) + (newwadkins * 0.2);
                } else {
                    finalValue = ((katchMcArdle + 125) * 0.7) + (newwadkins * 0.3);
                }
            } else if (objUserBean.getBodyFatType() == 1) {
                if (objUserBean.getBodyFat() < 0.20) {
                    finalValue = ((katchMcArdle + 125) * 0.5) + (newwadkins * 0.5);
                } else {
                    finalValue = ((katchMcArdle + 125) * 0.3) + (newwadkins * 0.7);
                }
            } else {
                finalValue = newwadkins;
            }
        }

        // calculateBMR rounds this value a second time, which leaves it unchanged.
        return round(finalValue);
    }

    /**
     * Keeps the male method's branch structure but raises the body-fat threshold to 0.25. For
     * bodyFatType 1 above the threshold with training, it splits 0.3/0.35/0.35 over three
     * formulas. newwadkins here depends on weight only.
     */
    private static double calculateFemaleBMR(UserBean objUserBean, double mifflinStJeor, double katchMcArdle, double deLorenzo, double harrisBenedict, double newwadkins) {
        double finalValue = 0.0;
        Date bodDate = new Date(objUserBean.getBod());

        // The female adult blends use harrisBenedict where the male ones use mifflinStJeor, whenever training
        // is 1.5 or more.
        if (getAgeFromDate(bodDate) >= 19) {
            if (objUserBean.getBodyFatType() == 0) {
                if (objUserBean.getBodyFat() < 0.25) {
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = ((katchMcArdle * 0.8) + (harrisBenedict * 0.10)) + (deLorenzo * 0.10);
                    } else {
                        finalValue = (katchMcArdle * 0.8) + (mifflinStJeor * 0.2);
                    }
                } else {
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = ((katchMcArdle * 0.50) + (harrisBenedict * 0.25)) + (deLorenzo * 0.25);
                    } else {
                        finalValue = (katchMcArdle * 0.5) + (mifflinStJeor * 0.5);
                    }
                }
            } else if (objUserBean.getBodyFatType() == 1) {
                if (objUserBean.getBodyFat() < 0.25) {
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = ((katchMcArdle * 0.50) + (harrisBenedict * 0.25)) + (deLorenzo * 0.25);
                    } else {
                        finalValue = (katchMcArdle * 0.5) + (mifflinStJeor * 0.5);
                    }
                } else {
                    if (objUserBean.getTraining() >= 1.5) {
                        finalValue = ((katchMcArdle * 0.3) + (harrisBenedict * 0.35)) + (deLorenzo * 0.35);
                    } else {
                        finalValue = (katchMcArdle * 0.2) + (mifflinStJeor * 0.8);
                    }
                }
            } else {
                if (objUserBean.getTraining() >= 1.5) {
                    finalValue = (harrisBenedict * 0.5) + (deLorenzo * 0.5);
                } else {
                    finalValue = mifflinStJeor;
                }
            }
        } else {
            if (objUserBean.getBodyFatType() == 0) {
                if (objUserBean.getBodyFat() < 0.25) {
                    finalValue = ((katchMcArdle + 125) * 0.8) + (newwadkins * 0.2);
                } else {
                    finalValue = ((katchMcArdle + 125) * 0.7) + (newwadkins * 0.3);
                }
            } else if (objUserBean.getBodyFatType() == 1) {
                if (objUserBean.getBodyFat() < 0.25) {
                    finalValue = ((katchMcArdle + 125) * 0.5) + (newwadkins * 0.5);
                } else {
                    finalValue = ((katchMcArdle + 125) * 0.3) + (newwadkins * 0.7);
                }
            } else {
                finalValue = newwadkins;
            }
        }

        // The blend goes back as computed, and calculateBMR then rounds it to one decimal.
        return finalValue;
    }

    /**
     * Returns a projected Date: today plus the number of weeks needed to go
     * from the start weight to the end weight at the weekly rate.
     */
    public static Date calculateProjectedDate(double startWeight, double endWeight, double weeklyRate) {
        // The sign is dropped, so both loss and gain goals move the date forward. Example: 90 to
        // 80 at 0.5 per week is 20 weeks, or 140 days, and a fractional day is truncated. With
        // weeklyRate 0 the division gives Infinity, which the int cast turns into
        // Integer.MAX_VALUE. If the weights are also equal it gives NaN, which the cast turns into
        // 0.
        Calendar calendar = Calendar.getInstance();
        double weeks = Math.abs((startWeight - endWeight) / weeklyRate);
        int days = (int) (weeks * 7.0);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    // fuel adjustment
    public int fuelAdjsutmentsConditionsNew(AppCompatActivity objActivity) {
        // Decides how to get the adjustment for the date in BaseActivity.calendar. Today, or a
        // date one to two days on, is computed fresh by fuelAdjustmentNew. Any other date is read
        // from the stored qualifyingweek entry under that date's key, or 0 when there is none. The
        // int cast truncates toward zero, so 123.9 becomes 123 and -45.7 becomes -45.
        getPeriodDates();
        String strCurrentDate = DateFormatConversion.dateToStringConversion(BaseActivity.calendar.getTime(), "yyyyMMdd");
        long differenceInDay = DateFormatConversion.getDateDifferenceInX(new Date(BaseActivity.calendar.getTimeInMillis()), new Date(), DateFormatConversion.RemainingType.DAYS);

        if (differenceInDay != 0) {
            //for old date case
            if (DateFormatConversion.getDateDifferenceInX(new Date(BaseActivity.calendar.getTimeInMillis()), new Date(), DateFormatConversion.RemainingType.DAYS) < 0) {
                if (BaseActivity.fuelDataSnapShot != null && BaseActivity.fuelDataSnapShot.child("qualifyingweek").hasChild(strCurrentDate)) {
                    // Only the date node is checked. If it has no fueladjustment child, getValue
                    // gives null, String.valueOf gives "null", and parseDouble throws
                    // NumberFormatException.
                    return (int) Double.parseDouble(String.valueOf(BaseActivity.fuelDataSnapShot.child("qualifyingweek").child(strCurrentDate).child("fueladjustment").getValue()));
                } else {
                    return 0;
                }
            }
            //for future date case
            else {
                if (differenceInDay >= 0 && differenceInDay <= 2) {
                    return (int) fuelAdjustmentNew(objActivity);
                } else {
                    if (BaseActivity.fuelDataSnapShot != null && BaseActivity.fuelDataSnapShot.child("qualifyingweek").hasChild(strCurrentDate)) {
                        return (int) Double.parseDouble(String.valueOf(BaseActivity.fuelDataSnapShot.child("qualifyingweek").child(strCurrentDate).child("fueladjustment").getValue()));
                    } else {
                        return 0;
                    }
                }
            }
        } else {
            return (int) fuelAdjustmentNew(objActivity);
        }
    }

    /**
     * Runs in stages: load a baseline, choose a scan window, look backwards for a first period of
     * at least 4 tracked-and-weighed days, look forwards from that period's end for a second one,
     * then turn the weight change against the tracked calorie surplus into qualifyingAdjustment.
     * Every fallback returns the baseline clamped to plus or minus 500. The two computed results
     * at the end are returned without that clamp.
     */
    private double fuelAdjustmentNew(AppCompatActivity objActivity) {
        getPeriodDates();
        double fuelAdjustment = 0;
        boolean isQualify = false;
        HashMap<String, QualifyingWeekModel> modelHashMap1 = getQualifyingWeekValue();
        // For a date other than today, the baseline is that date's stored value. For today, it is
        // the newest qualifying-week entry, which also supplies isQualify. isQualify stays false
        // on the other paths.
        if (DateFormatConversion.getDateDifferenceInX(new Date(BaseActivity.calendar.getTimeInMillis()), new Date(), DateFormatConversion.RemainingType.DAYS) != 0) {
            String strCurrentDate = DateFormatConversion.dateToStringConversion(BaseActivity.calendar.getTime(), "yyyyMMdd");
            if (BaseActivity.fuelDataSnapShot != null && BaseActivity.fuelDataSnapShot.child("qualifyingweek").hasChild(strCurrentDate)) {
                fuelAdjustment = Double.parseDouble(String.valueOf(BaseActivity.fuelDataSnapShot.child("qualifyingweek").child(strCurrentDate).child("fueladjustment").getValue()));
            } else {
                fuelAdjustment = 0;
            }
        } else {
            if (modelHashMap1.size() > 0) {
                // The keys are eight-digit yyyyMMdd strings, so their string order in the TreeMap
                // matches date order.
                List<Map.Entry<String, QualifyingWeekModel>> list1 = new ArrayList<>(new TreeMap<>(modelHashMap1).entrySet());
                // This takes the entry with the latest date key.
                Map.Entry<String, QualifyingWeekModel> entry = list1.get(list1.size() - 1);
                QualifyingWeekModel qualifyingWeekModel = entry.getValue();
                fuelAdjustment = qualifyingWeekModel.getFueladjustment();
                String strKey = entry.getKey();
                isQualify = qualifyingWeekModel.isIsqualifyingweek();
            } else {
                fuelAdjustment = 0;
            }
        }

        // Without a weighthistory node the method returns 0 without clamping and writes nothing.
        if (BaseActivity.userDataSnapShot != null && BaseActivity.userDataSnapShot.hasChild("weighthistory")) {

            // reset date data
            String strRestData = getResetData();
            Date dateEnd = new Date();
            Date dateDueEnd = new Date();
            Date dateWeight = new Date();
            // The three dates are parsed only when a first-period end is known. Otherwise they
            // stay as now and are not read by the window choice below.
            if (!strEndDateOfPeriodOne.equals("")) {
                dateWeight = DateFormatConversion.stringToDateConversion(strStartDateOfPeriodOne, "yyyyMMdd");
                dateEnd = DateFormatConversion.stringToDateConversion(strEndDateOfPeriodOne, "yyyyMMdd");
                dateDueEnd = DateFormatConversion.stringToDateConversion(strEndDateOfPeriodTwo, "yyyyMMdd");
            }

            long differenceInDays = 0;

            Date dateWeightNew = new Date();
            // Without a first period, the window runs back from the reset date or, if there is
            // none, covers the last 7 days. With a reset date, a day count below 1 returns 0 at
            // once. A count of 3 gives a 3-day window, which later falls below the 4-day minimum.
            // Any count above 7 is cut back to 7.
            if (strEndDateOfPeriodOne.equals("")) {
                if (!strRestData.equals("")) {
                    //if end date of period is equal to blank and reset date content
                    Date dateEndNew = DateFormatConversion.stringToDateConversion(strRestData, "yyyyMMdd");
                    long differnenceInDay = DateFormatConversion.getDateDifferenceInX(new Date(), dateEndNew, DateFormatConversion.RemainingType.DAYS);
                    int intTotalDays = (int) differnenceInDay;
                    // check if end date is morethan today's date
                    if (intTotalDays < 1) {
                        return 0;
                    } else {
                        dateWeightNew = DateFormatConversion.getDateBeforeAfterXDays(-intTotalDays);
                        if (intTotalDays > 7) {
                            dateWeightNew = DateFormatConversion.getDateBeforeAfterXDays(-6);
                            differenceInDays = 7;
                        } else {
                            differenceInDays = intTotalDays;
                        }
                    }
                } else {
                    //if end date of period is equal to blank
                    dateWeightNew = DateFormatConversion.getDateBeforeAfterXDays(-7);
                    differenceInDays = 7;
                }
            } else {
                //if end date of period is not equal to blank
                long differnenceInDay = DateFormatConversion.getDateDifferenceInX(new Date(), dateDueEnd, DateFormatConversion.RemainingType.DAYS);
                int intTotalDays = (int) differnenceInDay;

                // The window replays the whole first period. If the start-to-end difference is 6
                // days, differenceInDays is 7 and dateWeightNew is start - 1, so dateWeightSecond
                // lands on the period's end.
                if (intTotalDays <= 0) {
                    // check for until date from the end date of period 1
                    long daysFromLatestEndDate = DateFormatConversion.getDateDifferenceInX(dateEnd, dateWeight, DateFormatConversion.RemainingType.DAYS);
                    differenceInDays = daysFromLatestEndDate + 1;
                    dateWeightNew = DateFormatConversion.getDateBeforeAfterXDays(dateWeight, -1);
                } else {
                    //check if period is past date and qualifying week entry is not done
                    if (!isQualify) {
                        differenceInDays = 0;
                        dateWeightNew = DateFormatConversion.getDateBeforeAfterXDays(-6);
                    } else {
                        differenceInDays = intTotalDays;
                        dateWeightNew = DateFormatConversion.getDateBeforeAfterXDays(-intTotalDays);

                        if (intTotalDays > 7) {
                            dateWeightNew = DateFormatConversion.getDateBeforeAfterXDays(-6);
                            differenceInDays = 7;
                        }
                    }
                }
            }

            // Marks the last day of the window, where the backward scan starts. In the 7-day
            // default, today - 7 + 7 gives today, so the scan covers today back to today - 6.
            Date dateWeightSecond = DateFormatConversion.getDateBeforeAfterXDays(dateWeightNew, (int)differenceInDays);

            int dateCounter = 0;
            int iKeyCounter = 0;
            double totalCalorie = 0;
            double averageWeight = 0;
            double averageDay = 0;
            int totalCalWeek = 0;
            int totalDays = 0;
            int dayCount = 0;
            int enddateDifference = 0;
            // Fewer than 4 days cannot meet the 4-day rule, so they go straight to the clamped
            // baseline.
            if (differenceInDays >= 4) {
                // walk backwards from the last day of the range
                for (int i = 0; i < differenceInDays; i++) {
                    Date expectedDate = DateFormatConversion.getDateBeforeAfterXDays(dateWeightSecond, -i);
                    String strKey = DateFormatConversion.dateToStringConversion(expectedDate, "yyyyMMdd");
                    dayCount = dayCount + 1;
                    iKeyCounter = dayCount;
                    // weight history
                    if (BaseActivity.userDataSnapShot.hasChild("weighthistory")) {
                        if (BaseActivity.userDataSnapShot.child("weighthistory").hasChild(strKey)) {
                            totalCalWeek = totalCalWeek + 1;
                            // Each weighed day adds its position 7 - i, so the last day counts 7
                            // and six days earlier counts 1. Weigh-ins at i = 0 to 3 give 22 / 4 =
                            // 5.5 as the average position used below.
                            totalDays = totalDays + (7 - i);
                            averageWeight = averageWeight + Double.parseDouble(String.valueOf(BaseActivity.userDataSnapShot.child("weighthistory").child(strKey).child("weight").getValue()));
                        }
                    }
                    // history
                    if (BaseActivity.userDataSnapShot.hasChild("history")) {
                        // A day counts only if completeday reads true and trackeddailycalories
                        // exists. Its net is tracked minus rounded maintenance plus the teen
                        // addition, divided by 7700. Example: 2200 - 2000 (from 2000.4) + 71 for a
                        // 16-year-old male gives 271 / 7700, about 0.0352.
                        if (BaseActivity.userDataSnapShot.child("history").hasChild(strKey)
                                && Boolean.valueOf(String.valueOf(BaseActivity.userDataSnapShot.child("history").child(strKey).child("completeday").child("completeday").getValue()))) {
                            if (BaseActivity.userDataSnapShot.child("history").child(strKey).child("completeday").hasChild("userdata") && BaseActivity.userDataSnapShot.child("history").child(strKey).child("completeday").child("userdata").hasChild("trackeddailycalories")) {
                                double trackedCal = Double.parseDouble(String.valueOf(BaseActivity.userDataSnapShot.child("history").child(strKey).child("completeday").child("userdata").child("trackeddailycalories").getValue()));
                                double dailyStatic = Double.parseDouble(String.valueOf(BaseActivity.userDataSnapShot.child("history").child(strKey).child("completeday").child("userdata").child("dailymaintenanceneeds").getValue()));
                                trackedCal = trackedCal - (int) Math.round(dailyStatic);
                                // age based daily calorie addition for teenagers
                                double addConstVal = 0;
                                int age = getAgeFromDate(new Date(BaseActivity.userBean.getBod()));
                                boolean isMale = BaseActivity.userBean.getGender() == 1 ? true : false;
                                addConstVal = perDayCalorieAddition(age, isMale);
                                trackedCal = trackedCal + addConstVal;
                                totalCalorie = totalCalorie + trackedCal / 7700;
                                dateCounter = dateCounter + 1;
                            }
                        }
                    }
                    // period one is complete once 4 days have both tracked calories and a weight entry
                    if (dateCounter >= 4 && totalCalWeek >= 4) {
                        // expectedDate is the earliest day scanned so far and iKeyCounter - 1
                        // equals i, so dateEnd is dateWeightSecond, the window's last day. The
                        // period dates are saved as complete in the database. break keeps the
                        // totals limited to the days that qualified.
                        dateEnd = DateFormatConversion.getDateBeforeAfterXDays(expectedDate, iKeyCounter - 1);
                        strStartDateOfPeriodOne = DateFormatConversion.dateToStringConversion(expectedDate, "yyyyMMdd");
                        strEndDateOfPeriodOne = DateFormatConversion.dateToStringConversion(dateEnd, "yyyyMMdd");
                        strEndDateOfPeriodTwo = DateFormatConversion.dateToStringConversion(DateFormatConversion.getDateBeforeAfterXDays(dateEnd, 7), "yyyyMMdd");

                        setPeriodFlag(true, strEndDateOfPeriodOne, strEndDateOfPeriodTwo, strStartDateOfPeriodOne);

                        dateDueEnd = DateFormatConversion.getDateBeforeAfterXDays(dateEnd, 7);
                        break;
                    }
                }

                // The scan failed. A first period that was already known is stored again with
                // period1 false, and its dates are kept.
                if (dateCounter < 4 || totalCalWeek < 4) {
                    if (!strStartDateOfPeriodOne.equals("")) {
                        setPeriodFlag(false, strEndDateOfPeriodOne, strEndDateOfPeriodTwo, strStartDateOfPeriodOne);
                    }

                    fuelAdjustment = returnFuelAdjustmentValue(fuelAdjustment);
                    return fuelAdjustment;
                }

                double weightAverageOne = 0;
                double weightAverageTwo = 0;
                double dayAverageOne = 0;

                // Turns the sums into the mean weight and the mean position of the weighed days,
                // for comparison with the second period.
                if (totalDays != 0) {
                    averageWeight = averageWeight / totalCalWeek;
                    averageDay = (double) totalDays / totalCalWeek;
                    weightAverageOne = averageWeight;
                    dayAverageOne = averageDay;
                }

                // The day count between today and the first period's end bounds the forward scan.
                // When the window was longer than 7 days, it is set to 7.
                enddateDifference = (int)DateFormatConversion.getDateDifferenceInX(new Date(), dateEnd, DateFormatConversion.RemainingType.DAYS);

                if (differenceInDays > 7) {
                    enddateDifference = 7;
                }

                // logic for next 7 days check
                if (!strEndDateOfPeriodTwo.equals("")) {
                    //logic for checking anything changed in cuurent period and till date
                    if (enddateDifference >= 4) {
                        double averageWeightFinal = 0;
                        double averageDayFinal = 0;
                        int totalCalWeekFinal = 0;
                        int dateCounterFinal = 0;
                        double averageDayFinalReturn = 0;

                        String currentDate = DateFormatConversion.dateToStringConversion(BaseActivity.calendar.getTime(), "yyyyMMdd");

                        // Scans forward from the day after the first period's end and stops past
                        // the selected date. It compares yyyyMMdd values as integers, which keeps
                        // date order. totalCalorie keeps adding to the first period's sum, so it
                        // spans both periods. Positions here count 1, 2, … days after the end.
                        for (int i = 1; i <= enddateDifference; i++) {
                            Date expectedDate = DateFormatConversion.getDateBeforeAfterXDays(dateEnd, i);
                            String strCurrentDateFinal = DateFormatConversion.dateToStringConversion(expectedDate, "yyyyMMdd");
                            if (Integer.parseInt(strCurrentDateFinal) > Integer.parseInt(currentDate)) {
                                break;
                            }

                            // weight history
                            if (BaseActivity.userDataSnapShot.hasChild("weighthistory")) {
                                if (BaseActivity.userDataSnapShot.child("weighthistory").hasChild(strCurrentDateFinal)) {
                                    totalCalWeekFinal = totalCalWeekFinal + 1;
                                    averageDayFinal = averageDayFinal + i;
                                    averageWeightFinal = averageWeightFinal + Double.parseDouble(String.valueOf(BaseActivity.userDataSnapShot.child("weighthistory").child(strCurrentDateFinal).child("weight").getValue()));
                                }
                            }
                            // history
                            if (BaseActivity.userDataSnapShot.hasChild("history")) {
                                if (BaseActivity.userDataSnapShot.child("history").hasChild(strCurrentDateFinal)
                                        && Boolean.valueOf(String.valueOf(BaseActivity.userDataSnapShot.child("history").child(strCurrentDateFinal).child("completeday").child("completeday").getValue()))) {
                                    if (BaseActivity.userDataSnapShot.child("history").child(strCurrentDateFinal).child("completeday").hasChild("userdata") && BaseActivity.userDataSnapShot.child("history").child(strCurrentDateFinal).child("completeday").child("userdata").hasChild("trackeddailycalories")) {
                                        double trackedCal = Double.parseDouble(String.valueOf(BaseActivity.userDataSnapShot.child("history").child(strCurrentDateFinal).child("completeday").child("userdata").child("trackeddailycalories").getValue()));
                                        double dailyStatic = Double.parseDouble(String.valueOf(BaseActivity.userDataSnapShot.child("history").child(strCurrentDateFinal).child("completeday").child("userdata").child("dailymaintenanceneeds").getValue()));
                                        trackedCal = trackedCal - (int) Math.round(dailyStatic);
                                        // age based daily calorie addition for teenagers
                                        double addConstVal = 0;
                                        int age = getAgeFromDate(new Date(BaseActivity.userBean.getBod()));
                                        boolean isMale = BaseActivity.userBean.getGender() == 1 ? true : false;
                                        addConstVal = perDayCalorieAddition(age, isMale);
                                        trackedCal = trackedCal + addConstVal;
                                        totalCalorie = totalCalorie + trackedCal / 7700;
                                        dateCounterFinal = dateCounterFinal + 1;
                                    }
                                }
                            }
                        }

                        // If the second period has too few days, any entry already under the
                        // second period's end key is rewritten with isqualifyingweek false and
                        // fueladjustment 0, and the baseline is returned clamped.
                        if (!(dateCounterFinal >= 4 && totalCalWeekFinal >= 4)) {
                            if (modelHashMap1.containsKey(DateFormatConversion.dateToStringConversion(dateDueEnd, "yyyyMMdd"))) {
                                addUserQualifyingWeekValue(objActivity, fuelAdjustment, 0, strEndDateOfPeriodTwo, false);
                            }
                            fuelAdjustment = returnFuelAdjustmentValue(fuelAdjustment);
                            return fuelAdjustment;
                        } else {
                            if (averageDayFinal != 0) {
                                averageWeightFinal = averageWeightFinal / totalCalWeekFinal;
                                averageDayFinalReturn = averageDayFinal / totalCalWeekFinal;
                                weightAverageTwo = averageWeightFinal;
                            }
                        }

                        // Gives the gap in days between the centres of the two sets of weigh-ins.
                        // Second-period position 3 and first-period position 5.5 give 3 + 7 - 5.5
                        // = 4.5.
                        double dayDifferenceFinal = averageDayFinalReturn + 7 - dayAverageOne;
                        // Counts the tracked days in both periods together, the divisor for the
                        // per-day average of totalCalorie.
                        int differenceInWeek = dateCounterFinal + dateCounter;

                        // Expected change is the per-day average of totalCalorie times the gap.
                        // The gap between the observed and expected change is spread per day,
                        // scaled by 7700 and negated. Example: weights 80.0 then 79.6,
                        // totalCalorie 0.2 over 8 days, gap 7. Then -0.4 - 0.175 = -0.575, divided
                        // by 7 and times 7700 is -632.5, negated to 632.5.
                        double qualifyingAdjustment = -1 * (weightAverageTwo - weightAverageOne - ((totalCalorie / differenceInWeek) * (dayDifferenceFinal))) / (dayDifferenceFinal) * 7700;
                        // Averages the new value with up to three earlier stored adjustments,
                        // newest first. Earlier values 100, 200 and 300 with 632.5 give 1232.5 / 4
                        // = 308.1. The raw value is stored as qualifyingadjustment and the average
                        // as fueladjustment.
                        if (modelHashMap1.size() > 0) {
                            String currentDate1 = DateFormatConversion.dateToStringConversion(BaseActivity.calendar.getTime(), "yyyyMMdd");
                            TreeMap<String, QualifyingWeekModel> map = new TreeMap<String, QualifyingWeekModel>();
                            map.putAll(modelHashMap1);

                            double qualifyingAdditionalDataAverage = 0;
                            int dataCounter = 0;
                            double returnValueFuelX = 0;

                            // average with up to three earlier qualifying weeks
                            for (String qualifyingKey : map.descendingKeySet()) {
                                // Entries dated on or after the selected date are left out, so an
                                // entry for the current period does not count toward its own
                                // average.
                                if (Integer.parseInt(qualifyingKey) >= Integer.parseInt(currentDate1)) {
                                    continue;
                                }
                                QualifyingWeekModel objModel = map.get(qualifyingKey);
                                if (dataCounter >= 3) {
                                    break;
                                }
                                qualifyingAdditionalDataAverage = qualifyingAdditionalDataAverage + objModel.getQualifyingadjustment();
                                dataCounter = dataCounter + 1;
                            }
                            returnValueFuelX = qualifyingAdditionalDataAverage + qualifyingAdjustment;
                            returnValueFuelX = returnValueFuelX / (dataCounter + 1);

                            // Rebuilds the key as the first period's end plus 7 days, the same
                            // value strEndDateOfPeriodTwo received when the first period was
                            // found.
                            Date periodOneEnd = DateFormatConversion.stringToDateConversion(strEndDateOfPeriodOne, "yyyyMMdd");
                            Date periodTwoEnd = DateFormatConversion.getDateBeforeAfterXDays(periodOneEnd, 7);
                            String periodTwoEndKey = DateFormatConversion.dateToStringConversion(periodTwoEnd, "yyyyMMdd");
                            addUserQualifyingWeekValue(objActivity, qualifyingAdjustment, returnValueFuelX, periodTwoEndKey, true);
                            return returnValueFuelX;

                        } else {
                            // With no earlier entries, the raw adjustment is stored as both values
                            // and returned unclamped.
                            if (!strEndDateOfPeriodOne.equals("")) {
                                Date periodOneEnd = DateFormatConversion.stringToDateConversion(strEndDateOfPeriodOne, "yyyyMMdd");
                                Date periodTwoEnd = DateFormatConversion.getDateBeforeAfterXDays(periodOneEnd, 7);
                                String periodTwoEndKey = DateFormatConversion.dateToStringConversion(periodTwoEnd, "yyyyMMdd");
                                addUserQualifyingWeekValue(objActivity, qualifyingAdjustment, qualifyingAdjustment, periodTwoEndKey, true);
                            }
                            return qualifyingAdjustment;
                        }
                    } else {
                        if (modelHashMap1.containsKey(DateFormatConversion.dateToStringConversion(dateDueEnd, "yyyyMMdd"))) {
                            addUserQualifyingWeekValue(objActivity, fuelAdjustment, 0, strEndDateOfPeriodTwo, false);
                        }
                        fuelAdjustment = returnFuelAdjustmentValue(fuelAdjustment);
                        return fuelAdjustment;
                    }
                }

                fuelAdjustment = returnFuelAdjustmentValue(fuelAdjustment);
                return fuelAdjustment;

            } else {
                fuelAdjustment = returnFuelAdjustmentValue(fuelAdjustment);
                return fuelAdjustment;
            }

        } else {
            return 0;
        }
    }

    /**
     * Clamps to [-500, 500]: 620 becomes 500, -730 becomes -500, and 120 or -120 pass through. The
     * Double parameter receives autoboxed primitives from this class's callers.
     */
    private double returnFuelAdjustmentValue(Double fuelAdjustment) {
        Double dbMax = 500.0;
        Double dbMin = -500.0;

        if (fuelAdjustment >= dbMax) {
            return dbMax;
        } else if (fuelAdjustment > 0) {
            return fuelAdjustment;
        } else if (fuelAdjustment >= dbMin) {
            return fuelAdjustment;
        } else {
            return dbMin;
        }
    }

    /**
     * Copies the stored period fields into the static strings, and only for keys the map contains.
     * When there is no fueladjustment node, the map is empty and values from an earlier call stay
     * in place. getPeriod1Data stores all four keys whenever that node exists, so every child must
     * be present before toString is called on it.
     */
    private void getPeriodDates() {
        HashMap<String, Object> modelHashMap = getPeriod1Data();
        if (modelHashMap != null && modelHashMap.containsKey("period1")) {
            if (Boolean.valueOf(modelHashMap.get("period1").toString())) {
                isPeriodOneCompleted = true;
            }
            periodCompletionFlagValue = isPeriodOneCompleted;
        }
        if (modelHashMap != null && modelHashMap.containsKey("enddateofperiod1")) {
            strEndDateOfPeriodOne = modelHashMap.get("enddateofperiod1").toString();
        }
        if (modelHashMap != null && modelHashMap.containsKey("enddateofperiod2")) {
            strEndDateOfPeriodTwo = modelHashMap.get("enddateofperiod2").toString();
        }
        if (modelHashMap != null && modelHashMap.containsKey("startdateofperiod1")) {
            strStartDateOfPeriodOne = modelHashMap.get("startdateofperiod1").toString();
        }
    }

    /**
     * updateChildren merges just these four keys under fuelhistory/<userKey>/fueladjustment and
     * leaves sibling children alone. The write is asynchronous, and both branches of the listener
     * return without acting on the result.
     */
    private static void setPeriodFlag(boolean value, String enddateofperiod1, String enddateofperiod2, String startdateofperiod1) {
        HashMap<String, Object> hmQualifyingValue = new HashMap<>();
        hmQualifyingValue.put("enddateofperiod1", enddateofperiod1);
        hmQualifyingValue.put("enddateofperiod2", enddateofperiod2);
        hmQualifyingValue.put("startdateofperiod1", startdateofperiod1);
        hmQualifyingValue.put("period1", value);

        BaseActivity.mDatabase.child("fuelhistory").child(BaseActivity.userBean.getUserKey()).child("fueladjustment").updateChildren(hmQualifyingValue).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isComplete())
                    return;
                else {
                    return;
                }
            }
        });

    }

    /**
     * Returns the reset date as stored, read as yyyyMMdd by its caller, or an empty string when
     * the node is absent.
     */
    private static String getResetData() {
        if (BaseActivity.fuelDataSnapShot != null && BaseActivity.fuelDataSnapShot.hasChild("fuelresetdata")
                && BaseActivity.fuelDataSnapShot.child("fuelresetdata").hasChild("resetdate")) {
            return String.valueOf(BaseActivity.fuelDataSnapShot.child("fuelresetdata").child("resetdate").getValue());
        } else {
            return "";
        }
    }

    /**
     * Keeps a child only if it has both qualifyingadjustment and fueladjustment. isqualifyingweek
     * is read without a check, so it must be present too. The map keys are the child keys, which
     * the callers parse as yyyyMMdd.
     */
    private static HashMap<String, QualifyingWeekModel> getQualifyingWeekValue() {
        HashMap<String, QualifyingWeekModel> modelHashMap = new HashMap<>();
        if (BaseActivity.fuelDataSnapShot != null && BaseActivity.fuelDataSnapShot.hasChild("qualifyingweek")) {
            for (DataSnapshot snapshot : BaseActivity.fuelDataSnapShot.child("qualifyingweek").getChildren()) {
                if (snapshot.hasChild("qualifyingadjustment") && snapshot.hasChild("fueladjustment")) {
                    QualifyingWeekModel objQualifyingWeekModel = new QualifyingWeekModel();
                    objQualifyingWeekModel.setQualifyingadjustment(Double.parseDouble(snapshot.child("qualifyingadjustment").getValue().toString()));
                    objQualifyingWeekModel.setFueladjustment(Double.parseDouble(snapshot.child("fueladjustment").getValue().toString()));
                    objQualifyingWeekModel.setIsqualifyingweek(Boolean.parseBoolean(snapshot.child("isqualifyingweek").getValue().toString()));
                    modelHashMap.put(snapshot.getKey(), objQualifyingWeekModel);
                }
            }
        }
        return modelHashMap;
    }

    /**
     * Returns an empty map when the fueladjustment node is absent. When it exists, all four keys
     * are always put, even if a child's value is null.
     */
    public static HashMap<String, Object> getPeriod1Data() {
        HashMap<String, Object> modelHashMap = new HashMap<>();
        if (BaseActivity.fuelDataSnapShot != null && BaseActivity.fuelDataSnapShot.hasChild("fueladjustment")) {
            modelHashMap.put("enddateofperiod1", BaseActivity.fuelDataSnapShot.child("fueladjustment").child("enddateofperiod1").getValue());
            modelHashMap.put("enddateofperiod2", BaseActivity.fuelDataSnapShot.child("fueladjustment").child("enddateofperiod2").getValue());
            modelHashMap.put("period1", BaseActivity.fuelDataSnapShot.child("fueladjustment").child("period1").getValue());
            modelHashMap.put("startdateofperiod1", BaseActivity.fuelDataSnapShot.child("fueladjustment").child("startdateofperiod1").getValue());
        }
        return modelHashMap;
    }

    /**
     * Reads the target node once before writing. The popup fields are set and the popup shown only
     * when no value existed and the entry counts as qualifying, so it appears once per period. The
     * write then replaces the node either way. It happens inside the callback, so a cancelled read
     * writes nothing.
     */
    private static void addUserQualifyingWeekValue(AppCompatActivity objActivity, final double qualifyingadjustmentFuel, double fueladjustmentFuel, String periodKey, boolean isqualifyingweekFlag) {
        QualifyingWeekModel objQualifyingWeekModel = new QualifyingWeekModel();
        objQualifyingWeekModel.setQualifyingadjustment(qualifyingadjustmentFuel);
        objQualifyingWeekModel.setFueladjustment(fueladjustmentFuel);
        objQualifyingWeekModel.setIsqualifyingweek(isqualifyingweekFlag);

        final DatabaseReference dbRef = BaseActivity.mDatabase.child("fuelhistory").child(BaseActivity.userBean.getUserKey()).child("qualifyingweek").child(periodKey);
        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Check if key already exists
                if (dataSnapshot.getValue() == null && isqualifyingweekFlag) {
                    BaseActivity.fuelPeriodDate = null;
                    BaseActivity.fuelIsQualify = true;
                    BaseActivity.showPopUp(objActivity);
                }
                BaseActivity.mDatabase.child("fuelhistory").child(BaseActivity.userBean.getUserKey()).child("qualifyingweek").child(periodKey).setValue(objQualifyingWeekModel);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stored by setValue under a qualifyingweek date key and rebuilt field by field in
     * getQualifyingWeekValue, using the same child names.
     */
    static class QualifyingWeekModel implements Serializable {
        double qualifyingadjustment;
        double fueladjustment;
        boolean isqualifyingweek;
        double currenttime;

        public double getQualifyingadjustment() {
            return qualifyingadjustment;
        }

        public void setQualifyingadjustment(double qualifyingadjustment) {
            this.qualifyingadjustment = qualifyingadjustment;
        }

        public double getFueladjustment() {
            return fueladjustment;
        }

        public void setFueladjustment(double fueladjustment) {
            this.fueladjustment = fueladjustment;
        }

        public double getCurrenttime() {
            return currenttime;
        }

        public void setCurrenttime(double currenttime) {
            this.currenttime = currenttime;
        }

        public boolean isIsqualifyingweek() {
            return isqualifyingweek;
        }

        public void setIsqualifyingweek(boolean isqualifyingweek) {
            this.isqualifyingweek = isqualifyingweek;
        }
    }

    /**
     * Rounds a double to the nearest half (e.g. 2.3 -> 2.5, 2.8 -> 3.0, 2.0 -> 2.0).
     */
    public static double roundHalf(double x) {
        // Formats to five decimals first so that binary noise such as 2.2499999999 reads as 2.25.
        // A fraction below 0.25 rounds down, up to 0.75 gives .5, and above that rounds up. The
        // int cast truncates toward zero, so -2.3 has fraction -0.3 and returns -2.0.
        DecimalFormat df = new DecimalFormat("#0.00000");
        x = Double.parseDouble(df.format(x));
        int xr = (int) x;
        double xb = xr;
        double a = x - xb;
        if (a < 0.25) {
            return xb;
        } else if (a <= 0.75) {
            return xb + 0.5;
        } else {
            return xb + 1;
        }
    }

    /** kg -> lbs. */
    public static double calculateKgToPound(double valueKg) {
        return valueKg * 2.20462;
    }

    /** meters -> cm. */
    public static double calculateMeterToCentimeter(double valueM) {
        return valueM * 100;
    }

    /** meters -> inches. */
    public static double calculateMeterToInch(double valueM) {
        // 1.8 m divided by 0.0254 gives about 70.87 inches.
        return valueM / 0.0254;
    }

    /** lbs -> kg. */
    public static double calculatePoundToKg(double valueLbs) {
        return valueLbs * 0.453592;
    }

    /** Goal step: kg -> lbs. */
    public static double convertGoalKgToPound(double goalWeight) {
        // Matches only the four kilogram step values by exact equality and maps them to 0.5 to 2.0
        // lbs. Any other value comes back unchanged. convertGoalPoundToKg maps back the same four
        // pairs, so those values round-trip.
        double val = goalWeight;
        if (val == 0.23) val = 0.5;
        else if (val == 0.45) val = 1.0;
        else if (val == 0.68) val = 1.5;
        else if (val == 0.91) val = 2.0;
        return val;
    }

    /** Goal step: lbs -> kg. */
    public static double convertGoalPoundToKg(double goalWeight) {
        double val = goalWeight;
        if (val == 0.5) val = 0.23;
        else if (val == 1.0) val = 0.45;
        else if (val == 1.5) val = 0.68;
        else if (val == 2.0) val = 0.91;
        return val;
    }

    /**
     * Extra per-day calorie addition for male/female by age (13–18).
     */
    private int perDayCalorieAddition(int age, boolean isMale) {
        // Only ages 13 to 18 get a value. Any other age returns 0, so adult days add nothing. Both
        // scans in fuelAdjustmentNew add this to every tracked day's net calories, with the age
        // and gender taken from BaseActivity.userBean.
        if (isMale) {
            if (age == 18) return 27;
            if (age == 17) return 37;
            if (age == 16) return 71;
            if (age == 15) return 87;
            if (age == 14) return 91;
            if (age == 13) return 86;
            return 0;
        } else {
            if (age == 18) return 18;
            if (age == 17) return 13;
            if (age == 16) return 21;
            if (age == 15) return 41;
            if (age == 14) return 55;
            if (age == 13) return 65;
            return 0;
        }
    }
}
