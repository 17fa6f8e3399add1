/*
 * Collects fragments, then hands the list to a HomePagerAdapter on the pager found by id, so the
 * order of the addTab calls is the order of the pages.
 */
package com.torreren.library.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.torreren.ccmuse.widget.LockableViewPager;
import com.torreren.safeness.adapter.home.HomePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts fragments (tabs) as pages into an activity's ViewPager: add the tabs, then bind the pager;
 * setScrollable(false) keeps a LockableViewPager from turning by swipes. A null tab (a screen that
 * has no page for that side) is left out, so the next tab becomes that page.
 */
public class TabHelper {

    private final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    private TabHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static TabHelper with(FragmentActivity activity) {
        return new TabHelper(activity);
    }

    public TabHelper addTab(Fragment tab) {
        // Example: tabs A, null, B give two pages, A and B.
        if (tab != null) {
            fragments.add(tab);
        }
        return this;
    }

    public TabHelper bindViewPager(int id) {
        viewPager = (ViewPager) activity.findViewById(id);
        // Add the tabs before this call, since the adapter is built from the list here.
        viewPager.setAdapter(new HomePagerAdapter(activity.getSupportFragmentManager(), fragments));
        return this;
    }

    public TabHelper setScrollable(boolean scrollable) {
        // Before bindViewPager the pager is null and the instanceof test fails, so the call does
        // nothing; a plain ViewPager is likewise left as it is.
        if (viewPager instanceof LockableViewPager) {
            ((LockableViewPager) viewPager).setDisableScroll(!scrollable);
        }
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
