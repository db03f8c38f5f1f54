/*
 * Carries nine numeric values, eight doubles and one long time value, and can be passed between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed sequence. The
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. Parcel
 * stores no field names, so the two lists must stay in step. It has the same first nine fields as
 * DairyBean but lacks that class's keys, ints and proteingkg, so it cannot carry them.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DairyDetailHistoryBean implements Parcelable {
    private double carbsgrams;
    private double carbsservings;
    private long currenttime;
    private double fatgrams;
    private double fatservings;
    private double proteingrams;
    private double proteinservings;
    private double vegservings;
    private double carbsgkg;

    /**
     * Builds an instance field by field through the setters; everything starts at 0.
     */
    public DairyDetailHistoryBean(){

    }
    /**
     * Reads two doubles, then a long, then six doubles. Swapping the long with a neighbouring
     * double would not shift later fields, since both take eight bytes. It would, however,
     * silently reinterpret the bits of both values.
     */
    protected DairyDetailHistoryBean(Parcel in) {
        carbsgrams = in.readDouble();
        carbsservings = in.readDouble();
        currenttime = in.readLong();
        fatgrams = in.readDouble();
        fatservings = in.readDouble();
        proteingrams = in.readDouble();
        proteinservings = in.readDouble();
        vegservings = in.readDouble();
        carbsgkg = in.readDouble();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel,
     * so its name and modifiers must stay exactly as they are.
     */
    public static final Creator<DairyDetailHistoryBean> CREATOR = new Creator<DairyDetailHistoryBean>() {
        @Override
        public DairyDetailHistoryBean createFromParcel(Parcel in) {
            return new DairyDetailHistoryBean(in);
        }

        @Override
        public DairyDetailHistoryBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new DairyDetailHistoryBean[size];
        }
    };

    public double getCarbsgrams() {
        return carbsgrams;
    }

    public void setCarbsgrams(double carbsgrams) {
        this.carbsgrams = carbsgrams;
    }

    public double getCarbsservings() {
        return carbsservings;
    }

    public void setCarbsservings(double carbsservings) {
        this.carbsservings = carbsservings;
    }

    public long getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(long currenttime) {
        this.currenttime = currenttime;
    }

    public double getFatgrams() {
        return fatgrams;
    }

    public void setFatgrams(double fatgrams) {
        this.fatgrams = fatgrams;
    }

    public double getFatservings() {
        return fatservings;
    }

    public void setFatservings(double fatservings) {
        this.fatservings = fatservings;
    }

    public double getProteingrams() {
        return proteingrams;
    }

    public void setProteingrams(double proteingrams) {
        this.proteingrams = proteingrams;
    }

    public double getProteinservings() {
        return proteinservings;
    }

    public void setProteinservings(double proteinservings) {
        this.proteinservings = proteinservings;
    }

    public double getVegservings() {
        return vegservings;
    }

    public void setVegservings(double vegservings) {
        this.vegservings = vegservings;
    }

    public double getCarbsgkg() {
        return carbsgkg;
    }

    public void setCarbsgkg(double carbsgkg) {
        this.carbsgkg = carbsgkg;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors, which matches the fields, since
        // only doubles and a long are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(carbsgrams);
        dest.writeDouble(carbsservings);
        dest.writeLong(currenttime);
        dest.writeDouble(fatgrams);
        dest.writeDouble(fatservings);
        dest.writeDouble(proteingrams);
        dest.writeDouble(proteinservings);
        dest.writeDouble(vegservings);
        dest.writeDouble(carbsgkg);
    }
}
