package com.torreren.library.widget.pullrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * Staggered manager whose scrolling can be switched off; PullRecyclerView turns it off while
 * refreshing.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements
		PullLayoutManager {
	private boolean scrollEnabled = true;

	public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}

	public MyStaggeredGridLayoutManager(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public int getLastVisiblePosition() {
		// The array holds one entry per span and only span 0 is used, so with several spans the
		// bottom test follows the first column alone.
		return findLastVisibleItemPositions(null)[0];
	}

	@Override
	public void setScrollEnabled(boolean flag) {
		this.scrollEnabled = flag;
	}

	@Override
	public boolean canScrollHorizontally() {
		return super.canScrollHorizontally() && scrollEnabled;
	}

	@Override
	public boolean canScrollVertically() {
		// While disabled, both axes report no scrolling, so the list ignores drags and flings.
		return super.canScrollVertically() && scrollEnabled;
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return this;
	}
}
