/*
 * Feeds MyNoticeActivity's ViewPager from the activity's own fragments list. The list is read on
 * every call and no copy is kept, so the page count and contents follow whatever that list holds.
 */
package com.solvario.peacemetro.views.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** MyNoticeActivity's pager over its fragments (notices, push messages). */
class NoticePagerAdapter extends FragmentPagerAdapter {
    private final MyNoticeActivity activity;

    NoticePagerAdapter(MyNoticeActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, so position always indexes an existing
        // fragment.
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }
}
