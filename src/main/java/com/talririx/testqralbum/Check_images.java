package com.talririx.testqralbum;

/**
 * One image of a folder's grid: its MediaStore id and its orientation in degrees.
 */
public class Check_images {

    private String imageId;
    private int imgrotate;

    public Check_images(String imageId, boolean ischecked, int imgrotate) {
        this.imageId = imageId;
        this.imgrotate = imgrotate;
    }

    public String getImageId() {
        return imageId;
    }

    public int getImgrotate() {
        return imgrotate;
    }
}
