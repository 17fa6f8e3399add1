package com.torreren.library.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torreren.ccmuse.widget.LockableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts fragments as pages into an activity's ViewPager: add the fragments, then name the pager;
 * setScrollable(false) keeps a LockableViewPager from turning by swipes.
 */
public class ViewPagerHelper {

    private final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    private ViewPagerHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static ViewPagerHelper with(FragmentActivity activity) {
        return new ViewPagerHelper(activity);
    }

    public ViewPagerHelper addFragment(Fragment fragment) {
        fragments.add(fragment);
        return this;
    }

    public ViewPagerHelper setViewPagerId(int id) {
        viewPager = (ViewPager) activity.findViewById(id);
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        return this;
    }

    public ViewPagerHelper setScrollable(boolean scrollable) {
        if (viewPager instanceof LockableViewPager) {
            ((LockableViewPager) viewPager).setDisableScroll(!scrollable);
        }
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
