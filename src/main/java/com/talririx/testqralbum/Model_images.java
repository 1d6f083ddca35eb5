package com.talririx.testqralbum;

/**
 * One image folder: its bucket name, its image count, and the id and orientation of the image that
 * previews it.
 */
public class Model_images {

    private String str_folder;
    private int imgtot;
    private String imageId;
    private int imgrotate;

    public Model_images(String str_folder, String imageId, int imgrotate) {
        this.str_folder = str_folder;
        this.imageId = imageId;
        this.imgrotate = imgrotate;
    }

    public String getStr_folder() {
        return str_folder;
    }

    public int getImgtot() {
        return imgtot;
    }

    public void addImgtot() {
        imgtot++;
    }

    public String getImageId() {
        return imageId;
    }

    public int getImgrotate() {
        return imgrotate;
    }
}
