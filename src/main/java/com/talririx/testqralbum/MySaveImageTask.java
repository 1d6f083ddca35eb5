package com.talririx.testqralbum;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.talririx.hybridinter.TaskCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the first byte array as a JPEG under the camtest directory on external storage. It then
 * reports the path to the callback with code 1, or null with code 0 when the write failed.
 */
public class MySaveImageTask extends AsyncTask<byte[], Void, String> {

    Context mContext;
    int worknum;
    TaskCallback mCallback;

    public MySaveImageTask(Context context, TaskCallback callback, int mworknum) {
        mContext = context;
        mCallback = callback;
        worknum = mworknum;
    }

    @Override
    protected String doInBackground(byte[]... data) {
        FileOutputStream outStream = null;
        // The name has the form img_<yyyyMMdd_HHmmss>_<worknum>.jpg. worknum keeps files saved in
        // the same second apart.
        String f_name = String.format("img_%s_%d.jpg",
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date()), worknum);
        Log.d("dddd","== 000000000000000============f name========"+f_name);
        File sdRoot = Environment.getExternalStorageDirectory();
        String dir = "/camtest";
        File mkDir = new File(sdRoot.getAbsolutePath() + dir);
        // The result is ignored, and an existing directory is fine.
        mkDir.mkdirs();

        File outFile = new File(mkDir, f_name);

        try {
            outStream = new FileOutputStream(outFile);
            // Only data[0] is written. Any further arrays are ignored.
            outStream.write(data[0]);
            outStream.flush();
            outStream.close();
            Log.d("dddd", "=======onPictureTaken - wrote bytes: "
                    + data.length + "===to===" + outFile.getAbsolutePath());

            // 저장 후 앨범 갱신되도록 브로드캐스트한다.
            refreshGallery(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                outStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return null;
        }

        // The path is returned only when the write succeeded.
        return outFile.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("dddd", "== response===" + result);
        // The callback is optional.
        if (mCallback != null) {
            mCallback.mycallBack(result == null ? 0 : 1, result);
        }
    }

    // 갤러리 새로고침을 위해 미디어 스캐너로 인텐트를 전송한다.
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(mediaScanIntent);
    }
}
