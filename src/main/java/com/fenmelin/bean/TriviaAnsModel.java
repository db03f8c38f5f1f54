/*
 * Holds one answer choice: three strings plus ints for a selection state, a position, a text
 * colour and a background resource. It passes between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel both use the order correctAns, answer, option, isSelected,
 * position, textColor, bgResource. That order differs from the public constructor's parameter
 * order.
 */
package com.fenmelin.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class TriviaAnsModel implements Parcelable {
    private String answer = "";
    private String option = "";
    private int isSelected = 0;
    private int position = 0;
    /**
     * Both constructors assign textColor, so this Color.BLACK, like the other initial values
     * except position's 0, is always replaced.
     */
    private int textColor = Color.BLACK;
    private int bgResource = 0;
    private String correctAns = "";

    protected TriviaAnsModel(Parcel in) {
        // readString can return null, so a string set to null before writing comes back null
        // despite the empty-string defaults.
        correctAns = in.readString();
        answer = in.readString();
        option = in.readString();
        isSelected = in.readInt();
        position = in.readInt();
        textColor = in.readInt();
        bgResource = in.readInt();
    }

    public static final Creator<TriviaAnsModel> CREATOR = new Creator<TriviaAnsModel>() {
        @Override
        public TriviaAnsModel createFromParcel(Parcel in) {
            return new TriviaAnsModel(in);
        }

        @Override
        public TriviaAnsModel[] newArray(int size) {
            return new TriviaAnsModel[size];
        }
    };

    /**
     * Takes its arguments as correctAns, answer, option, bgResource, isSelected, textColor. The
     * three trailing ints are easy to swap because the compiler cannot tell them apart. position
     * is not a parameter and stays 0 until setPosition is called.
     */
    public TriviaAnsModel(String correctAns, String answer, String option, int bgResource, int isSelected, int textColor) {
        this.correctAns = correctAns;
        this.answer = answer;
        this.option = option;
        this.bgResource = bgResource;
        this.isSelected = isSelected;
        this.textColor = textColor;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgResource() {
        return bgResource;
    }

    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }

    public String getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(String correctAns) {
        this.correctAns = correctAns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(correctAns);
        dest.writeString(answer);
        dest.writeString(option);
        dest.writeInt(isSelected);
        dest.writeInt(position);
        dest.writeInt(textColor);
        dest.writeInt(bgResource);
    }
}
