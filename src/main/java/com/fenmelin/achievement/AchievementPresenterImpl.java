/*
 * Connects an AchievementView to AchievementInteractorImpl in both directions. Each request method
 * forwards to the interactor and passes this presenter as the listener. Each listener callback
 * then forwards its arguments unchanged to the view. Apart from the two references set in the
 * constructor, no state is held, so results reach the view in whatever order the asynchronous work
 * finishes.
 */
package com.fenmelin.achievement;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.bean.UserBean;

import java.util.List;

/**
 * @Desc class is use to handle the current achievement screen data and UI operations
 *
 */

public class AchievementPresenterImpl implements AchievementPresenter, AchievementListener {

    /**
     * The view is held for the presenter's lifetime, and late asynchronous results are delivered
     * to it whenever they finish.
     */
    private AchievementView achievementView;
    private AchievementInteractor achievementInteractor;

    public AchievementPresenterImpl(AchievementView achievementView) {
        this.achievementView = achievementView;
        // The interactor is created here and cannot be replaced, so every request goes to
        // AchievementInteractorImpl.
        achievementInteractor = new AchievementInteractorImpl();
    }

    @Override
    public void showProgress(Context context) {
        achievementView.showProgress(context);
    }

    @Override
    public void hideProgress() {
        achievementView.hideProgress();
    }

    /**
     * When the count ran on a background task, this arrives on the main thread from onPostExecute.
     */
    @Override
    public void onSuccessOfUsagePoints(double usagePoints) {
        achievementView.onSuccessOfUsagePoints(usagePoints);
    }

    @Override
    public void onFailureOfUsagePoints(String message) {
        achievementView.onFailureOfUsagePoints(message);
    }

    /**
     * The view's matching parameter is named dayFactor, but it receives this unscaled point total.
     */
    @Override
    public void onSuccessOfPositionOfFlame(int position, double totalPoints) {
        achievementView.onSuccessOfPositionOfFlame(position, totalPoints);
    }

    @Override
    public void onFailureOfPositionOfFlame(String message) {
        achievementView.onFailureOfPositionOfFlame(message);
    }

    @Override
    public void onSuccessOfAchievementList(List<AchievementModel> modelList) {
        achievementView.onSuccessOfAchievementList(modelList);
    }

    @Override
    public void onFailureOfAchievementList(String message) {
        achievementView.onFailureOfAchievementList(message);
    }

    @Override
    public void onSuccessOfGetStreakPoints(int points) {
        achievementView.onSuccessOfGetStreakPoints(points);
    }

    @Override
    public void onFailureOfGetStreakPoints(String message) {
        achievementView.onFailureOfGetStreakPoints(message);
    }

    @Override
    public void onSuccessOfGetAheadPercentage(int points) {
        achievementView.onSuccessOfGetAheadPercentage(points);
    }

    @Override
    public void onFailureOfGetAheadPercentage(String message) {
        achievementView.onFailureOfGetAheadPercentage(message);
    }

    @Override
    public void getUsagePoints(Context context, DataSnapshot dataSnapshot, DatabaseReference reference, UserBean userBean) {
        // Passing this as the listener routes the interactor's results back through the callbacks
        // above to the view.
        achievementInteractor.getUsagePoints(context, dataSnapshot, reference, userBean, this);
    }

    @Override
    public void getPositionOfFlam(Context context, double totalUsagePoints, DatabaseReference reference, UserBean userBean) {
        achievementInteractor.getPositionOfFlam(context, totalUsagePoints, reference, userBean, this);
    }

    @Override
    public void getAchievementList(Context context, UserBean userBean) {
        achievementInteractor.getAchievementList(context, userBean, this);
    }

    @Override
    public void getStreakPoints(Context context, UserBean userBean) {
        achievementInteractor.getStreakPoints(context, userBean, this);
    }

    @Override
    public void getAheadPercentage(Context context, UserBean userBean) {
        achievementInteractor.getAheadPercentage(context, userBean, this);
    }
}
