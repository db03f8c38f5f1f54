/*
 * Stores a height as five int parts, feet, inch, cm, pointofcm and pointofinch, and passes them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * five ints in the same fixed order. Nothing here converts between the feet/inch parts and the cm
 * parts, so a caller that needs both must set both.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OriginalHeightBean implements Parcelable {
    /**
     * Every part defaults to 0, so an instance made with the no-argument constructor reads back as
     * all zeros until setters run.
     */
    private int feet = 0;
    private int inch = 0;
    private int cm = 0;
    private int pointofcm = 0;
    private int pointofinch = 0;

    public OriginalHeightBean() {
    }

    /**
     * The order feet, inch, cm, pointofcm, pointofinch must match writeToParcel. Because all five
     * are ints, a mismatch raises no error; it only swaps values, for example cm arriving in inch.
     */
    protected OriginalHeightBean(Parcel in) {
        feet = in.readInt();
        inch = in.readInt();
        cm = in.readInt();
        pointofcm = in.readInt();
        pointofinch = in.readInt();
    }

    public static final Creator<OriginalHeightBean> CREATOR = new Creator<OriginalHeightBean>() {
        @Override
        public OriginalHeightBean createFromParcel(Parcel in) {
            return new OriginalHeightBean(in);
        }

        @Override
        public OriginalHeightBean[] newArray(int size) {
            return new OriginalHeightBean[size];
        }
    };

    public int getInch() {
        return inch;
    }

    public void setInch(int inch) {
        this.inch = inch;
    }

    public int getCm() {
        return cm;
    }

    public void setCm(int cm) {
        this.cm = cm;
    }

    public int getFeet() {
        return feet;
    }

    public void setFeet(int feet) {
        this.feet = feet;
    }

    public int getPointofcm() {
        return pointofcm;
    }

    public void setPointofcm(int pointofcm) {
        this.pointofcm = pointofcm;
    }

    public int getPointofinch() {
        return pointofinch;
    }

    public void setPointofinch(int pointofinch) {
        this.pointofinch = pointofinch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feet);
        dest.writeInt(inch);
        dest.writeInt(cm);
        dest.writeInt(pointofcm);
        dest.writeInt(pointofinch);
    }
}
