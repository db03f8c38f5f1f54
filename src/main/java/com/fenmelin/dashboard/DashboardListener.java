package com.fenmelin.dashboard;

import java.util.Date;
import java.util.List;

/**
 * Callbacks from the interactor back to the presenter. Several checks have only a success
 * callback, so a failure in those is never reported here.
 */
public interface DashboardListener {
    void showProgress();

    void dismissProgress();

    /**
     * Passes the login date both as a Date and as epoch milliseconds, and the date of the last
     * training pop-up.
     */
    void onSuccessOfSetLastLoginDateToServer(Date lastLoginDate,long longLastLoginDate,String lastPopUpDate);

    void onFailureOfSetLastLoginDateToServer(String error);

    void onSuccessOfPreviousDayMicroNutrientAndTrainingAchievement(boolean status);

    void onFailureOfPreviousDayMicroNutrientAndTrainingAchievement(String error);

    void onSuccessOf3ActiveDay(boolean status);

    void onFailureOf3ActiveDay(String error);

    void onSuccessOfAppOpenContinues7Day(boolean status);

    void onFailureOfAppOpenContinues7Day(String error);

    void onSuccessOfActive50DaysTotal(boolean status);

    void onSuccessOf1stActiveDayAfter14Days(boolean status);

    void onSuccessOfExistingUsersAchievement(List<Integer> achievementPointsList);

    void onSuccessOfWeightChangeGoal(String weightChangeGoal);

    /**
     * Each amount comes consumed first, then needs: calories, then carbohydrates, protein, fat and
     * vegetables servings, the order DashboardActivity reads them in.
     */
    void onSuccessOfGetMacroNutrientsConsumedNeeds(double caloriesConsumed, double caloriesNeeds, double carbohydratesConsumed, double carbohydratesNeeds, double proteinConsumed, double proteinNeeds, double fatConsumed, double fatNeeds, double vegetablesConsumed, double vegetablesNeeds);

    void onSuccessOfCheckShowWeightAlert(boolean status);

    void onSuccessOfUpdateWeightAlertCount();

    void onFailureOfUpdateWeightAlertCount(String error);

    void onSuccessOfCheckCompleteDayAlert(boolean status) ;

    void onSuccessOfCheckShowWeightGoalAlert(boolean status) ;

    void onSuccessOfUpdateWeightGoalAlertCount() ;

    void onFailureOfUpdateWeightGoalAlertCount(String error) ;
}
