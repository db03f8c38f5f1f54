/*
 * Lists the dashboard operations the screen can request. Each mirrors a DashboardInteractor method
 * without the listener argument, because the implementation passes itself as the listener and
 * relays results to the DashboardView.
 */
package com.fenmelin.dashboard;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.fenmelin.bean.UserBean;

import java.util.Calendar;

public interface DashboardPresenter {
    void setLastLoginDateToServer(DatabaseReference firebaseUserRef, UserBean user);

    void checkForPreviousDayMicroNutrientAndTrainingAchievement(UserBean user, long lastLoginDate);

    void check3ActiveDayContinues(long lastLoginDate);

    void checkAppOpenContinues7Days(long lastLoginDate, UserBean user);

    void checkActive50DaysTotal(UserBean user);

    void check1stActiveDayAfter14Days(long lastLoginDate, UserBean user);

    void checkAchievementForExistingUser();

    void storeAchievementPoints(UserBean user);

    void getWeightChangeGoal(UserBean user);

    void getMacroNutrientsConsumedNeeds(UserBean user, Calendar currentDate);

    /**
     * Results of this check never reach the view, since the interactor counterpart takes no
     * listener.
     */
    void checkSecondDayLoginTutorial(DataSnapshot firebaseSettingRef, UserBean user, final Context context) ;

    void checkShowWeightAlert(long longLastLoginDate);

    void updateWeightAlertCount(Context context, int count, boolean increment);

    void checkCompleteDayAlert(Context context, UserBean user, double totalFuelConsumed);

    void checkShowWeightGoalAlert(Context context, long longLastLoginDate);

    void updateWeightGoalAlertCount(Context context, int count, boolean increment);
    /**
     * Takes the same user reference as setLastLoginDateToServer, but the listener declares no
     * callback for it.
     */
    void addPreloadeReminders(DatabaseReference firebaseUserRef, final UserBean user);
}
