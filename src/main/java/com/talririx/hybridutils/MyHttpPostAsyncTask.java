/*
 * Sends a multipart POST off the main thread. uri[0] is the target URL and uri[1] is a url-encoded
 * query whose pairs become text fields. Each postvalue entry adds a file part, named by its key
 * and read from the path in its value. The joined response text goes to the callback together with
 * fno, so one callback can tell requests apart.
 */
package com.talririx.hybridutils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talririx.hybridinter.TaskCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHttpPostAsyncTask extends AsyncTask<String, Void, String> {

    private Context mContext;
    private int fno;
    private TaskCallback mCallback;
    private Map<String, String> postvalue;

    public MyHttpPostAsyncTask(Context context, int fno, TaskCallback callBack, Map<String, String> postvalue) {
        mContext = context;
        this.fno = fno;
        this.mCallback = callBack;
        this.postvalue = postvalue;

    }

    @Override
    protected String doInBackground(String... uri) {

        Log.d("dddd", "===http==doInBackground==");
        String requestURL = uri[0];
        Log.d("dddd", "===http==postBody==" + requestURL);
        Log.d("dddd", "===http==postBody==" + uri[1]);
        StringBuilder sb = new StringBuilder();
        try {

            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8", mContext);
            List<FormData> postValues = new ArrayList<FormData>();
            // split the url-encoded query into name/value pairs
            for (String s : uri[1].split("&")) {
                int indexof = s.indexOf("=");
                String name = indexof > 0 ? URLDecoder.decode(s.substring(0, indexof), "UTF-8") : s;
                // ++indexof moves past '='. For example, "a=1&b=&c" yields (a,1), (b,""), (c,""),
                // and a piece without '=' keeps its undecoded text as the name.
                String value = indexof > 0 && s.length() > ++indexof ? URLDecoder.decode(s.substring(indexof), "UTF-8") : "";
                postValues.add(new FormData(name, value));
            }

            for (int i = 0; i < postValues.size(); i++) {
                multipart.addFormField(postValues.get(i).getParamName(), postValues.get(i).getParamValue());
            }

            for (Map.Entry<String, String> entry : postvalue.entrySet()) {
                Log.d("dddd", "============form file=" + entry.getKey() + "=======" + entry.getValue());
                multipart.addFilePart(entry.getKey(), new File(entry.getValue()));
            }

            // Response lines are joined without separators; an IOException leaves sb empty, so an
            // empty string reaches the callback.
            List<String> arrayList = multipart.finish();
            for (String resp : arrayList) {
                sb.append(resp);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return sb.toString();

    }

    @Override
    protected void onPostExecute(String result) {


        Log.d("dddd", "== response===" + result);

        // Runs on the main thread after doInBackground; with no callback, the result is only
        // logged.
        if (mCallback != null) {
            mCallback.mycallBack(fno, result);
        }
    }
}
