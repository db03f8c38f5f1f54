/*
 * Requests a screen can make for achievement data. Nothing is returned; each result arrives later
 * through the matching AchievementView callback.
 */
package com.fenmelin.achievement;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.fenmelin.bean.UserBean;

/**
 * @Desc interface is use to request the achievements data
 *
 */

public interface AchievementPresenter {

    /**
     * dataSnapshot may be null, and then the user node is read fresh before counting.
     */
    void getUsagePoints(Context context, DataSnapshot dataSnapshot, DatabaseReference reference, UserBean userBean);

    void getPositionOfFlam(Context context, double totalUsagePoints, DatabaseReference reference, UserBean userBean);

    void getAchievementList(Context context, UserBean userBean);

    void getStreakPoints(Context context, UserBean userBean);

    void getAheadPercentage(Context context, UserBean userBean);
}
