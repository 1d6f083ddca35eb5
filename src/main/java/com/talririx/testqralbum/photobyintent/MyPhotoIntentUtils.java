package com.talririx.testqralbum.photobyintent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

public class MyPhotoIntentUtils {

    /**
     * The folder that the camera screen saves its photos into: external storage /dorbebex.
     */
    public static File mgetAlbumDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorbebex");
    }

    /**
     * Shows the image at a file path or URL in the view.
     */
    public static void mPhotoView(Context context, ImageView imageView, String imgurl) {
        Glide.with(context).load(imgurl).into(imageView);
    }

    /**
     * Turns or flips the bitmap as the file's EXIF orientation says; otherwise hands it back as it
     * is.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        ExifInterface ei = new ExifInterface(imagePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
