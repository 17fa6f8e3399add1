/*
 * Gives LinearLayoutManager the same scroll switch: while it is off, neither scroll direction is
 * allowed, and while it is on, the manager's orientation decides. It reports the last visible item
 * for bottom detection and returns itself as the RecyclerView manager.
 */
package com.torreren.library.widget.pullrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyLinearLayoutManager extends LinearLayoutManager implements
		PullLayoutManager {
	/**
	 * Starts true, so the list scrolls until setScrollEnabled(false) is called.
	 */
	private boolean scrollEnabled = true;

	public MyLinearLayoutManager(Context context) {
		super(context);
	}

	public MyLinearLayoutManager(Context context, int orientation,
			boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public MyLinearLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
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
	public int getLastVisiblePosition() {
		// Gives -1 (RecyclerView.NO_POSITION) when nothing is visible, which an empty list's count
		// minus one also equals.
		return findLastVisibleItemPosition();
	}
	
	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return this;
	}
}
