/*
 * Closes WebViewActivity's loadingDialog once the WebView reports that a page has finished
 * loading.
 */
package com.solvario.peacemetro.views.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebViewActivity's page client: the loading dialog closes when the page has loaded. */
class PageLoadClient extends WebViewClient {
    private final WebViewActivity activity;

    PageLoadClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every finished page, including later navigations, runs this, so loadingDialog must exist
        // before the first load.
        activity.loadingDialog.dismiss();
    }
}
