/*
 * Declares ten methods that the screen holding the WebView implements, and MyJavaScriptInterface
 * keeps one such callback. Two of them take the file chooser's ValueCallback, one for a single Uri
 * and one for an array of Uris.
 */
package com.talririx.hybridinter;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * What the web page may ask of the screen that holds the WebView.
 */
public interface TaskWebCallback {

    void mywebJScont(String proName, String mWord);

    void mywebJSsms(String mWord, String ShopPhone);

    void mywebJStotcont(String first, String second, String third);

    void mywebJSphone();

    void mywebcallBack(ValueCallback<Uri> filePathCallbackLegacy);

    void mywebcallBackForAndroid5(ValueCallback<Uri[]> filePathCallbackNormal);

    void mywebJScallBack(String tfunc, String param);

    void mysubmit(String name, String param);

    void mshortcut(String sname, String myurl, String sicon);

    void mywebJScallGCM();
}
