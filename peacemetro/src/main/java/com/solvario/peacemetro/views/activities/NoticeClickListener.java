/*
 * Forwards the notice tile's click, with its view, to MainActivity.onNoticeClick. The private
 * constructor leaves create as the only factory.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's notice tile: calls MainActivity.onNoticeClick. */
final class NoticeClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private NoticeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new NoticeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onNoticeClick(view);
    }
}
