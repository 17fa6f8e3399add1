/*
 * A Runnable reposted through WebViewActivity's handler once a second while countDownSeconds is
 * positive.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

import com.solvario.peacemetro.util.PreferenceUtil;

/**
 * WebViewActivity's forced reading: counts countDownSeconds down once a second; at 0 the back icon
 * returns and the page's pref (its id) is cleared, so it is not forced again.
 */
class WebViewCountdownTask implements Runnable {
    private final WebViewActivity activity;

    WebViewCountdownTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The text shows the value before the decrement, so a count of 10 shows 10 down to 1, and
        // the run after 1 takes the else branch.
        if (activity.countDownSeconds > 0) {
            activity.countDownText.setText("请认真阅读 " + activity.countDownSeconds + " 秒");
            activity.countDownSeconds--;
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.countDownText.setVisibility(View.GONE);
            activity.backButton.setVisibility(View.VISIBLE);
            // The pref key is the id turned into a string; writing false under it stops this page
            // forcing a read again.
            PreferenceUtil.putBoolean(activity, activity.id + "", false);
        }
    }
}
