/*
 * Shows system messages in a vertical pull-to-refresh recycler backed by the messages list, and
 * shows an empty view instead when that list has no items. initData refreshes the adapter and then
 * runs the empty check. Since nothing is added to messages, the empty view is what appears.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torreren.library.base.BaseActivity;
import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.library.widget.recyclerView.layoutmanager.MyLinearLayoutManager;
import com.torreren.safeness.R;
import com.torreren.safeness.usercenter.adapter.MsgAdapter;
import com.torreren.safeness.usercenter.vo.MsgVO;

import java.util.ArrayList;

public class MsgListActivity extends BaseActivity {

    private PullToRefreshRecycler recycler;
    private MsgAdapter adapter;

    /**
     * Passed to the adapter in initView, and initData relies on that adapter already existing.
     */
    private ArrayList<MsgVO> messages = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MsgListActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_msg_list, R.drawable.left_arrow, R.string.system_msg);
    }

    @Override
    protected void initView() {
        recycler = (PullToRefreshRecycler) findViewById(R.id.pullToRefreshRecycler);
        recycler.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MsgAdapter(this, messages);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Zero or null messages shows llEmptyView and hides the recycler; one or more messages does
     * the reverse.
     */
    public void updateEmptyView() {
        if (messages == null || messages.size() == 0) {
            findViewById(R.id.llEmptyView).setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llEmptyView).setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        }
    }
}
