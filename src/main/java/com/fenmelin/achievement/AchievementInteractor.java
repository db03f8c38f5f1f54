/*
 * Declares the five data requests behind the achievements screen. Each takes a Context and reports
 * through the AchievementListener passed last rather than by returning a value.
 */
package com.fenmelin.achievement;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.fenmelin.bean.UserBean;

public interface AchievementInteractor {
    void getAchievementList(Context context, UserBean userBean, AchievementListener listener);

    /**
     * usagePointsFlam is the value the activity receives from a successful usage-points request
     * and passes back here.
     */
    void getPositionOfFlam(Context context, double usagePointsFlam, DatabaseReference mDatabase, UserBean userBean, AchievementListener listener);

    void getStreakPoints(Context context, UserBean userBean, AchievementListener listener);

    void getUsagePoints(Context context, DataSnapshot userDataSnapShot, DatabaseReference mDatabase, UserBean userBean, AchievementListener listener);

    void getAheadPercentage(Context context, UserBean userBean, AchievementListener listener);
}
