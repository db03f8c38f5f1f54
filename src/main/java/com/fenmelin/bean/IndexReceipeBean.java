/*
 * Carries one index recipe between screens. writeToParcel flattens the three strings in a fixed
 * order, and the Parcel constructor reads them back in that order. CREATOR is the entry point
 * Android uses to rebuild it.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recipe of the recipe index: its id, name and type ("meal" or "snacks"). Parcelable, as it is
 * passed to the suggestions screen as the "indexReceipeBean" extra.
 */
public class IndexReceipeBean implements Parcelable {
    private String id;
    private String recipename;
    private String type;

    /**
     * Lets callers build an empty bean and fill it through the setters.
     */
    public IndexReceipeBean() {
    }

    /**
     * The read order must stay in step with writeToParcel.
     */
    protected IndexReceipeBean(Parcel in) {
        id = in.readString();
        recipename = in.readString();
        type = in.readString();
    }

    /**
     * Android unparcels the class only through a public static field named CREATOR.
     */
    public static final Creator<IndexReceipeBean> CREATOR = new Creator<IndexReceipeBean>() {
        @Override
        public IndexReceipeBean createFromParcel(Parcel in) {
            return new IndexReceipeBean(in);
        }

        @Override
        public IndexReceipeBean[] newArray(int size) {
            // Only allocates the array; its elements stay null.
            return new IndexReceipeBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipename() {
        return recipename;
    }

    public void setRecipename(String recipename) {
        this.recipename = recipename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed and are read back as null.
        dest.writeString(id);
        dest.writeString(recipename);
        dest.writeString(type);
    }
}
