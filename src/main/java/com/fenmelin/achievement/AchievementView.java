/*
 * Screen-side callbacks that receive achievement results and failures forwarded by the presenter,
 * plus calls to show and hide progress. Results arrive asynchronously after a request, and some
 * arrive on the main thread from background tasks.
 */
package com.fenmelin.achievement;

import android.content.Context;

import com.fenmelin.bean.AchievementModel;

import java.util.List;

/**
 * @Desc interface is use to handle the achievement data callback
 *
 */

public interface AchievementView {

    void showProgress(Context context);

    void hideProgress();

    void onSuccessOfUsagePoints(double usagePoints);

    void onFailureOfUsagePoints(String message);

    /**
     * Despite its name, dayFactor carries the unscaled point total; position holds the scaled,
     * rounded value.
     */
    void onSuccessOfPositionOfFlame(int position, double dayFactor);

    void onFailureOfPositionOfFlame(String message);

    void onSuccessOfAchievementList(List<AchievementModel> modelList);

    void onFailureOfAchievementList(String message);

    void onSuccessOfGetStreakPoints(int points);

    void onFailureOfGetStreakPoints(String message);

    void onSuccessOfGetAheadPercentage(int points);

    void onFailureOfGetAheadPercentage(String message);

}
