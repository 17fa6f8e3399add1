/*
 * Counts CoverActivity's countdown down by one per run. Each run reposts itself on mHandler after
 * 1000 ms until the countdown reaches zero, then the login screen replaces the cover.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;

/**
 * The cover's countdown: ticks once a second on the cover's handler, then opens the login screen.
 */
class CoverCountdownTask implements Runnable {

    private final CoverActivity activity;

    CoverCountdownTask(CoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With countdown 3 the runs go 3 to 2, 2 to 1, and 1 to 0; the fourth run, about 3 s after
        // the first, opens login. A countdown already at 0 opens it at once.
        if (activity.countdown > 0) {
            activity.countdown--;
            activity.mHandler.postDelayed(this, 1000);
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }
}
