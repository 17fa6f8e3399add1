/*
 * Wraps a RecyclerView in a SwipeRefreshLayout inflated from a layout, and tracks one loading
 * state: 0 is idle, 1 is refreshing and 2 is loading more. A pull gesture or autoRefresh sets
 * state 1 and calls the listener's onPullRefresh. If scrolling leaves the last item visible while
 * idle with load-more enabled, the state becomes 2, the adapter's load-more footer is shown and,
 * in auto mode, onLoadMore is called. The caller must call finishLoading when its work ends, which
 * hides the spinner or footer and returns to 0. setLayoutManager and setAdapter must run before
 * the user scrolls.
 */
package com.torreren.library.widget.recyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torreren.library.R;
import com.torreren.library.widget.recyclerView.layoutmanager.LoadMoreLayoutManager;

public class PullToRefreshRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    private BaseRecyclerAdapter adapter;
    private LoadMoreLayoutManager layoutManager;
    private PullToRefreshListener listener;
    private boolean loadMoreEnabled;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Loading state: 0 idle, 1 set by a refresh, 2 set by a load-more. The scroll listener only
     * acts at 0, so each load-more fires once per finishLoading.
     */
    private int state;
    private boolean refreshEnabled = true;
    /**
     * When true, the scroll listener calls onLoadMore itself. When false, the listener is handed
     * to the adapter, which decides when to call it.
     */
    private boolean autoLoadMore = true;

    public interface PullToRefreshListener {
        void onLoadMore();

        void onPullRefresh();
    }

    public PullToRefreshRecycler(Context context) {
        this(context, null);
    }

    public PullToRefreshRecycler(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PullToRefreshRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.state = 0;
        this.loadMoreEnabled = false;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_pullrecyclerview, this);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The pull gesture starts off and only works after setRefreshEnabled(true) or autoRefresh
        // turns it on.
        this.swipeRefreshLayout.setEnabled(false);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only when idle, load-more is on and the bottom is reached. It then sets
                // state 2, so more scrolling at the bottom does nothing until finishLoading.
                // adapter and layoutManager are dereferenced here, so both must be set first.
                if (PullToRefreshRecycler.this.state == 0 && PullToRefreshRecycler.this.loadMoreEnabled && PullToRefreshRecycler.this.isAtBottom()) {
                    PullToRefreshRecycler.this.state = 2;
                    PullToRefreshRecycler.this.adapter.showLoadMore(true);
                    // In manual mode the footer is still shown, but onLoadMore is left to the
                    // adapter.
                    if (PullToRefreshRecycler.this.listener != null && PullToRefreshRecycler.this.autoLoadMore) {
                        PullToRefreshRecycler.this.listener.onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public int indexOfChild(View child) {
        // Indexes are looked up among the RecyclerView's children, not this frame's own children.
        return this.recyclerView.indexOfChild(child);
    }

    private boolean isAtBottom() {
        // Example: with 20 items, a last visible position of 19 gives true. With no items the
        // count minus 1 is -1, which equals the -1 returned when nothing is visible, so this also
        // gives true.
        return this.layoutManager.getLastVisiblePosition() == this.layoutManager.getLayoutManager().getItemCount() - 1;
    }

    public void setPullToRefreshRecyclerListener(PullToRefreshListener listener) {
        this.listener = listener;
        // In manual mode this dereferences the adapter, so setAdapter must be called before this
        // method.
        if (!this.autoLoadMore) {
            this.adapter.setPullToRefreshListener(this.listener);
        }
    }

    public void setLayoutManager(LoadMoreLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.recyclerView.setLayoutManager(this.layoutManager.getLayoutManager());
    }

    public void setAdapter(BaseRecyclerAdapter mAdapter) {
        this.adapter = mAdapter;
        // The adapter gets a back-reference to this view before it is attached to the
        // RecyclerView.
        this.adapter.setPullToRefreshRecycler(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void autoRefresh() {
        this.swipeRefreshLayout.setEnabled(true);
        // Posted so the spinner is set from the view's message queue rather than in the middle of
        // the caller's work; onRefresh then notifies the listener.
        this.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                PullToRefreshRecycler.this.swipeRefreshLayout.setRefreshing(true);
                PullToRefreshRecycler.this.state = 1;
                PullToRefreshRecycler.this.onRefresh();
            }
        });
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        // Also turns the swipe gesture on or off, so setting false blocks pull-to-refresh.
        this.swipeRefreshLayout.setEnabled(refreshEnabled);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        // The mode only reaches the adapter if one is already set; otherwise only the field
        // changes.
        if (this.adapter != null) {
            this.adapter.setAutoLoadMore(autoLoadMore);
        }
        if (!autoLoadMore && this.listener != null && this.adapter != null) {
            this.adapter.setPullToRefreshListener(this.listener);
        }
    }

    @Override
    public void onRefresh() {
        // Called both by SwipeRefreshLayout when the user pulls and by autoRefresh.
        this.state = 1;
        if (this.listener != null) {
            this.listener.onPullRefresh();
        }
    }

    public void finishLoading() {
        switch (this.state) {
            case 1:
                this.swipeRefreshLayout.setRefreshing(false);
                break;
            case 2:
                // Hides the footer only if it is showing and the last adapter item really has the
                // load-more view type.
                if (this.adapter.isShowLoadMore()) {
                    // 最后一项是加载更多的底部视图时隐藏它
                    if (this.adapter.getItemViewType(this.adapter.getItemCount() - 1) == BaseRecyclerAdapter.TYPE_LOAD_MORE) {
                        this.adapter.showLoadMore(false);
                    }
                    break;
                }
                break;
        }
        // Reset in every case, including state 0, which lets the scroll listener trigger again.
        this.state = 0;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    public boolean isRefreshing() {
        // True only between the start of a refresh and finishLoading, not during a load-more.
        return this.state == 1;
    }
}
