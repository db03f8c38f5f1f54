/*
 * Callbacks through which the interactor delivers each achievement request's outcome, one success
 * and one failure method per request, plus hooks to show and hide progress. Each request reports
 * through its own pair, so a caller can tell the results apart.
 */
package com.fenmelin.achievement;

import android.content.Context;

import com.fenmelin.bean.AchievementModel;

import java.util.List;

/**
 * @Desc listener is use to handle the achievements data callback or show progress and etc...
 *
 */

public interface AchievementListener {

    void showProgress(Context context);

    void hideProgress();

    void onSuccessOfUsagePoints(double usagePoints);

    void onFailureOfUsagePoints(String message);

    /**
     * position is the day-scaled, rounded score; totalPoints is the unscaled sum of usage points
     * and login count.
     */
    void onSuccessOfPositionOfFlame(int position, double totalPoints);

    void onFailureOfPositionOfFlame(String message);

    void onSuccessOfAchievementList(List<AchievementModel> modelList);

    void onFailureOfAchievementList(String message);

    void onSuccessOfGetStreakPoints(int points);

    void onFailureOfGetStreakPoints(String message);

    void onSuccessOfGetAheadPercentage(int points);

    void onFailureOfGetAheadPercentage(String message);

}
