/*
 * Stores a weight as four int parts, kg, pointofkg, pound and pointofpound, plus a changed flag.
 * It moves between Android components as a Parcelable. The Parcel constructor, reached through
 * CREATOR, reads the values in the order writeToParcel writes them. No unit conversion happens
 * here, so kg and pound are independent fields that callers keep consistent.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OriginalWeightBean implements Parcelable {
    private int kg;
    private int pointofkg;
    private int pointofpound;
    private int pound;
    /**
     * Defaults to false and changes only through setWeightChanged. Nothing here sets it when kg or
     * pound are changed.
     */
    private boolean isWeightChanged;

    public OriginalWeightBean() {
    }

    protected OriginalWeightBean(Parcel in) {
        kg = in.readInt();
        pointofkg = in.readInt();
        pointofpound = in.readInt();
        pound = in.readInt();
        // The flag travels as an int: writeToParcel sends 1 or 0, and any nonzero int reads back
        // as true.
        isWeightChanged = in.readInt() != 0;
    }

    public static final Creator<OriginalWeightBean> CREATOR = new Creator<OriginalWeightBean>() {
        @Override
        public OriginalWeightBean createFromParcel(Parcel in) {
            return new OriginalWeightBean(in);
        }

        @Override
        public OriginalWeightBean[] newArray(int size) {
            return new OriginalWeightBean[size];
        }
    };

    public int getKg() {
        return kg;
    }

    public void setKg(int kg) {
        this.kg = kg;
    }

    public int getPointofkg() {
        return pointofkg;
    }

    public void setPointofkg(int pointofkg) {
        this.pointofkg = pointofkg;
    }

    public int getPointofpound() {
        return pointofpound;
    }

    public void setPointofpound(int pointofpound) {
        this.pointofpound = pointofpound;
    }

    public int getPound() {
        return pound;
    }

    public void setPound(int pound) {
        this.pound = pound;
    }

    public boolean isWeightChanged() {
        return isWeightChanged;
    }

    public void setWeightChanged(boolean weightChanged) {
        isWeightChanged = weightChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kg);
        dest.writeInt(pointofkg);
        dest.writeInt(pointofpound);
        dest.writeInt(pound);
        dest.writeInt(isWeightChanged ? 1 : 0);
    }
}
