/*
 * Moves MyNoticeActivity's pager to the checked tab's page, found from the tab's index among the
 * group's children.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.RadioGroup;

/** MyNoticeActivity: a checked tab turns the pager to its page. */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final MyNoticeActivity activity;

    RadioCheckListener(MyNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int page = group.indexOfChild(group.findViewById(checkedId));
        // Skipping the current page prevents a loop with PageChangeListener, whose check call
        // fires this listener again. A negative index, meaning no such child, is ignored.
        if (page >= 0 && activity.viewPager.getCurrentItem() != page) {
            activity.viewPager.setCurrentItem(page);
        }
    }
}
