/*
 * The contract a pull-refresh header implements: it takes state changes through setState and
 * returns its view for the list to show.
 */
package com.torreren.library.widget.pullrecyclerview;

import android.view.ViewGroup;

/**
 * The header of a PullRecyclerView: shows a state (1 pull, 2 release, 3 refreshing, 4 done).
 */
public interface ISahrePullRefreshHeadView {
    void setState(int state);

    ViewGroup getHeaderView();
}
