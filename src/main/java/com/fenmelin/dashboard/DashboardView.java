/*
 * Lists what the dashboard screen must handle: progress display and the success or failure of each
 * request, which the presenter relays from DashboardListener with the same arguments in the same
 * order.
 */
package com.fenmelin.dashboard;

import java.util.Date;
import java.util.List;

public interface DashboardView {
    void showProgress();

    void dismissProgress();

    /**
     * Parameters are matched by position: currentDateAt is the listener's lastLoginDate and
     * timeInMillis its epoch-millisecond form.
     */
    void onSuccessOfSetLastLoginDateToServer(Date currentDateAt, long timeInMillis, String lastPopUpDate);

    void onFailureOfSetLastLoginDateToServer(String message);

    void onSuccessOfPreviousDayMicroNutrientAndTrainingAchievement(boolean status);

    void onFailureOfPreviousDayMicroNutrientAndTrainingAchievement(String error);

    void onSuccessOf3ActiveDay(boolean status);

    void onFailureOf3ActiveDay(String error);

    void onSuccessOfAppOpenContinues7Day(boolean status);

    void onFailureOfAppOpenContinues7Day(String error);

    /**
     * This and the next three callbacks have no failure counterpart.
     */
    void onSuccessOfActive50DaysTotal(boolean status);

    void onSuccessOf1stActiveDayAfter14Days(boolean status);

    void onSuccessOfExistingUsersAchievement(List<Integer> achievementPointsList);

    void onSuccessOfWeightChangeGoal(String weightChangeGoal);

    /**
     * The arguments arrive in the listener's order, each consumed amount before its needs.
     */
    void onSuccessOfGetMacroNutrientsConsumedNeeds(double caloriesConsumed, double caloriesNeeds, double carbohydratesConsumed, double carbohydratesNeeds, double proteinConsumed, double proteinNeeds, double fatConsumed, double fatNeeds, double vegetablesConsumed, double vegetablesNeeds);

    /**
     * Each check result is a single flag, while each counter update reports only success or an
     * error message.
     */
    void onSuccessOfCheckShowWeightAlert(boolean status);

    void onSuccessOfUpdateWeightAlertCount();

    void onFailureOfUpdateWeightAlertCount(String error);

    void onSuccessOfCheckCompleteDayAlert(boolean status);

    void onSuccessOfCheckShowWeightGoalAlert(boolean status);

    void onSuccessOfUpdateWeightGoalAlertCount();

    void onFailureOfUpdateWeightGoalAlertCount(String error);
}
