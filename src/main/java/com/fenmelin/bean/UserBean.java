/*
 * Holds a user's profile, body measurements, goal settings and training list as mutable fields
 * behind plain getters and setters, and makes the whole record Parcelable. writeToParcel writes
 * fields in a fixed order that differs from the declaration order; the Parcel constructor must
 * read them in that same order. Two nested beans go through writeParcelable and readParcelable,
 * and the training list goes through writeList and readArrayList. ffpassword and isDayCompleted
 * are not part of the parcel, so a rebuilt copy always has 0 and false for them. The getters
 * return stored references, so the caller and this bean share the nested beans and the list.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserBean implements Parcelable {
    private String userKey;
    private String fname,lname;
    private String email;
    private String pwd, profileImg;
    private long bod;
    private int gender;
    private double weight;
    private boolean weightInKg;
    private double height;
    private boolean heightInInch;
    private double bodyFat;
    private int bodyFatType;
    private int injuryType;
    private int hasCrutches;
    private double injuryVal;
    /**
     * Explicitly 0, but never written to or read from the parcel, so a value set here is dropped
     * when the bean crosses a Parcel.
     */
    private int ffpassword = 0;
    private double training;
    private double lifestyle;
    private String sports;
    /**
     * Stored as ints, not booleans, and parceled with writeInt, unlike weightInKg and
     * heightInInch, which go through single bytes.
     */
    private int isSavePwd,isEnableFingerPrint;
    private int weightChangeType;
    private double weightChangeGoal;
    private double targetWeight;
    /**
     * Written with writeParcelable and read with each class's own class loader, so these types
     * must also implement Parcelable.
     */
    private OriginalHeightBean originalHeightBean;
    private OriginalWeightBean originalWeightBean;
    private ArrayList<TrainingBean> trainingBeanArrayList;
    /**
     * The initializers only matter for the no-arg constructor: the Parcel constructor overwrites
     * nutritionneedisdaily from the stream, while isDayCompleted keeps false because it is never
     * parceled.
     */
    private boolean nutritionneedisdaily = true, isDayCompleted = false;
    private double proteingkg, carbsgkg;
    private long weightChangeGoalUpdated;

    /**
     * Leaves strings, nested beans and the list null, numbers at zero and booleans false, except
     * nutritionneedisdaily, which is true.
     */
    public UserBean() {
    }

    /**
     * Follows the write order, not the declaration order; for example isSavePwd and
     * isEnableFingerPrint are read right after pwd, and profileImg after them, because
     * writeToParcel writes them there.
     */
    protected UserBean(Parcel in) {
        userKey = in.readString();
        fname = in.readString();
        lname = in.readString();
        email = in.readString();
        pwd = in.readString();
        isSavePwd = in.readInt();
        isEnableFingerPrint = in.readInt();
        profileImg = in.readString();
        bod = in.readLong();
        gender = in.readInt();
        weight = in.readDouble();
        // Any non-zero byte becomes true; writeToParcel only writes 1 or 0, so true becomes 1 and
        // reads back as true.
        weightInKg = in.readByte() != 0;
        height = in.readDouble();
        heightInInch = in.readByte() != 0;
        bodyFat = in.readDouble();
        bodyFatType = in.readInt();
        injuryType = in.readInt();
        hasCrutches = in.readInt();
        injuryVal = in.readDouble();
        training = in.readDouble();
        lifestyle = in.readDouble();
        sports = in.readString();
        weightChangeType = in.readInt();
        weightChangeGoal = in.readDouble();
        targetWeight = in.readDouble();
        // The class loader lets Parcel find the concrete class named in the stream when it builds
        // the nested bean.
        originalHeightBean = in.readParcelable(OriginalHeightBean.class.getClassLoader());
        originalWeightBean = in.readParcelable(OriginalWeightBean.class.getClassLoader());
        nutritionneedisdaily = in.readByte() != 0;
        proteingkg = in.readDouble();
        carbsgkg = in.readDouble();
        // readArrayList returns a raw list; the elements are whatever writeList stored, loaded
        // with TrainingBean's class loader.
        trainingBeanArrayList = in.readArrayList(TrainingBean.class.getClassLoader());
        weightChangeGoalUpdated = in.readLong();
    }

    /**
     * Used by the framework to rebuild a UserBean from a Parcel, for example when it travels in an
     * Intent extra or a Bundle.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Returns only the in-memory value; it does not survive parceling.
     */
    public int getFfpassword() {
        return ffpassword;
    }

    public void setFfpassword(int ffpassword) {
        this.ffpassword = ffpassword;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getBod() {
        return bod;
    }

    public void setBod(long bod) {
        this.bod = bod;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public int getInjuryType() {
        return injuryType;
    }

    public void setInjuryType(int injuryType) {
        this.injuryType = injuryType;
    }

    public int getHasCrutches() {
        return hasCrutches;
    }

    public void setHasCrutches(int hasCrutches) {
        this.hasCrutches = hasCrutches;
    }

    public double getInjuryVal() {
        return injuryVal;
    }

    public void setInjuryVal(double injuryVal) {
        this.injuryVal = injuryVal;
    }

    public double getTraining() {
        return training;
    }

    public void setTraining(double training) {
        this.training = training;
    }

    public double getLifestyle() {
        return lifestyle;
    }

    public void setLifestyle(double lifestyle) {
        this.lifestyle = lifestyle;
    }

    public String getSports() {
        return sports;
    }

    public void setSports(String sports) {
        this.sports = sports;
    }

    public int getIsSavePwd() {
        return isSavePwd;
    }

    public void setIsSavePwd(int isSavePwd) {
        this.isSavePwd = isSavePwd;
    }

    public int getIsEnableFingerPrint() {
        return isEnableFingerPrint;
    }

    public void setIsEnableFingerPrint(int isEnableFingerPrint) {
        this.isEnableFingerPrint = isEnableFingerPrint;
    }

    public int getBodyFatType() {
        return bodyFatType;
    }

    public void setBodyFatType(int bodyFatType) {
        this.bodyFatType = bodyFatType;
    }

    public boolean isWeightInKg() {
        return weightInKg;
    }

    public void setWeightInKg(boolean weightInKg) {
        this.weightInKg = weightInKg;
    }

    public boolean isHeightInInch() {
        return heightInInch;
    }

    public void setHeightInInch(boolean heightInInch) {
        this.heightInInch = heightInInch;
    }

    public int getWeightChangeType() {
        return weightChangeType;
    }

    public void setWeightChangeType(int weightChangeType) {
        this.weightChangeType = weightChangeType;
    }

    public double getWeightChangeGoal() {
        return weightChangeGoal;
    }

    public void setWeightChangeGoal(double weightChangeGoal) {
        this.weightChangeGoal = weightChangeGoal;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(double targetWeight) {
        this.targetWeight = targetWeight;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * bean.
     */
    public ArrayList<TrainingBean> getTrainingBeanArrayList() {
        return trainingBeanArrayList;
    }

    public void setTrainingBeanArrayList(ArrayList<TrainingBean> trainingBeanArrayList) {
        this.trainingBeanArrayList = trainingBeanArrayList;
    }

    public OriginalHeightBean getOriginalHeightBean() {
        return originalHeightBean;
    }

    public void setOriginalHeightBean(OriginalHeightBean originalHeightBean) {
        this.originalHeightBean = originalHeightBean;
    }

    public OriginalWeightBean getOriginalWeightBean() {
        return originalWeightBean;
    }

    public void setOriginalWeightBean(OriginalWeightBean originalWeightBean) {
        this.originalWeightBean = originalWeightBean;
    }

    /**
     * Zero means no flag such as CONTENTS_FILE_DESCRIPTOR is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 31 values, and the Parcel constructor reads them back by position alone; a field
     * inserted here must be read at the same point there, or every later read gets the wrong type
     * or value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userKey);
        dest.writeString(fname);
        dest.writeString(lname);
        dest.writeString(email);
        dest.writeString(pwd);
        dest.writeInt(isSavePwd);
        dest.writeInt(isEnableFingerPrint);
        dest.writeString(profileImg);
        dest.writeLong(bod);
        dest.writeInt(gender);
        dest.writeDouble(weight);
        // Booleans are packed into one byte each, 1 for true and 0 for false, which the
        // constructor turns back with != 0.
        dest.writeByte((byte) (weightInKg ? 1 : 0));
        dest.writeDouble(height);
        dest.writeByte((byte) (heightInInch ? 1 : 0));
        dest.writeDouble(bodyFat);
        dest.writeInt(bodyFatType);
        dest.writeInt(injuryType);
        dest.writeInt(hasCrutches);
        dest.writeDouble(injuryVal);
        dest.writeDouble(training);
        dest.writeDouble(lifestyle);
        dest.writeString(sports);
        dest.writeInt(weightChangeType);
        dest.writeDouble(weightChangeGoal);
        dest.writeDouble(targetWeight);
        // The flags received here are passed on so that the nested beans write themselves under
        // the same write flags.
        dest.writeParcelable(originalHeightBean, flags);
        dest.writeParcelable(originalWeightBean, flags);
        dest.writeByte((byte) (nutritionneedisdaily ? 1 : 0));
        dest.writeDouble(proteingkg);
        dest.writeDouble(carbsgkg);
        // Written as a generic list; the constructor reads it back with readArrayList.
        dest.writeList(trainingBeanArrayList);
        // Last value in the stream; appending new fields after it on both sides keeps every
        // earlier position unchanged.
        dest.writeLong(weightChangeGoalUpdated);
    }

    /**
     * Not parceled, so this is false on any copy rebuilt through CREATOR.
     */
    public boolean isDayCompleted() {
        return isDayCompleted;
    }

    public void setDayCompleted(boolean dayCompleted) {
        isDayCompleted = dayCompleted;
    }

    /**
     * True by default on a new bean, but carried through parceling as a byte.
     */
    public boolean isNutritionneedisdaily() {
        return nutritionneedisdaily;
    }

    public void setNutritionneedisdaily(boolean nutritionneedisdaily) {
        this.nutritionneedisdaily = nutritionneedisdaily;
    }

    public double getProteingkg() {
        return proteingkg;
    }

    public void setProteingkg(double proteingkg) {
        this.proteingkg = proteingkg;
    }

    public double getCarbsgkg() {
        return carbsgkg;
    }

    public void setCarbsgkg(double carbsgkg) {
        this.carbsgkg = carbsgkg;
    }

    public long getWeightChangeGoalUpdated() {
        return weightChangeGoalUpdated;
    }

    public void setWeightChangeGoalUpdated(long weightChangeGoalUpdated) {
        this.weightChangeGoalUpdated = weightChangeGoalUpdated;
    }
}
