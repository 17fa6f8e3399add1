/*
 * Staggered grid layout manager that reports the highest adapter position visible in any span and
 * hands itself back as the RecyclerView layout manager through the LoadMoreLayoutManager
 * interface.
 */
package com.torreren.library.widget.recyclerView.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import java.util.Arrays;

public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements LoadMoreLayoutManager {
    public MyStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int getLastVisiblePosition() {
        // Each span reports its own last visible position, and sorting puts the largest last.
        // Example: spans report [14, 17, 15], which gives 17.
        int[] positions = findLastVisibleItemPositions(null);
        Arrays.sort(positions);
        // The largest entry wins whichever span it ends; if no span shows an item, every entry is
        // RecyclerView.NO_POSITION and so is the result.
        return positions[positions.length - 1];
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Callers holding the interface get the manager itself without a cast.
        return this;
    }
}
