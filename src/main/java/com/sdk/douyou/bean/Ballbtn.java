package com.sdk.douyou.bean;

/**
 * One list row: its text and the id of its image.
 */
public class Ballbtn {
    private String name;
    private int imageId;

    public Ballbtn(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
