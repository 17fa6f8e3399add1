/*
 * Subclasses supply the row holders and the binding. This class appends a footer row after the
 * data while showLoadMore is on, and routes both row taps and footer taps. The footer is a
 * YFootView: with autoLoadMore it shows loading, otherwise a "more" hint whose tap calls the
 * PullToRefreshListener's onLoadMore. The adapter shares the caller's list, so any change to that
 * list needs a notify call.
 */
package com.torreren.library.widget.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torreren.ccmuse.multitype.list.YFootView;

import java.util.List;

/**
 * Adapter of a PullToRefreshRecycler: the rows of a list, and while more are loading a footer row
 * (view type 101) that says so; when the list does not load more by itself the footer is a
 * "查看更多" button. Row taps go to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Data rows always use view type 0, so subclasses only ever see 0 in onCreateItemHolder.
     */
    public static final int TYPE_LOAD_MORE = 101;

    protected final Context context;
    /**
     * This is the list the caller passed in, not a copy.
     */
    protected final List<T> dataList;
    private boolean showLoadMore;
    private boolean autoLoadMore = true;
    private PullToRefreshRecycler recycler;
    private PullToRefreshRecycler.PullToRefreshListener pullToRefreshListener;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // With 10 rows and the footer on, the count is 11 and position 10 is the footer.
        return dataList.size() + (showLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return showLoadMore && position == dataList.size() ? TYPE_LOAD_MORE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            YFootView footView = new YFootView(context, android.R.color.white);
            footView.setOnMoreListener(new YFootView.OnMoreListener() {
                @Override
                public void onLoadMore() {
                    // The listener may not be set, in which case a footer tap does nothing.
                    if (pullToRefreshListener != null) {
                        pullToRefreshListener.onLoadMore();
                    }
                }
            });
            return new RecyclerView.ViewHolder(footView) {
            };
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer branch returns before the click listener is set and before onBindItem, so
        // dataList.get is never called with position equal to its size.
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            if (autoLoadMore) {
                ((YFootView) holder.itemView).showLoading();
            } else {
                ((YFootView) holder.itemView).showMoreHint(true);
            }
            return;
        }
        // The listener is set on every bind and reads getAdapterPosition at tap time, so it
        // reports the current position. That can be -1 for a row being removed, which
        // EventListFragment checks for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        onBindItem(holder, dataList.get(position), position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setPullToRefreshRecycler(PullToRefreshRecycler recycler) {
        this.recycler = recycler;
    }

    public void setPullToRefreshListener(PullToRefreshRecycler.PullToRefreshListener listener) {
        this.pullToRefreshListener = listener;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public boolean isShowLoadMore() {
        return showLoadMore;
    }

    /** Shows or hides the footer; the list is told after the current scroll or layout pass. */
    public void showLoadMore(boolean show) {
        showLoadMore = show;
        // With no recycler set, the notify happens at once.
        if (recycler == null) {
            notifyDataSetChanged();
            return;
        }
        // Posting puts the notify on the recycler's message queue, so a call made from a scroll
        // callback or during layout doesn't change the list mid-pass. showLoadMore has already
        // changed, so the count and view types change before the list is told.
        recycler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
