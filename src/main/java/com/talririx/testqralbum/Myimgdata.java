/*
 * Holds one slot of the shared selection list. It stores the original file path, the display URI
 * or path, a flag, an order number and a rotation in degrees. MyPhotosActivity treats a null
 * imgfname as an empty slot.
 */
package com.talririx.testqralbum;

class Myimgdata {

    private String orgfname;
    private String imgfname;
    private boolean isdelonoff = false;
    private int imgorder;
    private int imgrotate;

    public Myimgdata(String orgfname, String imgfname, boolean isdelonoff, int imgorder, int imgrotate) {
        this.orgfname = orgfname;
        this.imgfname = imgfname;
        this.isdelonoff = isdelonoff;
        this.imgorder = imgorder;
        this.imgrotate = imgrotate;
    }

    /**
     * This constructor leaves orgfname null.
     */
    public Myimgdata(String imgfname,boolean isdelonoff, int imgorder, int imgrotate) {
        this.imgfname = imgfname;
        this.isdelonoff = isdelonoff;
        this.imgorder = imgorder;
        this.imgrotate = imgrotate;
    }

    public void setImgrotate(int imgrotate)
    {this.imgrotate = imgrotate;}
    public int getImgrotate()
    {return imgrotate;}

    public String getOrgfname()
    {return orgfname;}
    public void setOrgfname(String orgfname)
    {this.orgfname = orgfname;}
    public String getImgfname()
    {return imgfname;}
    public void setImgfname(String imgfname)
    {this.imgfname = imgfname;}

    /**
     * Flips the flag and returns the new value, so true means it was just switched on.
     */
    public boolean toggleisIsdelonoff() {
        isdelonoff = !isdelonoff;
        return isdelonoff;
    }
    public boolean isIsdelonoff() {
        return isdelonoff;
    }
    public void setIsdelonoff(boolean isdelonoff) {
        this.isdelonoff = isdelonoff;
    }
    public int getImgorder() {
        return imgorder;
    }
    public void setImgorder(int imgorder)
    {this.imgorder = imgorder;}
}
