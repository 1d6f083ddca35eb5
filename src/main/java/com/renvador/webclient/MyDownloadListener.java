/*
 * Turns each WebView download request into a DownloadManager job. The file name is guessed from
 * the URL, the Content-Disposition header and the MIME type. The page's cookies and user agent are
 * copied onto the request, so the download goes out with the same cookies and agent as the page.
 * The system service does the transfer, and the listener only enqueues the job and shows a long
 * toast.
 */
package com.renvador.webclient;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * Hands the WebView's downloads to the system DownloadManager, saved into the public Downloads
 * folder.
 */
public class MyDownloadListener implements DownloadListener {

    /**
     * Used both to look up the DownloadManager service and as the toast's context.
     */
    private Context mContext;

    public MyDownloadListener(Context context) {
        mContext = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The guessed name is used twice: as the notification title and as the file name inside
        // Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
        Toast.makeText(mContext, "파일을 다운로드합니다.", Toast.LENGTH_LONG).show();
    }
}
