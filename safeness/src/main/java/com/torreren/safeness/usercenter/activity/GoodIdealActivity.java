/*
 * Shows two tabs of GoldIdeaTabs fragments that cannot be swiped: the first is built with the flag
 * true and the second with false. Two images in the title bar pick the page. A tap on a title tab
 * calls setCurrentItem on the ViewPager, and the page-change listener then restores the matching
 * title tab, so both paths end in the same state. The right menu opens GoodIdealCommitActivity.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.torreren.library.util.TabHelper;
import com.torreren.library.base.BaseTabActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.usercenter.fragment.GoldIdeaTabs;

public class GoodIdealActivity extends BaseTabActivity {

    protected TabHelper tabHelper;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoodIdealActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithRightMenu(R.layout.activity_tab_view,
                R.drawable.left_arrow,
                R.drawable.tab_mygoldidea,
                R.drawable.tab_othergoldidea);
        setRightMenu(R.drawable.title_add, R.string.add_good_idea);
        // The helper is created lazily, so it is built only once for this instance.
        if (tabHelper == null) {
            tabHelper = TabHelper.with(this);
        }
        // The order of the tabs fixes the page indexes: page 0 is newInstance(true) and page 1 is
        // newInstance(false). Page changes come from setCurrentItem in the tab click handlers
        // below.
        tabHelper.addTab(GoldIdeaTabs.newInstance(true))
                .addTab(GoldIdeaTabs.newInstance(false))
                .bindViewPager(R.id.viewPager)
                .setScrollable(false).getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only indexes 0 and 1 exist, one for each added tab, so any other index changes
                // nothing.
                if (position == 0) {
                    restoreLeftTitle();
                } else if (position == 1) {
                    restoreRightTitle();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        // The base handling runs first, and then the form for a new entry opens.
        super.onRightMenuClick(item);
        GoodIdealCommitActivity.start(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLeftTabClick(View view) {
        super.onLeftTabClick(view);
        // tabHelper is null only before initLayout has run, and in that case the guard skips the
        // page change.
        if (tabHelper != null) {
            tabHelper.getViewPager().setCurrentItem(0);
        }
    }

    @Override
    protected void onRightTabClick(View view) {
        super.onRightTabClick(view);
        if (tabHelper != null) {
            tabHelper.getViewPager().setCurrentItem(1);
        }
    }
}
