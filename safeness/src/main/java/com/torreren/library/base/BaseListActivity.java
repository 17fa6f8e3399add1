/*
 * Sets up a vertical list screen. initView finds the list and the empty view, installs a linear
 * layout manager, lets the subclass build its adapter over dataList and hands that adapter to the
 * list. showEmptyView and hideEmptyView then swap which of the two is visible.
 */
package com.torreren.library.base;

import android.view.View;

import com.torreren.library.R;
import com.torreren.library.widget.recyclerView.BaseRecyclerAdapter;
import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.library.widget.recyclerView.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen: its layout (set by the subclass) includes the title bar, a PullToRefreshRecycler
 * (id pullToRefreshRecycler) and an empty view (id llEmptyView). The subclass makes the adapter
 * over dataList in initAdapter.
 */
public abstract class BaseListActivity<T, A extends BaseRecyclerAdapter<T>> extends BaseActivity {

    protected PullToRefreshRecycler recyclerView;
    protected A adapter;
    /**
     * Created with the object, so it already exists when initAdapter builds the adapter over it.
     */
    protected List<T> dataList = new ArrayList<>();
    private View emptyView;

    protected abstract void initAdapter();

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.llEmptyView);
        recyclerView = (PullToRefreshRecycler) findViewById(R.id.pullToRefreshRecycler);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this, MyLinearLayoutManager.VERTICAL, false));
        // initAdapter must assign adapter before it returns, since the next line hands that field
        // to the list.
        initAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    /**
     * Both swap methods need initView to have run first, because the two views are found there.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
