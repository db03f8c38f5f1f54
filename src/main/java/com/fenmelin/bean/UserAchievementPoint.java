/*
 * Holds one user's point totals as a key plus four doubles, and lets Android pass them between
 * components as a Parcel. writeToParcel writes the key and then total, usage, trivia and
 * achievement points, and the Parcel constructor reads them back in that same order. CREATOR is
 * the entry point the framework uses to rebuild instances. No method derives one value from
 * another, so the total is never recomputed from the other three.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAchievementPoint implements Parcelable {
    /**
     * Starts as an empty string and the points start at zero, so a bean built with the no-arg
     * constructor parcels a non-null key.
     */
    private String userKey="";
    private double totalPoints=0d;
    private double usagePoints=0d;
    private double triviaPoints=0d;
    private double achievementPoints=0d;

    public UserAchievementPoint() {
        
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads shifts every later
     * double into the wrong field.
     */
    protected UserAchievementPoint(Parcel in) {
        userKey = in.readString();
        totalPoints = in.readDouble();
        usagePoints = in.readDouble();
        triviaPoints = in.readDouble();
        achievementPoints = in.readDouble();
    }

    /**
     * Parcel calls createFromParcel to rebuild one bean and newArray to allocate typed arrays, for
     * example for a Parcelable array extra.
     */
    public static final Creator<UserAchievementPoint> CREATOR = new Creator<UserAchievementPoint>() {
        @Override
        public UserAchievementPoint createFromParcel(Parcel in) {
            return new UserAchievementPoint(in);
        }

        @Override
        public UserAchievementPoint[] newArray(int size) {
            return new UserAchievementPoint[size];
        }
    };

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public double getUsagePoints() {
        return usagePoints;
    }

    public void setUsagePoints(double usagePoints) {
        this.usagePoints = usagePoints;
    }

    public double getTriviaPoints() {
        return triviaPoints;
    }

    public void setTriviaPoints(double triviaPoints) {
        this.triviaPoints = triviaPoints;
    }

    public double getAchievementPoints() {
        return achievementPoints;
    }

    public void setAchievementPoints(double achievementPoints) {
        this.achievementPoints = achievementPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, and add any new field at the same
        // position in both.
        dest.writeString(userKey);
        dest.writeDouble(totalPoints);
        dest.writeDouble(usagePoints);
        dest.writeDouble(triviaPoints);
        dest.writeDouble(achievementPoints);
    }
}
