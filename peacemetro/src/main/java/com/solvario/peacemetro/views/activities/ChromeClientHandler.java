/*
 * Tracks the page's custom-view state in the activity. Showing a custom view stores its callback,
 * and hiding reports back through that callback once.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.webkit.WebChromeClient;

/** WebViewActivity's chrome client: keeps the custom-view callback in chromeCustomViewCallback. */
class ChromeClientHandler extends WebChromeClient {
    private final WebViewActivity activity;

    ChromeClientHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        activity.chromeCustomViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        // The null check and the reset make a second hide, or a hide with no earlier show, do
        // nothing instead of calling the callback again.
        if (activity.chromeCustomViewCallback != null) {
            activity.chromeCustomViewCallback.onCustomViewHidden();
            activity.chromeCustomViewCallback = null;
        }
    }
}
