/*
 * Answers the dashboard's data questions through DashboardListener callbacks, so every method
 * reports success or failure instead of returning a value. Database writes happen in
 * setLastLoginDateToServer, addPreloadeReminders, storeAchievementPoints and the alert counter
 * helpers. Every other check reads only the user snapshot and user bean held on BaseActivity, so
 * they see no data while those are null. Day keys are yyyyMMdd strings in the device's time zone,
 * made by dayKey from a login timestamp.
 */
package com.fenmelin.dashboard;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.bean.ReminderBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dashboard's data and achievement checks. Apart from setLastLoginDateToServer and the
 * reminders, they read the cached user snapshot (BaseActivity.userDataSnapShot). A day is active
 * when it has entries under history/<yyyyMMdd> or a weight under weighthistory/<yyyyMMdd>.
 */
public class DashboardInteractorImpl implements DashboardInteractor {

    /**
     * InAppCounter counters and, per counter, {count, achievement position} pairs, as the entry
     * screens award them when a counter reaches the count.
     */
    private static final String[] COUNTERS = {"Protein", "Vegetable", "Fat", "Carbohydrate", "Weight", "CompleteDay"};
    /**
     * Row i belongs to COUNTERS[i], so both arrays must stay the same length and each row must
     * have an even count; e.g. row 2, {10, 4}, means Fat at 10 or more earns position 4.
     */
    private static final int[][] COUNTER_ACHIEVEMENTS = {
            {5, 3, 50, 34, 500, 35, 1000, 36},
            {1, 2, 20, 29, 50, 30, 100, 31, 1000, 32},
            {10, 4},
            {10, 6, 100, 37, 200, 38, 500, 39, 1000, 40},
            {1, 7, 5, 18, 20, 19, 100, 20},
            {1, 5, 5, 14, 9, 15, 20, 26, 50, 27, 100, 28, 500, 52}};

    /**
     * Stamps users/<key>/firebaseServerTimeStamp with the server time, sets
     * InAppCounter/firstLoginDate (yyyyMMdd) once and raises InAppCounter/loginCountEachDay once a
     * day, then reports the stamp with InAppCounter/lastTrainingDate ("" when none). The stamp
     * read before the write is the previous login, which tells whether today was counted.
     */
    @Override
    public void setLastLoginDateToServer(DatabaseReference firebaseUserRef, UserBean user, DashboardListener dashboardListener) {
        // Three steps in order: read the whole user node, write the server time, then read it
        // back, because ServerValue.TIMESTAMP is only a placeholder until the server resolves it.
        DatabaseReference userRef = firebaseUserRef.child("users").child(user.getUserKey());
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot before) {
                Object lastStamp = before.child("firebaseServerTimeStamp").getValue();
                // The previous login's day in device time; with no stamp there is no previous day,
                // so a first login always counts as a new day.
                String lastLoginDay = lastStamp == null ? "" : DateFormatConversion.TimestampToDateStrConversion(Long.parseLong(String.valueOf(lastStamp)), "yyyyMMdd");
                // The server's clock decides the login instant, which is then formatted in the
                // device zone.
                userRef.child("firebaseServerTimeStamp").setValue(ServerValue.TIMESTAMP).addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        // A failed write stops here and no counter is touched.
                        dashboardListener.onFailureOfSetLastLoginDateToServer(task.getException() != null ? task.getException().getMessage() : "");
                        return;
                    }
                    userRef.child("firebaseServerTimeStamp").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot stamp) {
                            // After the write succeeds, the value read here is the resolved time
                            // in milliseconds.
                            long timestamp = Long.parseLong(String.valueOf(stamp.getValue()));
                            String today = DateFormatConversion.TimestampToDateStrConversion(timestamp, "yyyyMMdd");
                            // Counters come from the first read, taken before this login changed
                            // anything.
                            DataSnapshot counter = before.child("InAppCounter");
                            Map<String, Object> counts = new HashMap<>();
                            // Set only while absent, so later logins keep the original first day.
                            if (counter.child("firstLoginDate").getValue() == null) {
                                counts.put("firstLoginDate", today);
                            }
                            // A second login on the same day finds today equal to lastLoginDay and
                            // leaves the count alone; the first login of a new day adds 1, and a
                            // missing count starts at 1.
                            if (!today.equals(lastLoginDay)) {
                                Object count = counter.child("loginCountEachDay").getValue();
                                counts.put("loginCountEachDay", count == null ? 1 : Long.parseLong(String.valueOf(count)) + 1);
                            }
                            // Read from before this login, so it gives the last training day as it
                            // stood.
                            Object lastTrainingDate = counter.child("lastTrainingDate").getValue();
                            // Reported once the counters are written, so the checks that follow
                            // read today's counts from the user snapshot.
                            userRef.child("InAppCounter").updateChildren(counts).addOnCompleteListener(done ->
                                    dashboardListener.onSuccessOfSetLastLoginDateToServer(DateFormatConversion.getLocalDate(timestamp), timestamp, lastTrainingDate == null ? "" : lastTrainingDate.toString()));
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed read-back goes to the same failure callback as a failed
                            // first read.
                            dashboardListener.onFailureOfSetLastLoginDateToServer(databaseError.getMessage());
                        }
                    });
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dashboardListener.onFailureOfSetLastLoginDateToServer(databaseError.getMessage());
            }
        });
    }

    /**
     * True when the day before the login had a training entry and each of the four servings was
     * eaten within 20% of its need, the on-target rule of the usage score.
     */
    @Override
    public void checkForPreviousDayMicroNutrientAndTrainingAchievement(UserBean user, long lastLoginDate, DashboardListener dashboardListener) {
        try {
            // The day before the login, e.g. a login at 08:00 gives yesterday's key.
            String day = dayKey(lastLoginDate, -1);
            // Stays false when no training was logged, which skips the loop and reports false.
            boolean onTarget = BaseActivity.userDataSnapShot.child("history").child(day).child("trainingexercise").hasChildren();
            double[] macros = macroNutrients(user, day);
            // Indices 2 to 9 hold the four servings as consumed and needs pairs, so calories at 0
            // and 1 are not checked.
            for (int i = 2; i < macros.length && onTarget; i += 2) {
                // Consumed must be above 0 and within 20% of need, e.g. a need of 5 accepts 4 to
                // 6, while a need of 0 fails whatever was eaten.
                onTarget = macros[i] > 0 && Math.abs(macros[i] - macros[i + 1]) <= 0.2 * macros[i + 1];
            }
            dashboardListener.onSuccessOfPreviousDayMicroNutrientAndTrainingAchievement(onTarget);
        } catch (Exception e) {
            e.printStackTrace();
            dashboardListener.onFailureOfPreviousDayMicroNutrientAndTrainingAchievement(e.getLocalizedMessage());
        }
    }

    /**
     * True when the three days before the login were all active.
     */
    @Override
    public void check3ActiveDayContinues(long lastLoginDate, DashboardListener dashboardListener) {
        try {
            // Built once and looked up three times; the login day itself need not be active.
            Set<String> activeDays = activeDays();
            // A weight entry alone makes a day active, so three weigh-ins with no food also pass.
            dashboardListener.onSuccessOf3ActiveDay(activeDays.contains(dayKey(lastLoginDate, -1))
                    && activeDays.contains(dayKey(lastLoginDate, -2)) && activeDays.contains(dayKey(lastLoginDate, -3)));
        } catch (Exception e) {
            e.printStackTrace();
            dashboardListener.onFailureOf3ActiveDay(e.getLocalizedMessage());
        }
    }

    /**
     * True when the app was opened on every day from the first login to this one and that makes
     * at least seven days: loginCountEachDay grows once a day, so it equals the days since
     * firstLoginDate, counted inclusively, only when no day was missed.
     */
    @Override
    public void checkAppOpenContinues7Days(long lastLoginDate, UserBean user, DashboardListener dashboardListener) {
        try {
            DataSnapshot counter = BaseActivity.userDataSnapShot.child("InAppCounter");
            // A missing count parses the text "null" and throws, which reports failure.
            long count = Long.parseLong(String.valueOf(counter.child("loginCountEachDay").getValue()));
            // A missing first day gives a null date, and the difference below then throws, which
            // also reports failure.
            Date firstLogin = DateFormatConversion.stringToDateConversion(String.valueOf(counter.child("firstLoginDate").getValue()), "yyyyMMdd");
            Date today = DateFormatConversion.stringToDateConversion(dayKey(lastLoginDate, 0), "yyyyMMdd");
            // Plus one counts both ends, e.g. a first login six days before today gives 7, so
            // seven logins on seven straight days pass while a count of 6 fails.
            long days = DateFormatConversion.getDateDifferenceInX(today, firstLogin, DateFormatConversion.RemainingType.DAYS) + 1;
            // The count of at least 7 also rules out the first days, when count and days match
            // from the start.
            dashboardListener.onSuccessOfAppOpenContinues7Day(count >= 7 && count == days);
        } catch (Exception e) {
            e.printStackTrace();
            dashboardListener.onFailureOfAppOpenContinues7Day(e.getLocalizedMessage());
        }
    }

    @Override
    public void checkActive50DaysTotal(UserBean user, DashboardListener dashboardListener) {
        // Counts distinct keys across history and weighthistory, so a day with both counts once; a
        // null snapshot gives 0 and false.
        dashboardListener.onSuccessOfActive50DaysTotal(activeDays().size() >= 50);
    }

    /**
     * True when the user was active before but on none of the 14 days before the login, so this
     * login is the return after 14 days away.
     */
    @Override
    public void check1stActiveDayAfter14Days(long lastLoginDate, UserBean user, DashboardListener dashboardListener) {
        String today = dayKey(lastLoginDate, 0);
        // E.g. a day exactly 14 days back counts as recent, while one 15 days back counts as
        // earlier.
        String from = dayKey(lastLoginDate, -14);
        boolean earlier = false;
        boolean recent = false;
        // yyyyMMdd keys sort as dates.
        for (String day : activeDays()) {
            // Today's own activity falls in neither branch, so logging today does not spoil the
            // return.
            if (day.compareTo(from) < 0) {
                earlier = true;
            } else if (day.compareTo(today) < 0) {
                recent = true;
            }
        }
        // With no earlier activity at all this is false, so a new user is never taken as
        // returning.
        dashboardListener.onSuccessOf1stActiveDayAfter14Days(earlier && !recent);
    }

    /**
     * Lists the counter achievements (COUNTER_ACHIEVEMENTS) whose count the user already reached
     * but which are missing under achievements/achieved, as for users whose counters predate them.
     */
    @Override
    public void checkAchievementForExistingUser(DashboardListener dashboardListener) {
        List<Integer> positions = new ArrayList<>();
        DataSnapshot snapshot = BaseActivity.userDataSnapShot;
        // With a null snapshot the list stays empty, but the callback still runs.
        if (snapshot != null) {
            for (int i = 0; i < COUNTERS.length; i++) {
                // Missing counters read as 0 and reach no threshold.
                long count = counterValue(snapshot, COUNTERS[i]);
                for (int j = 0; j < COUNTER_ACHIEVEMENTS[i].length; j += 2) {
                    int position = COUNTER_ACHIEVEMENTS[i][j + 1];
                    // E.g. Vegetable at 25 with neither position2 nor position29 under achieved
                    // adds 2 and 29; position30 needs 50.
                    if (count >= COUNTER_ACHIEVEMENTS[i][j] && !snapshot.child("achievements").child("achieved").hasChild("position" + position)) {
                        positions.add(position);
                    }
                }
            }
        }
        // Only positions are reported; nothing is written here.
        dashboardListener.onSuccessOfExistingUsersAchievement(positions);
    }

    /**
     * Writes achievements/achievementPoints, the share of all achievements the user has earned in
     * percent, beside the usagePoints and triviaPoints written elsewhere.
     */
    @Override
    public void storeAchievementPoints(UserBean user, DashboardListener dashboardListener) {
        int total = FuelogicsApplication.getInstance().getAchievementResources().size();
        // Returns with no callback when the snapshot is null or no achievements are loaded, which
        // also avoids dividing by zero.
        if (BaseActivity.userDataSnapShot == null || total == 0) return;
        long achieved = BaseActivity.userDataSnapShot.child("achievements").child("achieved").getChildrenCount();
        // A percentage as a double, e.g. 13 of 52 achieved stores 25.0; the listener is not
        // called.
        FirebaseDatabase.getInstance().getReference("users").child(user.getUserKey()).child("achievements").child("achievementPoints").setValue(achieved * 100.0 / total);
    }

    /**
     * The goal label, as the profile shows it: "+0.5 lbs/wk" for a gain, "-0.45 kg/wk" for a loss,
     * and for maintenance (type 2) "Typical Growth" from 13 to 18 years, else "Weight Maintenance".
     */
    @Override
    public void getWeightChangeGoal(UserBean user, DashboardListener dashboardListener) {
        // Type 2 skips the rate entirely.
        if (user.getWeightChangeType() == 2) {
            // The birth date is read as epoch milliseconds.
            int age = CommonCalculationUtil.getAgeFromDate(new Date(user.getBod()));
            dashboardListener.onSuccessOfWeightChangeGoal(age >= 13 && age <= 18 ? "Typical Growth" : "Weight Maintenance");
            return;
        }
        // The goal may be held in the other unit; the four rates are shown in the user's unit.
        double[] kg = {0.23, 0.45, 0.68, 0.91};
        // The two arrays pair by index, e.g. 0.45 kg matches 1.0 lbs.
        double[] lbs = {0.5, 1.0, 1.5, 2.0};
        double goal = user.getWeightChangeGoal();
        // Only an exact match converts; any other value is shown as stored.
        for (int i = 0; i < kg.length; i++) {
            // E.g. a stored 0.68 for a pound user becomes 1.5.
            if (!user.isWeightInKg() && goal == kg[i]) {
                goal = lbs[i];
            } else if (user.isWeightInKg() && goal == lbs[i]) {
                goal = kg[i];
            }
        }
        String unit = user.isWeightInKg() ? " kg/wk" : " lbs/wk";
        // Type 0 gets a plus and any other type a minus, e.g. 1.0 with type 0 in pounds gives
        // "+1.0 lbs/wk"; a goal of 0 gets no sign and shows "0.0 kg/wk".
        dashboardListener.onSuccessOfWeightChangeGoal(goal > 0 ? (user.getWeightChangeType() == 0 ? "+" : "-") + goal + unit : goal + unit);
    }

    @Override
    public void getMacroNutrientsConsumedNeeds(UserBean user, Calendar currentDate, DashboardListener dashboardListener) {
        try {
            // The day key comes from the calendar's instant, formatted in the device zone.
            double[] m = macroNutrients(user, DateFormatConversion.TimestampToDateStrConversion(currentDate.getTimeInMillis(), "yyyyMMdd"));
            dashboardListener.onSuccessOfGetMacroNutrientsConsumedNeeds(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9]);
        } catch (Exception e) {
            // Errors are only printed; the listener gets no call on failure.
            e.printStackTrace();
        }
    }

    /**
     * From the day after the first login on, offers the macro tutorial; showTutorialDialog shows
     * it only until the user finishes it.
     */
    @Override
    public void checkSecondDayLoginTutorial(DataSnapshot firebaseSettingRef, UserBean user, Context context) {
        // Does nothing unless the context is a BaseActivity, since the dialog is shown through it.
        if (firebaseSettingRef == null || user == null || !(context instanceof BaseActivity)) return;
        Object firstLoginDate = firebaseSettingRef.child("InAppCounter").child("firstLoginDate").getValue();
        String today = DateFormatConversion.TimestampToDateStrConversion(System.currentTimeMillis(), "yyyyMMdd");
        // Keys compare as strings, so any day after the first login shows it, while the first day
        // itself does not; today here comes from the device clock.
        if (firstLoginDate != null && today.compareTo(firstLoginDate.toString()) > 0) {
            ((BaseActivity) context).showTutorialDialog();
        }
    }

    /**
     * The weigh-in alert is due when no weight was logged in the seven days up to the login and
     * the account is at least that old. Clear raises InAppCounter/weightAlertCount, which hides
     * the alert until a weigh-in resets it.
     */
    @Override
    public void checkShowWeightAlert(long longLastLoginDate, DashboardListener dashboardListener) {
        DataSnapshot snapshot = BaseActivity.userDataSnapShot;
        if (snapshot == null || BaseActivity.userBean == null) {
            dashboardListener.onSuccessOfCheckShowWeightAlert(false);
            return;
        }
        Object creationDate = snapshot.child("creationdate").getValue();
        // Dashes are stripped so the creation date compares as a yyyyMMdd key; an account made
        // seven or more days before the login day, or with no creation date, counts as old enough.
        boolean due = creationDate == null || creationDate.toString().replaceAll("-", "").compareTo(dayKey(longLastLoginDate, -6)) < 0;
        // Checks the login day and the six before it; any weigh-in among them makes it not due and
        // ends the loop.
        for (int i = 0; i < 7 && due; i++) {
            due = !snapshot.child("weighthistory").hasChild(dayKey(longLastLoginDate, -i));
        }
        // Called even when not due, so a leftover clear count is reset.
        long count = alertCount("weightAlertCount", due);
        // Shown only when due and not cleared since it became due.
        dashboardListener.onSuccessOfCheckShowWeightAlert(due && count == 0);
    }

    @Override
    public void updateWeightAlertCount(Context context, int count, boolean increment, DashboardListener dashboardListener) {
        // Reports through the weight alert callbacks.
        updateAlertCount(context, "weightAlertCount", count, increment, false, dashboardListener);
    }

    /**
     * Due when the day's fuel reached 100% and the day is not complete yet.
     */
    @Override
    public void checkCompleteDayAlert(Context context, UserBean user, double totalFuelConsumed, DashboardListener dashboardListener) {
        // totalFuelConsumed of exactly 100 qualifies; a null user never shows it.
        dashboardListener.onSuccessOfCheckCompleteDayAlert(user != null && !user.isDayCompleted() && totalFuelConsumed >= 100);
    }

    /**
     * The goal alert is due when a gain user's weight reached the target weight, or a loss
     * user's fell to it, both in the user's unit. Clear raises InAppCounter/weightGoalAlertCount,
     * which hides it until the weight leaves the target again.
     */
    @Override
    public void checkShowWeightGoalAlert(Context context, long longLastLoginDate, DashboardListener dashboardListener) {
        UserBean user = BaseActivity.userBean;
        if (BaseActivity.userDataSnapShot == null || user == null) {
            dashboardListener.onSuccessOfCheckShowWeightGoalAlert(false);
            return;
        }
        boolean due = false;
        OriginalWeightBean weight = user.getOriginalWeightBean();
        // With no target or no stored weight it is not due, which also resets the clear count.
        if (user.getTargetWeight() > 0 && weight != null) {
            // The stored whole and decimal parts are joined as text, e.g. 72 and 5 give 72.5.
            double current = Double.parseDouble(user.isWeightInKg() ? weight.getKg() + "." + weight.getPointofkg() : weight.getPound() + "." + weight.getPointofpound());
            // Only types 0 and 1 can be due; type 2 never is.
            due = (user.getWeightChangeType() == 0 && current >= user.getTargetWeight())
                    || (user.getWeightChangeType() == 1 && current <= user.getTargetWeight());
        }
        long count = alertCount("weightGoalAlertCount", due);
        dashboardListener.onSuccessOfCheckShowWeightGoalAlert(due && count == 0);
    }

    @Override
    public void updateWeightGoalAlertCount(Context context, int count, boolean increment, DashboardListener dashboardListener) {
        // Reports through the weight goal callbacks.
        updateAlertCount(context, "weightGoalAlertCount", count, increment, true, dashboardListener);
    }

    /**
     * Gives a user with no reminders one daily evening reminder to log the day; LoginActivity sets
     * the alarms of users/<key>/reminderlisting at the next sign-in.
     */
    @Override
    public void addPreloadeReminders(DatabaseReference firebaseUserRef, UserBean user, DashboardListener dashboardListener) {
        DatabaseReference reminders = firebaseUserRef.child("users").child(user.getUserKey()).child("reminderlisting");
        reminders.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any existing reminder stops it, so repeated calls add no second one while one
                // exists.
                if (dataSnapshot.hasChildren()) return;
                Calendar time = Calendar.getInstance();
                // 20:00 today; the seconds are zeroed, and the milliseconds, left as now, are
                // dropped by the stored pattern.
                time.set(Calendar.HOUR_OF_DAY, 20);
                time.set(Calendar.MINUTE, 0);
                time.set(Calendar.SECOND, 0);
                ReminderBean bean = new ReminderBean();
                // push makes a fresh key, used both as the child name and inside the bean.
                bean.setReminderkey(reminders.push().getKey());
                bean.setCurrenttime(System.currentTimeMillis());
                // Same fields and formats as ReminderActivity saves; repeat index 1 is daily.
                bean.setReminderdate(DateFormatConversion.TimestampToDateStrConversion(time.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss"));
                bean.setRepeatsindex(1);
                // Today's weekday, from 1 for Sunday to 7 for Saturday.
                bean.setWeeknumber(time.get(Calendar.DAY_OF_WEEK));
                bean.setRemindertext(FuelogicsApplication.getInstance().getString(R.string.str_optimize_usage_by_logging_food_training_weight_and_completing_days));
                // Written with no completion listener, and the DashboardListener is not called.
                reminders.child(bean.getReminderkey()).setValue(bean);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Debug.trace("addPreloadeReminders", databaseError.getMessage());
            }
        });
    }

    /**
     * Consumed and needed amounts of the day in the order DashboardActivity reads them: calories
     * consumed and needs, then carbohydrates, protein, fat and vegetables servings, each consumed
     * then needs, with daily or average needs as the user chose.
     */
    private double[] macroNutrients(UserBean user, String day) {
        // Even indices hold consumed amounts and odd ones needs; calories are rounded with
        // roundFuelValueIOS and servings with roundHalf.
        if (user.isNutritionneedisdaily()) {
            return new double[]{
                    Utils.roundFuelValueIOS(DailyCalculationUtil.trackedDailyCalories(day)), Utils.roundFuelValueIOS(DailyCalculationUtil.calorieNeeds(day, user)),
                    Utils.roundHalf(DailyCalculationUtil.carbohydrateServingsConsumed(day)), Utils.roundHalf(DailyCalculationUtil.servingsOfCarbohydrate(day, user)),
                    Utils.roundHalf(DailyCalculationUtil.proteinServingsConsumed(day, user)), Utils.roundHalf(DailyCalculationUtil.servingsOfProtein(day, user)),
                    Utils.roundHalf(DailyCalculationUtil.fatServingsConsumed(day, user)), Utils.roundHalf(DailyCalculationUtil.servingsOfFat(day, user)),
                    Utils.roundHalf(DailyCalculationUtil.vegetableServingsConsumed(day)), Utils.roundHalf(DailyCalculationUtil.dailyVegetableNeeds(day, user))};
        }
        return new double[]{
                Utils.roundFuelValueIOS(AverageCalculationUtil.trackedDailyCalories(day)), Utils.roundFuelValueIOS(AverageCalculationUtil.calorieNeeds(user)),
                Utils.roundHalf(AverageCalculationUtil.carbohydrateServingsConsumed(day)), Utils.roundHalf(AverageCalculationUtil.servingsOfCarbohydrate(day, user)),
                Utils.roundHalf(AverageCalculationUtil.proteinServingsConsumed(day, user)), Utils.roundHalf(AverageCalculationUtil.servingsOfProtein(day, user)),
                Utils.roundHalf(AverageCalculationUtil.fatServingsConsumed(day, user)), Utils.roundHalf(AverageCalculationUtil.servingsOfFat(day, user)),
                Utils.roundHalf(AverageCalculationUtil.vegetableServingsConsumed(day, user)), Utils.roundHalf(AverageCalculationUtil.dailyVegetableNeeds(user))};
    }

    /**
     * The yyyyMMdd key of the day days away from timestamp.
     */
    private static String dayKey(long timestamp, int days) {
        // Moves by calendar days before formatting, so a 23-hour day does not skip a key.
        return DateFormatConversion.dateToStringConversion(DateFormatConversion.getDateBeforeAfterXDays(new Date(timestamp), days), "yyyyMMdd");
    }

    private static Set<String> activeDays() {
        Set<String> days = new HashSet<>();
        DataSnapshot snapshot = BaseActivity.userDataSnapShot;
        // A null snapshot gives an empty set, so every check built on it sees no activity.
        if (snapshot == null) return days;
        // A history day counts only with children, so an emptied day node is ignored;
        // weighthistory days count as they stand.
        for (DataSnapshot day : snapshot.child("history").getChildren()) {
            if (day.hasChildren()) days.add(day.getKey());
        }
        for (DataSnapshot day : snapshot.child("weighthistory").getChildren()) {
            days.add(day.getKey());
        }
        return days;
    }

    private static long counterValue(DataSnapshot snapshot, String counter) {
        Object value = snapshot.child("InAppCounter").child(counter).getValue();
        // A missing counter reads as 0.
        return value == null ? 0 : Long.parseLong(String.valueOf(value));
    }

    private static DatabaseReference counterRef(String counter) {
        // Throws NullPointerException when BaseActivity.userBean is null.
        return FirebaseDatabase.getInstance().getReference("users").child(BaseActivity.userBean.getUserKey()).child("InAppCounter").child(counter);
    }

    /**
     * The alert's clear count; once the alert is no longer due, a set count goes back to 0 so
     * the alert can show the next time it is due.
     */
    private static long alertCount(String counter, boolean due) {
        long count = counterValue(BaseActivity.userDataSnapShot, counter);
        if (!due && count != 0) {
            // The reset goes to the database only; the old count is still returned, and the caller
            // ignores it when not due.
            counterRef(counter).setValue(0);
        }
        return count;
    }

    /**
     * Adds count to the stored value, or stores count as it is, then reports through the weight
     * goal callbacks when isGoal is set and through the weight ones otherwise.
     */
    private void updateAlertCount(Context context, String counter, int count, boolean increment, boolean isGoal, DashboardListener listener) {
        // Checked before any write, so an offline tap fails at once through the matching callback.
        if (!FirebaseConstant.isOnline(context) || BaseActivity.userDataSnapShot == null) {
            failAlertCount(isGoal, listener, context.getString(R.string.alert_network));
            return;
        }
        // E.g. a stored 2 with increment and count 1 writes 3; without increment a count of 0
        // writes 0, clearing it.
        long value = increment ? counterValue(BaseActivity.userDataSnapShot, counter) + count : count;
        // Progress is shown only once the write starts, and it is dismissed in the completion
        // whatever the outcome.
        listener.showProgress();
        counterRef(counter).setValue(value).addOnCompleteListener(task -> {
            listener.dismissProgress();
            if (!task.isSuccessful()) {
                failAlertCount(isGoal, listener, task.getException() != null ? task.getException().getMessage() : context.getString(R.string.alert_network));
            } else if (isGoal) {
                listener.onSuccessOfUpdateWeightGoalAlertCount();
            } else {
                listener.onSuccessOfUpdateWeightAlertCount();
            }
        });
    }

    private static void failAlertCount(boolean isGoal, DashboardListener listener, String error) {
        if (isGoal) {
            listener.onFailureOfUpdateWeightGoalAlertCount(error);
        } else {
            listener.onFailureOfUpdateWeightAlertCount(error);
        }
    }
}
