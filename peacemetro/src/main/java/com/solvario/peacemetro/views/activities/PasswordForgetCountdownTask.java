/*
 * A Runnable that PasswordForgetActivity's handler reposts every second. Each run decrements
 * countdownSeconds, then either shows the seconds left or, once the count drops below zero, resets
 * the state for the next request.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.R;

/**
 * The reset screen's code countdown: shows the seconds left on the get-code button once a second for
 * 60 s, then restores the button and lets a new code be requested.
 */
class PasswordForgetCountdownTask implements Runnable {

    private final PasswordForgetActivity activity;

    PasswordForgetCountdownTask(PasswordForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The decrement comes first, so a count starting at 60 first shows "59s"; the reset
        // happens on the run after "0s" is shown.
        activity.countdownSeconds--;
        if (activity.countdownSeconds < 0) {
            // Restoring 60 and canSendCode here lets the next send start a full countdown. This
            // branch does not repost, which ends the loop.
            activity.countdownSeconds = 60;
            activity.canSendCode = true;
            activity.getCodeButton.setText("获取验证码");
            activity.getCodeButton.setBackgroundResource(R.drawable.event_detail_txt);
            activity.getCodeButton.setClickable(true);
        } else {
            activity.getCodeButton.setText("已发送" + activity.countdownSeconds + "s");
            activity.handler.postDelayed(this, 1000);
        }
    }
}
