/*
 * Footer for a ListView or RecyclerView that shows a spinner or a message and asks an
 * OnMoreListener for the next page. A load starts when the list comes to rest on its last item
 * while autoLoad is on, or when the footer is tapped while clickable is on; both paths call
 * showLoading, then onLoadMore. The loading flag blocks a second request until a show-message
 * method clears it, and reset hides the footer until the next show call.
 */
package com.torreren.ccmuse.multitype.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torreren.library.R;

/**
 * 列表页脚[可以点击加载更多]
 */
public class YFootView extends LinearLayout {

    private Context context;
    private LinearLayout footerLayout;
    private TextView moreTextView;
    private ProgressBar progressBar;
    private ListView listView;
    private RecyclerView recyclerView;
    private OnMoreListener moreListener;
    private boolean clickable = false;
    /**
     * True after reset has detached or hidden the footer; each show method restores the footer
     * once and clears this flag.
     */
    private boolean footerRemoved = false;
    private boolean loading = false;
    /**
     * Starts true, so a list wired with setListView already loads when it stops at its end, before
     * any message has been shown.
     */
    private boolean autoLoad = true;

    public interface OnMoreListener {
        void onLoadMore();
    }

    /**
     * Inflates the footer at the full screen width and keeps it hidden until a show method runs;
     * loadingBackgroundDrawable is a drawable resource applied to the clui_bg view.
     */
    public YFootView(Context context, int loadingBackgroundDrawable) {
        super(context);
        this.context = context;
        footerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.clui_widget_list_y_foot_view, null);
        footerLayout.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footerLayout);
        footerLayout.setVisibility(View.GONE);
        moreTextView        = (TextView) footerLayout.findViewById(R.id.clui_moreTextView);
        progressBar         = (ProgressBar) footerLayout.findViewById(R.id.clui_moreProgress);
        View bgView         =  footerLayout.findViewById(R.id.clui_bg);
        bgView.setBackgroundResource(loadingBackgroundDrawable);
        // Taps do nothing unless showMessageWithFlags last enabled clicking, nor while loading.
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable && !loading) {
                    showLoading();
                    if (null != moreListener) {
                        moreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public YFootView(Context context, int loadingBackgroundDrawable, RecyclerView recyclerView) {
        this(context, loadingBackgroundDrawable);
        setListView(recyclerView);
    }

    public YFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the ListView's scroll listener. A load starts only when scrolling goes idle, the last
     * position is visible and the list holds more rows than its headers and footers; with one
     * header and this footer, a count of 2 means no data rows, so nothing loads.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (autoLoad) {
                    if (!loading && YFootView.this.listView.getLastVisiblePosition() == YFootView.this.listView.getCount() - 1 && YFootView.this.listView.getCount() > YFootView.this.listView.getFooterViewsCount() + YFootView.this.listView.getHeaderViewsCount()) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            showLoading();
                            if (null != moreListener) {
                                moreListener.onLoadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Uses addOnScrollListener, so listeners added earlier keep running. A load starts on reaching
     * idle when the last attached child sits at the adapter's last position, e.g. position 19 of
     * 20 items.
     */
    public void setListView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (autoLoad) {
                    if (!loading && recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount()-1))==recyclerView.getAdapter().getItemCount()-1){
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showLoading();
                            if (null != moreListener) {
                                moreListener.onLoadMore();
                            }
                        }

                    }
                }
            }
        });
    }

    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Marks a load as pending and restores the footer if reset removed it, re-adding it to a
     * ListView or making this view visible under a RecyclerView.
     */
    public void showLoading() {
        loading         = true;
        moreTextView.setText("正在加载更多");
        progressBar.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        if (footerRemoved && null != listView) {
            listView.addFooterView(this);
            footerRemoved = false;
        }
        if (footerRemoved && null != recyclerView) {
            this.setVisibility(View.VISIBLE);
            footerRemoved = false;
        }
    }

    /**
     * The flags are passed crossed: true makes the footer tappable with auto-loading off, and
     * false turns auto-loading on and tapping off.
     */
    public void showMessage(String text, boolean autoLoad) {
        showMessageWithFlags(text, autoLoad, !autoLoad);
    }

    /**
     * Ends any pending load and shows the text without the spinner. Enabling footerLayout matters
     * for taps, because a disabled view does not call its click listener.
     */
    public void showMessageWithFlags(String text, boolean clickable, boolean autoLoad) {
        moreTextView.setText(text);
        progressBar.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
        if (footerRemoved && null != listView) {
            listView.addFooterView(this);
            footerRemoved = false;
        }
        if (clickable) {
            footerLayout.setEnabled(true);
        } else {
            footerLayout.setEnabled(false);
        }
        this.autoLoad = autoLoad;
        this.clickable = clickable;
        this.loading = false;
        if (footerRemoved && null != recyclerView) {
            footerLayout.setVisibility(View.VISIBLE);
            footerRemoved = false;
        }
    }

    public void showMoreHint(boolean autoLoad) {
        showMessage("查看更多", autoLoad);
    }

    /**
     * Turns off both load triggers and hides the footer until a show method runs; a ListView loses
     * it through removeFooterView and gets it back through addFooterView.
     */
    public void reset() {
        this.clickable = false;
        this.autoLoad = false;
        this.loading = false;
        if (!footerRemoved && null != listView) {
            listView.removeFooterView(this);
            footerRemoved = true;
        }
        if (!footerRemoved && null != recyclerView) {
            footerLayout.setVisibility(View.GONE);
            footerRemoved = true;
        }
    }

}
