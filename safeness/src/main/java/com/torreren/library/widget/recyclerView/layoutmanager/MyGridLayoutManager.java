/*
 * Adapts GridLayoutManager to LoadMoreLayoutManager, so PullToRefreshRecycler can install it and
 * ask it for the last visible position. The constructors only forward to GridLayoutManager.
 */
package com.torreren.library.widget.recyclerView.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager implements LoadMoreLayoutManager {
    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public int getLastVisiblePosition() {
        // Gives RecyclerView.NO_POSITION, which is -1, when no item is visible.
        return findLastVisibleItemPosition();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The object is its own LayoutManager, so this same instance is installed on the
        // RecyclerView.
        return this;
    }
}
