/*
 * Holds one record of fourteen values: nine doubles, a long time value, two ints and two strings.
 * They are exposed only through plain getters and setters, with no validation and no derived
 * values. Unlike most beans in this package it does not implement Parcelable, so it cannot be
 * placed in an Intent or Bundle as it stands.
 */
package com.fenmelin.bean;

public class DairyBean {
    /**
     * Until a setter runs, every number starts at 0 and both strings start at null. Nothing checks
     * ranges, so negative or NaN values are stored exactly as given.
     */
    private double carbsgrams;
    private double carbsservings;
    /**
     * A long, so a millisecond count such as System.currentTimeMillis() fits. An int would
     * overflow after 2^31 ms, about 24.8 days.
     */
    private long currenttime;
    private double fatgrams;
    private double fatservings;
    private double proteingrams;
    private double proteinservings;
    private double vegservings;
    private double carbsgkg;
    private double proteingkg;
    private int trainingTime;
    private int intensity;
    private String key;

    /**
     * The field name starts with a capital letter, but its accessors are getDatekey and
     * setDatekey. Tools that map by field name and tools that map by accessor name therefore see
     * different spellings.
     */
    private String Datekey;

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

    public double getProteingkg() {
        return proteingkg;
    }

    public void setProteingkg(double proteingkg) {
        this.proteingkg = proteingkg;
    }

    public int getTrainingTime() {
        return trainingTime;
    }

    public void setTrainingTime(int trainingTime) {
        this.trainingTime = trainingTime;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDatekey() {
        return Datekey;
    }

    public void setDatekey(String datekey) {
        // No this. is needed because the parameter datekey differs from the field Datekey only in
        // case, and Java names are case-sensitive.
        Datekey = datekey;
    }



}
