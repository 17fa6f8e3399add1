/*
 * Holds three pieces of state that subclasses and PullRecyclerView read. autoLoadMore starts true,
 * loadingMore false, and pullListener null until set. The setters only store the value and notify
 * nothing, so a change shows at the next bind.
 */
package com.torreren.library.widget.pullrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import com.torreren.library.widget.pullrecyclerview.PullRecyclerView;

/**
 * Adapter of a PullRecyclerView: keeps whether the list loads more by itself, whether it is
 * loading more now, and the listener a "load more" footer reports to.
 */
public abstract class PullAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected boolean autoLoadMore = true;
    protected boolean loadingMore;
    protected PullRecyclerView.PullListener pullListener;

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnPullListener(PullRecyclerView.PullListener listener) {
        this.pullListener = listener;
    }
}
