package com.talririx.testqralbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MyBitmapHelper {

    /**
     * Reads the bounds first, then decodes with the largest power-of-two inSampleSize that keeps
     * both sides at least the requested size: 1000x800 asked as 120x120 decodes at 1/4, 250x200.
     */
    public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
