package com.renvador.webclient;

import android.content.Context;

import com.talririx.hybridinter.TaskWebCallback;

/**
 * The "Android" object of the main screen's WebView.
 */
public class MyJavaScriptInterface {

    private Context mContext;
    private TaskWebCallback mCallback;

    public MyJavaScriptInterface(Context context, TaskWebCallback callback) {
        mContext = context;
        mCallback = callback;
    }
}
