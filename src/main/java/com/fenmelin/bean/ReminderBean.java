/*
 * Holds a long time value, three strings and two ints, and moves between Android components as a
 * Parcelable. The Parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them: currenttime, reminderdate, reminderkey, remindertext, repeatsindex, weeknumber. Any
 * new field must be added at the same position in both methods.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReminderBean implements Parcelable {
    private long currenttime;
    /**
     * The strings start as null. writeString and readString carry null through a round trip, so an
     * unset string arrives as null rather than as an empty string.
     */
    private String reminderdate;
    private String reminderkey;
    private String remindertext;
    private int repeatsindex;
    private int weeknumber;

    /**
     * Builds an instance through setters; the ints default to 0 and the strings to null.
     */
    public ReminderBean(){

    }
    /**
     * The three strings are read by position only. Swapping two of them in either method raises no
     * error but puts text in the wrong field, for example the key arriving as remindertext.
     */
    protected ReminderBean(Parcel in) {
        currenttime = in.readLong();
        reminderdate = in.readString();
        reminderkey = in.readString();
        remindertext = in.readString();
        repeatsindex = in.readInt();
        weeknumber = in.readInt();
    }

    public static final Creator<ReminderBean> CREATOR = new Creator<ReminderBean>() {
        @Override
        public ReminderBean createFromParcel(Parcel in) {
            return new ReminderBean(in);
        }

        @Override
        public ReminderBean[] newArray(int size) {
            return new ReminderBean[size];
        }
    };

    public long getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(long currenttime) {
        this.currenttime = currenttime;
    }

    public String getReminderdate() {
        return reminderdate;
    }

    public void setReminderdate(String reminderdate) {
        this.reminderdate = reminderdate;
    }

    public String getReminderkey() {
        return reminderkey;
    }

    public void setReminderkey(String reminderkey) {
        this.reminderkey = reminderkey;
    }

    public String getRemindertext() {
        return remindertext;
    }

    public void setRemindertext(String remindertext) {
        this.remindertext = remindertext;
    }

    public int getRepeatsindex() {
        return repeatsindex;
    }

    public void setRepeatsindex(int repeatsindex) {
        this.repeatsindex = repeatsindex;
    }

    public int getWeeknumber() {
        return weeknumber;
    }

    public void setWeeknumber(int weeknumber) {
        this.weeknumber = weeknumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(currenttime);
        dest.writeString(reminderdate);
        dest.writeString(reminderkey);
        dest.writeString(remindertext);
        dest.writeInt(repeatsindex);
        dest.writeInt(weeknumber);
    }
}
