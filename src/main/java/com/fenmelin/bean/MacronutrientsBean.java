/*
 * A mutable holder of one image's URL and pixel size; the ratio, e.g. 1080 by 540, lets a view of
 * known width take half that width as its height.
 */
package com.fenmelin.bean;

/**
 * A macronutrient screen's banner: the image URL and its size in pixels, from which the banner's
 * height on screen is scaled.
 */
public class MacronutrientsBean {
    private String image;
    private int width;
    private int height;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
