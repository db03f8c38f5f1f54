/*
 * An immutable page description: the constructor takes all three values and only getters follow,
 * so a page cannot change once built.
 */
package com.fenmelin.bean;

/**
 * One page of a tutorial pager: a title, a drawable resource and a footer text.
 */
public class InAppModel {
    private String title;
    private int image;
    private String footer;

    public InAppModel(String title, int image, String footer) {
        this.title = title;
        this.image = image;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public String getFooter() {
        return footer;
    }
}
