/*
 * Declares the dashboard's data operations: login date, achievement checks, nutrient totals,
 * weight goal, alert counters and reminders. Every method except checkSecondDayLoginTutorial takes
 * a DashboardListener, which receives its outcome, so the caller gets results through callbacks
 * rather than return values.
 */
package com.fenmelin.dashboard;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.fenmelin.bean.UserBean;

import java.util.Calendar;

public interface DashboardInteractor {

    /**
     * Takes the user's Firebase reference; the listener has both a success and a failure callback
     * for this call.
     */
    void setLastLoginDateToServer(DatabaseReference firebaseUserRef, UserBean user, DashboardListener dashboardListener);

    void checkForPreviousDayMicroNutrientAndTrainingAchievement(UserBean user, long lastLoginDate, DashboardListener dashboardListener);

    void check3ActiveDayContinues(long lastLoginDate,DashboardListener dashboardListener);

    void checkAppOpenContinues7Days(long lastLoginDate, UserBean user,DashboardListener dashboardListener);

    void checkActive50DaysTotal(UserBean user,DashboardListener dashboardListener);

    void check1stActiveDayAfter14Days(long lastLoginDate, UserBean user,DashboardListener dashboardListener);

    void checkAchievementForExistingUser(DashboardListener dashboardListener);

    void storeAchievementPoints(UserBean user,DashboardListener dashboardListener);

    void getWeightChangeGoal(UserBean user,DashboardListener dashboardListener);

    void getMacroNutrientsConsumedNeeds(UserBean user, Calendar currentDate,DashboardListener dashboardListener);

    /**
     * The only operation with no listener, so no result of it reaches the caller; it works from an
     * already fetched snapshot rather than a reference.
     */
    void checkSecondDayLoginTutorial(DataSnapshot firebaseSettingRef, UserBean user, final Context context);

    void checkShowWeightAlert(long longLastLoginDate,DashboardListener dashboardListener);

    /**
     * The listener has success and failure callbacks for this update, as for
     * updateWeightGoalAlertCount.
     */
    void updateWeightAlertCount(Context context, int count, boolean increment,DashboardListener dashboardListener);

    void checkCompleteDayAlert(Context context, UserBean user, double totalFuelConsumed,DashboardListener dashboardListener);

    void checkShowWeightGoalAlert(Context context, long longLastLoginDate,DashboardListener dashboardListener);

    void updateWeightGoalAlertCount(Context context, int count, boolean increment,DashboardListener dashboardListener);

    void addPreloadeReminders(DatabaseReference firebaseUserRef, final UserBean user,DashboardListener dashboardListener);
}
