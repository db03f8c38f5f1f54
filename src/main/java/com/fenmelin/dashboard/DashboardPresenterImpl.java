/*
 * Sits between the dashboard screen and its data layer. Requests from the view are handed to a
 * DashboardInteractorImpl with this object as the listener, and every callback the interactor
 * makes comes back here and is passed unchanged to the same-named DashboardView method. The class
 * holds no state of its own beyond the two collaborators, so results reach the view in whatever
 * order and on whatever thread the interactor calls them.
 */
package com.fenmelin.dashboard;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.fenmelin.bean.UserBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DashboardPresenterImpl implements DashboardPresenter, DashboardListener {
    /**
     * Set once in the constructor; every callback below is delivered to it.
     */
    private DashboardView dashboardView;
    /**
     * Created by the presenter itself rather than passed in, so each presenter owns its own
     * interactor.
     */
    private DashboardInteractor dashboardInteractor;


    /**
     * Package-private, so only code in the dashboard package can build a presenter.
     */
    DashboardPresenterImpl(DashboardView dashboardView) {
        this.dashboardView = dashboardView;
        this.dashboardInteractor= new DashboardInteractorImpl();
    }

    @Override
    public void showProgress() {
        // Progress display is driven from the interactor through the listener, so these two only
        // forward it.
        dashboardView.showProgress();
    }

    @Override
    public void dismissProgress() {
        dashboardView.dismissProgress();
    }

    /**
     * Arguments are forwarded in the same order.
     */
    @Override
    public void onSuccessOfSetLastLoginDateToServer(Date lastLoginDate, long longLastLoginDate, String lastPopUpDate) {
        dashboardView.onSuccessOfSetLastLoginDateToServer(lastLoginDate,longLastLoginDate,lastPopUpDate);
    }

    @Override
    public void onFailureOfSetLastLoginDateToServer(String error) {
        // The error text reaches the view as given, with no mapping to a user message.
        dashboardView.onFailureOfSetLastLoginDateToServer(error);
    }

    @Override
    public void onSuccessOfPreviousDayMicroNutrientAndTrainingAchievement(boolean status) {
        dashboardView.onSuccessOfPreviousDayMicroNutrientAndTrainingAchievement(status);
    }

    @Override
    public void onFailureOfPreviousDayMicroNutrientAndTrainingAchievement(String error) {
        dashboardView.onFailureOfPreviousDayMicroNutrientAndTrainingAchievement(error);
    }

    @Override
    public void onSuccessOf3ActiveDay(boolean status) {
        dashboardView.onSuccessOf3ActiveDay(status);
    }

    @Override
    public void onFailureOf3ActiveDay(String error) {
        dashboardView.onFailureOf3ActiveDay(error);
    }

    @Override
    public void onSuccessOfAppOpenContinues7Day(boolean status) {
        dashboardView.onSuccessOfAppOpenContinues7Day(status);
    }

    @Override
    public void onFailureOfAppOpenContinues7Day(String error) {
        dashboardView.onFailureOfAppOpenContinues7Day(error);
    }

    @Override
    public void onSuccessOfActive50DaysTotal(boolean status) {
        // The listener has no failure callback for this or the next three checks, so only
        // successes are relayed.
        dashboardView.onSuccessOfActive50DaysTotal(status);
    }

    @Override
    public void onSuccessOf1stActiveDayAfter14Days(boolean status) {
        dashboardView.onSuccessOf1stActiveDayAfter14Days(status);
    }

    @Override
    public void onSuccessOfExistingUsersAchievement(List<Integer> achievementPointsList) {
        // The same list object is passed on, so changes made by either side are seen by both.
        dashboardView.onSuccessOfExistingUsersAchievement(achievementPointsList);
    }

    @Override
    public void onSuccessOfWeightChangeGoal(String weightChangeGoal) {
        dashboardView.onSuccessOfWeightChangeGoal(weightChangeGoal);
    }

    /**
     * Keeps the listener's argument order.
     */
    @Override
    public void onSuccessOfGetMacroNutrientsConsumedNeeds(double caloriesConsumed, double caloriesNeeds, double carbohydratesConsumed, double carbohydratesNeeds, double proteinConsumed, double proteinNeeds, double fatConsumed, double fatNeeds, double vegetablesConsumed, double vegetablesNeeds) {
        // A swapped pair here would show needs as consumed on screen without any compile error,
        // since all ten are double.
        dashboardView.onSuccessOfGetMacroNutrientsConsumedNeeds(caloriesConsumed,caloriesNeeds,carbohydratesConsumed,carbohydratesNeeds,proteinConsumed,proteinNeeds,fatConsumed,fatNeeds,vegetablesConsumed,vegetablesNeeds);
    }

    @Override
    public void onSuccessOfCheckShowWeightAlert(boolean status) {
        // Only the boolean decision reaches the view.
        dashboardView.onSuccessOfCheckShowWeightAlert(status);
    }

    @Override
    public void onSuccessOfUpdateWeightAlertCount() {
        dashboardView.onSuccessOfUpdateWeightAlertCount();
    }

    @Override
    public void onFailureOfUpdateWeightAlertCount(String error) {
        dashboardView.onFailureOfUpdateWeightAlertCount(error);
    }

    @Override
    public void onSuccessOfCheckCompleteDayAlert(boolean status) {
        dashboardView.onSuccessOfCheckCompleteDayAlert(status);
    }

    @Override
    public void onSuccessOfCheckShowWeightGoalAlert(boolean status) {
        dashboardView.onSuccessOfCheckShowWeightGoalAlert(status);
    }

    @Override
    public void onSuccessOfUpdateWeightGoalAlertCount() {
        dashboardView.onSuccessOfUpdateWeightGoalAlertCount();
    }

    @Override
    public void onFailureOfUpdateWeightGoalAlertCount(String error) {
        dashboardView.onFailureOfUpdateWeightGoalAlertCount(error);
    }

    @Override
    public void addPreloadeReminders(DatabaseReference firebaseUserRef, UserBean user) {
        // The listener argument is this presenter, though DashboardListener declares no reminder
        // callback.
        dashboardInteractor.addPreloadeReminders(firebaseUserRef,user,this);
    }

    @Override
    public void setLastLoginDateToServer(DatabaseReference firebaseUserRef, UserBean user) {
        // Passing this as the listener routes the interactor's outcome back through the callbacks
        // above to the view.
        dashboardInteractor.setLastLoginDateToServer(firebaseUserRef,user,this);
    }

    @Override
    public void checkForPreviousDayMicroNutrientAndTrainingAchievement(UserBean user, long lastLoginDate) {
        dashboardInteractor.checkForPreviousDayMicroNutrientAndTrainingAchievement(user,lastLoginDate,this);
    }

    @Override
    public void check3ActiveDayContinues(long lastLoginDate) {
        // Only the date is needed; unlike the 7-day and 14-day checks, no user is passed.
        dashboardInteractor.check3ActiveDayContinues(lastLoginDate,this);

    }

    @Override
    public void checkAppOpenContinues7Days(long lastLoginDate, UserBean user) {
        dashboardInteractor.checkAppOpenContinues7Days(lastLoginDate,user,this);

    }

    @Override
    public void checkActive50DaysTotal(UserBean user) {
        dashboardInteractor.checkActive50DaysTotal(user,this);

    }

    @Override
    public void check1stActiveDayAfter14Days(long lastLoginDate, UserBean user) {
        dashboardInteractor.check1stActiveDayAfter14Days(lastLoginDate,user,this);

    }

    @Override
    public void checkAchievementForExistingUser() {
        // Takes no user or date, only the listener that receives the points list.
        dashboardInteractor.checkAchievementForExistingUser(this);

    }

    @Override
    public void storeAchievementPoints(UserBean user) {
        dashboardInteractor.storeAchievementPoints(user,this);

    }

    @Override
    public void getWeightChangeGoal(UserBean user) {
        dashboardInteractor.getWeightChangeGoal(user,this);

    }

    @Override
    public void getMacroNutrientsConsumedNeeds(UserBean user, Calendar currentDate) {
        // The caller picks the day through currentDate; results come back as the ten values of the
        // macro callback.
        dashboardInteractor.getMacroNutrientsConsumedNeeds(user,currentDate,this);

    }

    @Override
    public void checkSecondDayLoginTutorial(DataSnapshot firebaseSettingRef, UserBean user, Context context) {
        // The interactor gets the context but no listener, so nothing from this call returns to
        // the view.
        dashboardInteractor.checkSecondDayLoginTutorial(firebaseSettingRef,user,context);

    }

    @Override
    public void checkShowWeightAlert(long longLastLoginDate) {
        dashboardInteractor.checkShowWeightAlert(longLastLoginDate,this);

    }

    @Override
    public void updateWeightAlertCount(Context context, int count, boolean increment) {
        // count and increment are handed over untouched; the view hears back through the update
        // success or failure callback.
        dashboardInteractor.updateWeightAlertCount(context,count,increment,this);

    }

    @Override
    public void checkCompleteDayAlert(Context context, UserBean user, double totalFuelConsumed) {
        // The fuel total is supplied by the caller rather than recomputed here.
        dashboardInteractor.checkCompleteDayAlert(context,user,totalFuelConsumed,this);

    }

    @Override
    public void checkShowWeightGoalAlert(Context context, long longLastLoginDate) {
        dashboardInteractor.checkShowWeightGoalAlert(context,longLastLoginDate,this);

    }

    @Override
    public void updateWeightGoalAlertCount(Context context, int count, boolean increment) {
        // Mirrors updateWeightAlertCount for the weight goal counter.
        dashboardInteractor.updateWeightGoalAlertCount(context,count,increment,this);


    }

}
