/*
 * Loads one small bitmap off the main thread and then places it in the given ImageView. If no
 * bitmap is produced, a fallback icon is shown instead. params[0] is a content URI string on Q and
 * later, or a file path on earlier versions. On earlier versions params[1] carries the rotation in
 * degrees.
 */
package com.talririx.testqralbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.widget.ImageView;

import com.talririx.hybridinter.TaskCallback;

import java.io.IOException;

import kr.co.dorbebex.heydomeshop.R;

public class MyimgviewAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView mImageView;
    private Context mContext;
    private TaskCallback mCallback;
    String str="";

    public MyimgviewAsyncTask(Context mContext, ImageView myimageView) {
        this.mContext = mContext;
        this.mImageView = myimageView;
    }
    /**
     * This method and the next only write a debug log line.
     */
    public void mstopAsyncTask(){
        Log.d("dddd", "===============call======00000=========mstopAsyncTask======");
    }
    public void mstopCancelAsyncTask(){
        Log.d("dddd", "===============OnCancelListener===================mstopCancelAsyncTask==");
    }

    /**
     * Rotates clockwise by the given degrees into a new filtered bitmap. For example, 90 applied
     * to a 120x80 source gives 80x120.
     */
    public Bitmap rotateImage(Bitmap source, int orientation) { //사진 회전
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        Log.d("dddd", "=========doInBackground====================get=========");
        Log.d("dddd", "===========0000000============="+params[0]);
        Bitmap bitmap = null;
        int imgrotate = 0;
        // On Q and later params[1] is not read, and an IOException leaves the bitmap null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Size mimgsize = new Size(120, 120);
                bitmap = mContext.getContentResolver().loadThumbnail(Uri.parse(params[0]), mimgsize, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // A null or empty path skips decoding, so the fallback icon is shown.
            if( ! TextUtils.isEmpty(params[0])) {
                bitmap = MyBitmapHelper.decodeBitmapFromFile(params[0],120,120);
                // params[1] must be an integer string, because parseInt throws
                // NumberFormatException otherwise.
                imgrotate = Integer.parseInt(params[1]);
                bitmap = rotateImage(bitmap, imgrotate);
            }
        }
        Log.d("dddd", "============77777777===========doInBackground=====");
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Log.d("dddd", "=====pppppp=================================");
        // onPostExecute runs on the UI thread, so the view can be updated here.
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }else{
            mImageView.setImageResource(R.drawable.icon_on_01);
        }
    }
}
