/*
 * Keeps MyNoticeActivity's tab row in step with a swiped pager; RadioCheckListener handles the
 * opposite direction.
 */
package com.solvario.peacemetro.views.activities;

import android.support.v4.view.ViewPager;

/** MyNoticeActivity: a page turned by swiping checks its tab. */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final MyNoticeActivity activity;

    PageChangeListener(MyNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The group's n-th child must be the tab for page n.
        activity.radioGroup.check(activity.radioGroup.getChildAt(position).getId());
    }
}
