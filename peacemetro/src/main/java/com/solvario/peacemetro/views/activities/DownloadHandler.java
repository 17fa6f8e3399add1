/*
 * Opens a page's download URL with an ACTION_VIEW intent, handing the link to whatever app
 * resolves it. The user agent, disposition, MIME type and length are ignored.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** WebViewActivity: a download link on the page is handed to the system to open. */
class DownloadHandler implements DownloadListener {
    private final WebViewActivity activity;

    DownloadHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
