/*
 * Shows two goal tabs that cannot be swiped, person and company, under a title bar whose two
 * images pick the page. The tab fragments and title icons come from four public methods, and page
 * selection is reported through onTabSelected, so a subclass can change either without redoing the
 * ViewPager setup. A tap on a title tab calls setCurrentItem. The page listener then restores the
 * matching title tab before it calls onTabSelected.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torreren.library.util.TabHelper;
import com.torreren.library.base.BaseTabActivity;
import com.torreren.library.base.TabItem;
import com.torreren.safeness.R;
import com.torreren.safeness.usercenter.fragment.GoalTabs;
import com.torreren.safeness.usercenter.vo.GoalVO;

import java.util.ArrayList;

public class ScoreboardActivity extends BaseTabActivity {

    protected TabHelper tabHelper;

    /**
     * These two are public, unlike the other fields, so code outside this class can reach the
     * right-side icons. This class only looks them up.
     */
    public ImageView rightIcon;
    public ImageView rightIcon2;

    private ArrayList<GoalVO> goals = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ScoreboardActivity.class));
    }

    @Override
    protected void initLayout() {
        // The icon methods are called during initLayout, so overrides must not depend on state set
        // later in initView or initData.
        setContentViewWithRightMenu(R.layout.activity_tab_view,
                R.drawable.left_arrow,
                personGoalIcon(),
                companyGoalIcon());
        rightIcon = (ImageView) findViewById(R.id.ivRight);
        rightIcon2 = (ImageView) findViewById(R.id.ivRight2);
        if (tabHelper == null) {
            tabHelper = TabHelper.with(this);
        }
        // Page 0 is personGoalTab and page 1 is companyGoalTab, and both the click handlers and
        // onPageSelected rely on this order.
        tabHelper.addTab(personGoalTab())
                .addTab(companyGoalTab())
                .bindViewPager(R.id.viewPager)
                .setScrollable(false)
                .getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indexes other than 0 and 1 restore no title and never reach onTabSelected.
                if (position == 0) {
                    restoreLeftTitle();
                    onTabSelected(position);
                } else if (position == 1) {
                    restoreRightTitle();
                    onTabSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Hook for subclasses, called after a tab page has been selected.
    public void onTabSelected(int position) {

    }

    @Override
    protected void initView() {

    }

    /**
     * Called once from initLayout. This tab uses GoalTabs.newInstance(true), and the company tab
     * uses false.
     */
    public TabItem personGoalTab() {
        return GoalTabs.newInstance(true);
    }

    public TabItem companyGoalTab() {
        return GoalTabs.newInstance(false);
    }

    @Override
    protected void initData() {
    }

    public int personGoalIcon() {
        return R.drawable.tab_person_goal;
    }

    public int companyGoalIcon() {
        return R.drawable.tab_company_goal;
    }

    @Override
    protected void onLeftTabClick(View view) {
        super.onLeftTabClick(view);
        // tabHelper is null only before initLayout runs, and then the tap does only what the base
        // class does.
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
