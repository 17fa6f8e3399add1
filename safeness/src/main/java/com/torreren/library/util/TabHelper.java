package com.torreren.library.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.torreren.library.base.TabItem;
import com.torreren.library.helper.ViewPagerHelper;

/**
 * The pages of a tab screen (BaseTabActivity) in its ViewPager, through ViewPagerHelper: add the
 * tabs in order, then bind the pager. A null tab (a screen without that page) is left out.
 */
public class TabHelper {

    private final ViewPagerHelper pages;

    private TabHelper(FragmentActivity activity) {
        pages = ViewPagerHelper.with(activity);
    }

    public static TabHelper with(FragmentActivity activity) {
        return new TabHelper(activity);
    }

    public TabHelper addTab(TabItem tab) {
        if (tab != null) {
            pages.addFragment(tab);
        }
        return this;
    }

    public TabHelper bindViewPager(int viewPagerId) {
        pages.setViewPagerId(viewPagerId);
        return this;
    }

    public TabHelper setScrollable(boolean scrollable) {
        pages.setScrollable(scrollable);
        return this;
    }

    public ViewPager getViewPager() {
        return pages.getViewPager();
    }
}
