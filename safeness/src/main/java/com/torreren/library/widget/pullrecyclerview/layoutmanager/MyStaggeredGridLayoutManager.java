/*
 * Adds the same scroll switch to StaggeredGridLayoutManager, so both canScroll methods return
 * false while it is off. Because its columns end at different items, the last visible position is
 * the highest over all spans. It returns itself as the RecyclerView manager.
 */
package com.torreren.library.widget.pullrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements
		PullLayoutManager {
	/**
	 * Starts true, so the list scrolls until setScrollEnabled(false) is called.
	 */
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
		// The array holds one entry per span (-1 for an empty one); the highest is the last item
		// shown, whichever column it ends.
		int last = RecyclerView.NO_POSITION;
		// Starting from NO_POSITION keeps -1 when every span is empty. Example: entries 7, 9 and 8
		// give 9.
		for (int position : findLastVisibleItemPositions(null)) {
			last = Math.max(last, position);
		}
		return last;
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
		return super.canScrollVertically() && scrollEnabled;
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return this;
	}
}
