/*
 * Finishes WebViewActivity on click, closing the page without stepping back through the web view's
 * history.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** WebViewActivity's back icon: closes the page. */
class CloseClickListener implements View.OnClickListener {
    private final WebViewActivity activity;

    CloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
