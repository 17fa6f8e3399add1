/*
 * Adds a scroll switch to GridLayoutManager: while it is off, both canScroll methods return false,
 * and while it is on, the grid's own orientation rule applies. This lets the pull view lock the
 * list during a refresh. getLayoutManager returns the object itself, so one instance serves both
 * the pull view and the RecyclerView.
 */
package com.torreren.library.widget.pullrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager implements
		PullLayoutManager {
	/**
	 * Starts true, so the list scrolls until setScrollEnabled(false) is called.
	 */
	private boolean scrollEnabled = true;

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public MyGridLayoutManager(Context context, int spanCount,
			int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	public MyGridLayoutManager(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public int getLastVisiblePosition() {
		// Returns RecyclerView.NO_POSITION (-1) when no item is visible; the pull view compares
		// this with the item count minus one to detect the bottom.
		return findLastVisibleItemPosition();
	}

	@Override
	public void setScrollEnabled(boolean flag) {
		this.scrollEnabled = flag;
	}

	@Override
	public boolean canScrollVertically() {
		return super.canScrollVertically() && scrollEnabled;
	}

	@Override
	public boolean canScrollHorizontally() {
		return super.canScrollHorizontally() && scrollEnabled;
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return this;
	}
}
