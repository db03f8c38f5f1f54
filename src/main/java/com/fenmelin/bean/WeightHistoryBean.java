/*
 * Plain holder for one weight entry: a long timestamp, int fields named for kilograms, pounds and
 * their "pointof" parts, a double weight and a unit flag. It has no Parcelable support and no
 * logic.
 */
package com.fenmelin.bean;

public class WeightHistoryBean {
    private long currenttime;
    /**
     * Kept separately from weight; no setter converts or updates another field, so callers must
     * keep them consistent themselves.
     */
    private int kg, pointofkg, pointofpound;
    private int pound;
    private double weight;
    private boolean weight_in_kg;

    public WeightHistoryBean() {
    }

    public long getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(long currenttime) {
        this.currenttime = currenttime;
    }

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

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public boolean isWeight_in_kg() {
        return weight_in_kg;
    }

    public void setWeight_in_kg(boolean weight_in_kg) {
        this.weight_in_kg = weight_in_kg;
    }

}
