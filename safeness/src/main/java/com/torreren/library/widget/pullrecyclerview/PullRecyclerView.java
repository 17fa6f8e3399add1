/*
 * Stacks a header view above a RecyclerView in a vertical layout and scrolls down by the header's
 * height so the header stays hidden until pulled. When the list is at its top, a downward drag is
 * intercepted and moves the whole layout by a damped amount. On release, the layout either scrolls
 * to 0 and starts a refresh, or scrolls back to hide the header. A Scroller drives both moves
 * through computeScroll, which also updates the header state when the move ends. The state field
 * goes 0 idle, 1 pulling, 2 refreshing, 3 loading more; leaving 2 or 3 needs a setState(0) call
 * from outside. setLayoutManager and setAdapter must come before any scrolling or release, since
 * those paths use both without null checks.
 */
package com.torreren.library.widget.pullrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torreren.library.util.DisplayUtil;
import com.torreren.library.widget.pullrecyclerview.adapter.PullAdapter;
import com.torreren.library.widget.pullrecyclerview.layoutmanager.PullLayoutManager;

public class PullRecyclerView extends LinearLayout {
    private Scroller scroller;
    RecyclerView recyclerView;
    private PullListener listener;//刷新和加载更多的监听器
    private PullAdapter adapter;
    private PullLayoutManager layoutManager;
    /**
     * Public and changed from outside by setState; state 3 is only set here, so loading more stays
     * locked until the caller sets 0.
     */
    public int state = 0;//0:空闲 1:下拉中 2:刷新中 3:加载更多中
    private boolean loadMoreEnabled;//是否允许加载更多
    private boolean autoLoadMore = true;//是否自动加载更多
    private ISahrePullRefreshHeadView headerView;
    private int scrollDuration = 300;//回弹时间
    private boolean scrollInitialized;
    /**
     * Set once while constructing and used as the scroll offset at which the header is fully
     * hidden.
     */
    private int headerHeight;
    /**
     * Damping for the drag: a 100 px finger move shifts the content by 80 px.
     */
    private float pullRatio = 0.8f;//下拉刷新的阻尼系数
    private int lastTouchY;
    private boolean scrollAnimating;//是否正在执行回弹滚动
    private int refreshDelay = 500;//刷新延时时间
    private boolean isRefreshedDelayEnabled = true;//是否允许刷新延时
    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new AccelerateInterpolator(1f));
        setOrientation(LinearLayout.VERTICAL);
        initHeaderView();
        initRecyclerView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Done on the first measure only, so the header starts hidden above the top edge; later
        // measures keep whatever scroll the pull logic has set.
        if (!scrollInitialized) {
            scrollInitialized = true;
            setScrollY(headerHeight);
        }
    }

    private void initHeaderView() {
        headerView = new PullHeaderView(getContext());
        addView(headerView.getHeaderView());
        // The header has not been laid out yet, so it is measured by hand; its own positive
        // LayoutParams height makes measureView measure it exactly.
        measureView(headerView.getHeaderView());
        headerHeight = headerView.getHeaderView().getMeasuredHeight();
    }

    /**
     * The adapter gets the flag here if it already exists; setAdapter copies it otherwise, so the
     * call order does not matter.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        if (adapter != null)
            adapter.setAutoLoadMore(autoLoadMore);
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll callback. With a listener and autoLoadMore, state 3 blocks
                // repeats; otherwise state stays 0 and setLoadingMore(true) repeats while at the
                // bottom.
                if (state == 0 && loadMoreEnabled) {
                    if (isAtBottom()) {
                        adapter.setLoadingMore(true);
                        if (listener != null && autoLoadMore) {
                            state = 3;
                            listener.onLoadMore();
                        }
                    }
                }
            }
        });
        // The list is as tall as the screen minus the status bar, so with the header the layout is
        // taller than that by headerHeight, which the initial scroll hides.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight
                (getContext()) - DisplayUtil.getStatusBarHeight(getContext())));
        addView(recyclerView);
    }

    /**
     * Going back to 0 after a refresh (state 2) unlocks list scrolling and scrolls the header back
     * out of view.
     */
    public void setState(int state) {
        // Only the end of a refresh scrolls back; ending a load more (3 to 0) just stores the
        // state. Example: at scrollY 0 and headerHeight 140, the scroll moves by +140.
        if (this.state == 2 && state == 0) {
            layoutManager.setScrollEnabled(true);
            scrollAnimating = true;
            scroller.startScroll(getScrollX(), getScrollY(), 0, headerHeight - getScrollY(), scrollDuration);
            invalidate();
        }
        this.state = state;
    }

    public void setIsRefreshedDelayEnabled(boolean enable) {
        this.isRefreshedDelayEnabled = enable;
        // Enabling the delay again does not bring back the 500 ms; refreshDelay stays 0.
        if (!isRefreshedDelayEnabled)
            refreshDelay = 0;
    }

    private boolean isAtBottom() {
        // Compares the last visible position with the last index. With no items the count minus
        // one is -1, the same as RecyclerView.NO_POSITION, so an empty list counts as at the
        // bottom.
        return layoutManager.getLastVisiblePosition() == layoutManager.getLayoutManager().getItemCount() - 1;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 with mode 0 is unspecified, so the width is left open.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive height is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative
        // constants and get an unbounded measure.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * True only for a downward move (offY > 0) when the first item is at position 0 with its top
     * at the list's top, or when the list has no children. For a staggered grid only the first
     * span's entry is checked, and other managers skip the position test.
     */
    private boolean canPullDown(int offY) {
        //is at the top of recyclerView
        boolean isAtTop = false;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] into = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            firstVisibleItemPosition = into != null && into.length > 0 ? into[0] : 0;
        }
        View topView = recyclerView.getChildAt(0);
        if (topView != null) {
            int topY = topView.getTop();
            isAtTop = firstVisibleItemPosition == 0 && topY == 0;
            if (isAtTop && offY > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (offY > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Computed before the switch, so on MOVE it is the total distance from the DOWN point;
        // lastTouchY is not updated here until the drag is taken.
        int offY = (int) ev.getRawY() - lastTouchY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Requiring idle keeps a new pull from starting during a refresh or a load more.
                if (canPullDown(offY) && state == 0) {
                    state = 1;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen coordinates, so the drag delta is not changed by this view's own scrolling.
        int touchY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (state == 1) {
                    int offY = touchY - lastTouchY;
                    offY = (int) (offY * pullRatio);
                    // Keeps the header from going above its hidden position. Example: headerHeight
                    // 140 and scrollY 140 with a 50 px pull gives offY 40, so 100 <= 140 and the
                    // layout scrolls to 100; a push upward from 140 is skipped. There is no lower
                    // bound, so scrollY can go below 0.
                    if (getScrollY() - offY <= headerHeight) {
                        scrollBy(0, -offY);
                        // At 0 or less the header is fully shown, so the header switches to its
                        // release prompt.
                        if (getScrollY() <= 0) {
                            headerView.setState(2);
                        } else {
                            headerView.setState(1);
                        }
                    }
                }
                // Updated on every move so the next offset is the change since the previous event.
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing with the header fully shown scrolls back to 0, locks list scrolling
                // and calls onRefresh after refreshDelay (0 once the delay is turned off). Otherwise
                // the header snaps back to hidden and the state returns to idle.
                if (getScrollY() <= 0) {
                    state = 2;
                    scrollAnimating = true;
                    layoutManager.setScrollEnabled(false);
                    scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(), scrollDuration);
                    invalidate();
                    // Posted apart from the scroll animation: with the defaults, onRefresh runs
                    // 500 ms after release, after the 300 ms move to 0.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onRefresh();
                        }
                    }, refreshDelay);
                } else {
                    state = 0;
                    scrollAnimating = true;
                    scroller.startScroll(getScrollX(), getScrollY(), 0, headerHeight - getScrollY(), scrollDuration);
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }


    @Override
    public void computeScroll() {
        // Called on every draw. While the Scroller runs it scrolls to the next Y. Once it ends,
        // the header is set to refreshing (state 2) or to its pull look (state 0) each frame;
        // PullHeaderView ignores the repeats.
        if (scroller.computeScrollOffset() && scrollAnimating) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else {
            scrollAnimating = false;
            super.computeScroll();
            if (state == 2) {
                this.headerView.setState(3);
                layoutManager.setScrollEnabled(false);
            } else if (state == 0) {
                this.headerView.setState(1);
            }
        }
    }

    public void setOnPullRecyclerViewListener(PullListener listener) {
        this.listener = listener;
        if (adapter != null)
            adapter.setOnPullListener(listener);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Passes on the stored autoLoadMore and any listener set earlier, so this and
     * setOnPullRecyclerViewListener may come in either order.
     */
    public void setAdapter(PullAdapter adapter) {
        adapter.setAutoLoadMore(autoLoadMore);
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        if (listener != null)
            this.adapter.setOnPullListener(listener);
    }

    public void setLayoutManager(PullLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The RecyclerView gets the underlying manager, while this view keeps the
        // PullLayoutManager for the scroll lock and the last-visible lookup.
        recyclerView.setLayoutManager(this.layoutManager.getLayoutManager());
    }

    /**
     * onRefresh runs after release with the header fully shown; onLoadMore runs when the last item
     * becomes visible while idle, load more is enabled and autoLoadMore is on.
     */
    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }


}
