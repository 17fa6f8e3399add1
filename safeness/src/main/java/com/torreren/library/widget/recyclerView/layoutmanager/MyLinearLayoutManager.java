/*
 * Adapts LinearLayoutManager to LoadMoreLayoutManager. The last visible position comes from
 * findLastVisibleItemPosition, which also counts partly visible items and gives -1 for an empty
 * list. getLayoutManager returns the instance itself.
 */
package com.torreren.library.widget.recyclerView.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear manager that reports its last visible position to PullToRefreshRecycler.
 */
public class MyLinearLayoutManager extends LinearLayoutManager implements LoadMoreLayoutManager {
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int getLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
