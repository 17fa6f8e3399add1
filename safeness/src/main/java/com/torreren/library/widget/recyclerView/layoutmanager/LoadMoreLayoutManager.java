/*
 * PullToRefreshRecycler uses this to read the last visible position at the bottom of the list and
 * to get the manager to install.
 */
package com.torreren.library.widget.recyclerView.layoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * A layout manager PullToRefreshRecycler can ask for the last visible item, to load more at the
 * bottom.
 */
public interface LoadMoreLayoutManager {
    int getLastVisiblePosition();

    RecyclerView.LayoutManager getLayoutManager();
}
