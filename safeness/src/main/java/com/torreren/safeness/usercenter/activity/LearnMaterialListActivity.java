/*
 * Lists learning materials in a vertical pull-to-refresh recycler and shows an empty view instead
 * when the list has no items. The adapter receives the materials list when it is built. initData
 * only refreshes the adapter and runs the empty check, so with nothing added, the empty view is
 * what appears. Tapping an item opens WebActivity with one fixed address, whatever the position.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torreren.library.base.BaseActivity;
import com.torreren.library.widget.recyclerView.OnItemClickListener;
import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.library.widget.recyclerView.layoutmanager.MyLinearLayoutManager;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.usercenter.adapter.LearnMaterialAdapter;
import com.torreren.safeness.usercenter.vo.LearnMaterialVO;

import java.util.ArrayList;

public class LearnMaterialListActivity extends BaseActivity {

    private PullToRefreshRecycler recycler;
    private LearnMaterialAdapter adapter;
    /**
     * Starts as an empty list and is handed to the adapter in initView. The null check in
     * updateEmptyView matters only if the field is reassigned.
     */
    private ArrayList<LearnMaterialVO> materials = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LearnMaterialListActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_learn_material_list, R.drawable.left_arrow, R.string.learn_material);
    }

    @Override
    protected void initView() {
        recycler = (PullToRefreshRecycler) findViewById(R.id.pullToRefreshRecycler);
        recycler.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new LearnMaterialAdapter(this, materials);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                WebActivity.start(LearnMaterialListActivity.this, "https://www.baidu.com");
            }
        });
    }

    @Override
    protected void initData() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Call this after materials changes: zero items shows llEmptyView and hides the recycler, and
     * one or more items does the reverse.
     */
    public void updateEmptyView() {
        if (materials == null || materials.size() == 0) {
            findViewById(R.id.llEmptyView).setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llEmptyView).setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        }
    }
}
