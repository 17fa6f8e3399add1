/*
 * Shows the ranking screen: the layout step adds a GoalTabs fragment, created with true, into the
 * content container, and initView hides the empty view.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.usercenter.fragment.GoalTabs;

public class RankListActivity extends BaseActivity {

    private View emptyView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RankListActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_ranklist, R.drawable.left_arrow, R.string.my_rank);
        //添加排行榜
        FragmentManager manager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // that it may be lost on restore.
        manager.beginTransaction()
                .add(R.id.content, GoalTabs.newInstance(true))
                .commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        hideEmptyView();
    }

    public void hideEmptyView() {
        // The view is looked up on each call, so hideEmptyView works whenever the layout is set.
        emptyView = findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {

    }
}
