/*
 * Calls the calculation utilities directly, with their inputs placed in BaseActivity's static
 * fields: userBean, calendar, the two snapshots from load() and, for the adjustment tests,
 * mDatabase. The first tests compare BMR, needs and intakes with hand-worked values. The later
 * ones write qualifying weeks, resets and completed days and check what
 * fuelAdjsutmentsConditionsNew returns or stores. Because those fields are static, setUp replaces
 * the bean and day for each test, and load() must run after the records are written.
 */
package com.fenmelin.day;

import static org.junit.Assert.assertEquals;

import com.fenmelin.AppFixture;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.UserBean;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.Utils;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The needs and intakes behind the dashboard bars, the BMR they start from and the fuel
 * adjustment added to them, for a 35-year-old man of 75 kg and 1.80 m with 15% body fat who
 * wants to lose 1 lb a week. Expected values are worked out by hand from the formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class DayCalculationTest {

    /**
     * Today's yyyyMMdd key, taken once in setUp so every call in a test uses the same day.
     */
    private String today;

    @Before
    public void setUp() {
        AppFixture.reset();
        DayApp.user(true);
        today = DayApp.day(0);
        // The bean every utility call here receives or reads from BaseActivity; bean() varies one
        // input at a time from it.
        BaseActivity.userBean = bean(1, 35, 0.15);
        // Today, for the utilities that take their day from BaseActivity.calendar.
        BaseActivity.calendar = DayApp.date(0);
    }

    private static UserBean bean(int gender, int age, double bodyFat) {
        UserBean user = new UserBean();
        // The birthday is age years of 365 days back, plus one day per four years for leap days
        // and 180 days more. For 35 that is 12775 + 8 + 180 = 12963 days, so the age is mid-year.
        user.setBod(DayApp.date(-180 - 365 * age - age / 4).getTimeInMillis());
        user.setGender(gender);
        user.setWeight(75);
        user.setHeight(1.8);
        user.setBodyFat(bodyFat);
        user.setBodyFatType(1);
        // Average needs multiply BMR by these factors; daily needs use the lifestyle factor and
        // take training from the day's entries.
        user.setTraining(1.5);
        user.setLifestyle(1.0);
        user.setWeightInKg(true);
        user.setWeightChangeType(1);
        user.setWeightChangeGoal(1.0);
        return user;
    }

    private void load() {
        // Snapshots are read once, so records written after load() are not seen until it runs
        // again.
        BaseActivity.userDataSnapShot = AppFixture.read("users/" + DayApp.uid);
        BaseActivity.fuelDataSnapShot = AppFixture.read("fuelhistory/" + DayApp.uid);
    }

    @Test
    public void bmrBlendsTheFormulasByGenderAgeAndBodyFat() {
        // Against the base case of 1781.3, a woman comes out 40 lower, a 15-year-old higher and
        // 25% body fat lower still, each case changing one input of bean().
        assertEquals(1781.3, CommonCalculationUtil.calculateBMR(BaseActivity.userBean), 1e-9);
        assertEquals(1741.3, CommonCalculationUtil.calculateBMR(bean(0, 35, 0.15)), 1e-9);
        assertEquals(2003.0, CommonCalculationUtil.calculateBMR(bean(1, 15, 0.15)), 1e-9);
        assertEquals(1670.4, CommonCalculationUtil.calculateBMR(bean(1, 35, 0.25)), 1e-9);
    }

    @Test
    public void dailyNeedsFollowTheDaysTrainingAndGoal() {
        // One hour at intensity 5 today, the only training the daily needs add.
        DayApp.ref("history/" + today + "/trainingexercise/t1").setValue(DayApp.training(60, 5));
        load();
        UserBean user = BaseActivity.userBean;
        // BMR 1781.3 x lifestyle 1.0, plus 75 kg x 60 min x (0.0320339 x 5 - 0.0278814).
        assertEquals(2376.59645, DailyCalculationUtil.calorieNeedsforMaintenance(today), 1e-6);
        // Less 495 for losing 1 lb a week: 2376.59645 - 495 = 1881.59645.
        assertEquals(2376.59645 - 495, DailyCalculationUtil.calorieNeeds(today, user), 1e-6);
        assertEquals(5.5, DailyCalculationUtil.servingsOfProtein(today, user), 0);
        assertEquals(8.0, DailyCalculationUtil.servingsOfCarbohydrate(today, user), 0);
        assertEquals(0.5, DailyCalculationUtil.servingsOfFat(today, user), 0);
        assertEquals(5, DailyCalculationUtil.dailyVegetableNeeds(today, user));
        BaseActivity.fuelAdjusmentValue = 100;
        // A positive fuel adjustment of 100 is added to the needs: 1881.59645 + 100.
        assertEquals(2376.59645 - 395, DailyCalculationUtil.calorieNeeds(today, user), 1e-6);
        // An adjustment of -2000 would give -118.40355, so the needs are held at 1200.
        BaseActivity.fuelAdjusmentValue = -2000;
        assertEquals(1200, DailyCalculationUtil.calorieNeeds(today, user), 0);
    }

    @Test
    public void averageNeedsFollowTheProfile() {
        load();
        UserBean user = BaseActivity.userBean;
        // BMR x training 1.5 - BMR + BMR x lifestyle 1.0, less 495 for the goal.
        assertEquals(2671.95, AverageCalculationUtil.calorieNeedsforMaintenance(user), 1e-6);
        // 2671.95 - 495 = 2176.95, which comes back rounded to 2177.
        assertEquals(2177, AverageCalculationUtil.calorieNeeds(user), 0);
        assertEquals(5.5, AverageCalculationUtil.servingsOfProtein(today, user), 0);
        // Unlike the daily 8.0, average carbohydrate servings are not whole.
        assertEquals(11.15375, AverageCalculationUtil.servingsOfCarbohydrate(today, user), 1e-9);
        assertEquals(0, AverageCalculationUtil.servingsOfFat(today, user), 0);
        assertEquals(5, AverageCalculationUtil.dailyVegetableNeeds(user));
    }

    @Test
    public void intakesAddServingsAndConvertGrams() {
        // Entry a counts servings and entry b grams, so each intake sums a serving part and a gram
        // part.
        DayApp.ref("history/" + today + "/diarydetails/a").setValue(DayApp.food(2, 1, 1, 3, 0, 0, 0));
        DayApp.ref("history/" + today + "/diarydetails/b").setValue(DayApp.food(0, 0, 0, 0, 50, 30, 22));
        load();
        UserBean user = BaseActivity.userBean;
        assertEquals(4.0, DailyCalculationUtil.carbohydrateServingsConsumed(today), 1e-9);
        // 1 serving + (30 g - 0.18 x 22 g fat - 0.08 x 50 g carbs) / 25.
        assertEquals(1.8816, DailyCalculationUtil.proteinServingsConsumed(today, user), 1e-9);
        // The same entries give 2.0 fat servings in the daily utility and 2.2 in the average one.
        assertEquals(2.0, DailyCalculationUtil.fatServingsConsumed(today, user), 1e-9);
        assertEquals(2.2, AverageCalculationUtil.fatServingsConsumed(today, user), 1e-9);
        assertEquals(3.0, DailyCalculationUtil.vegetableServingsConsumed(today), 1e-9);
        assertEquals(100, DailyCalculationUtil.carbohydrateGramsConsumed(today), 1e-9);
        assertEquals(61, AverageCalculationUtil.proteinGramsConsumed(today), 1e-9);
        assertEquals(41, DailyCalculationUtil.fatGramsConsumed(today), 1e-9);
        // 100 g carbs and 61 g protein at 4 kcal a gram and 41 g fat at 9 give 400 + 244 + 369 =
        // 1013, the same in both utilities.
        assertEquals(1013, DailyCalculationUtil.trackedDailyCalories(today), 1e-9);
        assertEquals(1013, AverageCalculationUtil.trackedDailyCalories(today), 1e-9);
    }

    @Test
    public void fuelAdjustmentOfOtherDaysAndResetsComesFromTheFuelHistory() {
        String past = DayApp.day(-3);
        String far = DayApp.day(5);
        // Week keys are day keys, and a week stored under a day's key gives that day its
        // adjustment. The 120.5 comes back as 120, with the fraction dropped.
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/qualifyingweek/" + past).setValue(week(120.5));
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/qualifyingweek/" + far).setValue(week(80));
        // The reset is dated today, so it only bears on the check made at today.
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/fuelresetdata/resetdate").setValue(today);
        DayApp.ref("weighthistory/" + DayApp.day(-1) + "/weight").setValue(75.0);
        load();
        CommonCalculationUtil util = new CommonCalculationUtil();
        BaseActivity.calendar = DayApp.date(-3);
        // The argument is null; the day comes from BaseActivity.calendar, set before each call.
        assertEquals(120, util.fuelAdjsutmentsConditionsNew(null));
        BaseActivity.calendar = DayApp.date(5);
        assertEquals(80, util.fuelAdjsutmentsConditionsNew(null));
        // Today a qualifying week would start the adjustment, but it was reset today.
        BaseActivity.calendar = DayApp.date(0);
        assertEquals(0, util.fuelAdjsutmentsConditionsNew(null));
    }

    @Test
    public void aPhoneWithACommaDecimalLocaleStillCalculates() {
        DayApp.ref("history/" + today + "/diarydetails/a").setValue(DayApp.food(2, 1, 1, 3, 0, 0, 0));
        DayApp.ref("history/" + today + "/diarydetails/b").setValue(DayApp.food(0, 0, 0, 0, 50, 30, 22));
        load();
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma, so a step that prints and reparses a number would
        // break; the finally block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1781.3, CommonCalculationUtil.calculateBMR(BaseActivity.userBean), 1e-9);
            assertEquals(1013, DailyCalculationUtil.trackedDailyCalories(today), 1e-9);
            assertEquals(61, AverageCalculationUtil.proteinGramsConsumed(today), 1e-9);
            // 12.3456 to two places gives 12.35, and 3.3 to the nearest half gives 3.5.
            assertEquals(12.35, new BaseActivity().round(12.3456, 2), 1e-9);
            assertEquals(3.5, Utils.roundHalf(3.3), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void todaysFuelAdjustmentStartsFromTheLatestQualifyingWeek() {
        // Of the two stored weeks the later key gives today's adjustment: 100, not 300.
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/qualifyingweek/20240101").setValue(week(300));
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/qualifyingweek/20240108").setValue(week(100));
        DayApp.ref("weighthistory/" + today + "/weight").setValue(75.0);
        load();
        assertEquals(100, new CommonCalculationUtil().fuelAdjsutmentsConditionsNew(null));
    }

    @Test
    public void aResetFiveDaysAgoLooksBackToItAndCompletesPeriodOne() {
        // The reset five days back leaves days -5 and -4 with no completed entries. The stored
        // period is marked complete and starts at day -3, the first of the four completed days.
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/fuelresetdata/resetdate").setValue(DayApp.day(-5));
        DataSnapshot period = adjustAfterFourTrackedDays();
        assertEquals(true, period.child("period1").getValue());
        assertEquals(DayApp.day(-3), period.child("startdateofperiod1").getValue());
    }

    @Test
    public void aQualifyingWeekEndedFiveDaysAgoLooksBackToItForTheNextPeriodOne() {
        Map<String, Object> period = new HashMap<>();
        period.put("period1", true);
        period.put("startdateofperiod1", DayApp.day(-16));
        period.put("enddateofperiod1", DayApp.day(-12));
        // The previous period ended five days ago, on the same day as the qualifying week written
        // below.
        period.put("enddateofperiod2", DayApp.day(-5));
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/fueladjustment").setValue(period);
        AppFixture.database().child("fuelhistory/" + DayApp.uid + "/qualifyingweek/" + DayApp.day(-5)).setValue(week(100));
        // As after a reset, the next period1 starts at day -3, the first completed day after the
        // week's end.
        assertEquals(DayApp.day(-3), adjustAfterFourTrackedDays().child("startdateofperiod1").getValue());
    }

    /** Weighs in and completes the last four days at maintenance, works out today's adjustment and returns the stored period. */
    private DataSnapshot adjustAfterFourTrackedDays() {
        // The call stores its period through the static mDatabase and the bean's user key, so both
        // are pointed at the fixture database and this uid first.
        BaseActivity.mDatabase = AppFixture.database();
        BaseActivity.userBean.setUserKey(DayApp.uid);
        Map<String, Object> userdata = new HashMap<>();
        userdata.put("trackeddailycalories", 2000.0);
        userdata.put("dailymaintenanceneeds", 2000.0);
        Map<String, Object> completeday = new HashMap<>();
        completeday.put("completeday", true);
        completeday.put("userdata", userdata);
        // Days -3 to 0, today included, each get a 75 kg weight and a completed day whose tracked
        // calories equal maintenance.
        for (int i = -3; i <= 0; i++) {
            DayApp.ref("weighthistory/" + DayApp.day(i) + "/weight").setValue(75.0);
            DayApp.ref("history/" + DayApp.day(i) + "/completeday").setValue(completeday);
        }
        load();
        // The return value is not used; the result is read back from fueladjustment after
        // AppFixture.idle() lets the write finish.
        new CommonCalculationUtil().fuelAdjsutmentsConditionsNew(null);
        AppFixture.idle();
        return AppFixture.read("fuelhistory/" + DayApp.uid + "/fueladjustment");
    }

    private static Map<String, Object> week(double adjustment) {
        Map<String, Object> week = new HashMap<>();
        // The same figure serves as both the qualifying and the fuel adjustment, and the week is
        // flagged as qualifying.
        week.put("qualifyingadjustment", adjustment);
        week.put("fueladjustment", adjustment);
        week.put("isqualifyingweek", true);
        return week;
    }
}
