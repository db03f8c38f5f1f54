/*
 * Holds an achievement's text, image name and position as read from the database, plus two values
 * set only for display. The empty constructor and paired getters and setters let the database
 * client build and fill it field by field.
 */
package com.fenmelin.bean;

/**
 * An entry of achievementsResource. All its stored fields are strings, the position too; the
 * image resource and the achieved flag are set on screen and kept out of the database.
 */
public class AchievementModel {
    private String title;
    private String desc;
    private String info;
    private String imgName;
    private String position;
    /**
     * A drawable resource id, 0 until a screen sets it.
     */
    private transient int imgResource;
    /** 1 when the user has earned it, 0 when not. */
    private transient int isAchieved;

    /**
     * Needed by the database client, which builds the bean before setting its fields.
     */
    public AchievementModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public int getIsAchieved() {
        return isAchieved;
    }

    public void setIsAchieved(int isAchieved) {
        this.isAchieved = isAchieved;
    }
}
