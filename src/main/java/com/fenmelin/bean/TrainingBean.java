/*
 * Holds two string keys, three ints, two doubles and a long timestamp, and passes them between
 * Android components as a Parcelable. writeToParcel writes key, dateKey, totalExTime, smileyRate,
 * intensity, lifestyle, training and timestamp in that order. The Parcel constructor, reached
 * through CREATOR, reads the same sequence, so a new field must go at the same position in both.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingBean implements Parcelable {
    private String key;
    private String dateKey;
    /**
     * The three int fields and the two doubles start at 0. Nothing limits their range, so whatever
     * scale callers use is stored unchanged.
     */
    private int totalExTime;
    private int smileyRate;
    private int intensity;
    private double lifestyle;
    private double training;
    private long timestamp;
    public TrainingBean(){

    }

    /**
     * The two strings come first. readString returns null for a null written by writeString, so a
     * null key or dateKey still leaves the later fields aligned.
     */
    protected TrainingBean(Parcel in) {
        key = in.readString();
        dateKey = in.readString();
        totalExTime = in.readInt();
        smileyRate = in.readInt();
        intensity = in.readInt();
        lifestyle = in.readDouble();
        training = in.readDouble();
        timestamp = in.readLong();
    }

    public static final Creator<TrainingBean> CREATOR = new Creator<TrainingBean>() {
        @Override
        public TrainingBean createFromParcel(Parcel in) {
            return new TrainingBean(in);
        }

        @Override
        public TrainingBean[] newArray(int size) {
            return new TrainingBean[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTotalExTime() {
        return totalExTime;
    }

    public void setTotalExTime(int totalExTime) {
        this.totalExTime = totalExTime;
    }

    public int getSmileyRate() {
        return smileyRate;
    }

    public void setSmileyRate(int smileyRate) {
        this.smileyRate = smileyRate;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public double getLifestyle() {
        return lifestyle;
    }

    public void setLifestyle(double lifestyle) {
        this.lifestyle = lifestyle;
    }

    public double getTraining() {
        return training;
    }

    public void setTraining(double training) {
        this.training = training;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(dateKey);
        dest.writeInt(totalExTime);
        dest.writeInt(smileyRate);
        dest.writeInt(intensity);
        dest.writeDouble(lifestyle);
        dest.writeDouble(training);
        dest.writeLong(timestamp);
    }
}
