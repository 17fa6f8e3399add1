/*
 * Lets PullRecyclerView work with any layout manager: it reads the last visible position, turns
 * scrolling off and on, and gets the manager itself to install.
 */
package com.torreren.library.widget.pullrecyclerview.layoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * A layout manager PullRecyclerView can ask for the last visible item and lock while refreshing.
 */
public interface PullLayoutManager {
    int getLastVisiblePosition();

    void setScrollEnabled(boolean enabled);

    RecyclerView.LayoutManager getLayoutManager();
}
