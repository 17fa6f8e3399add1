/*
 * Adds a drag-to-reveal menu to RecyclerView rows built by wrap. Each row is a horizontal
 * LinearLayout with the content first and a SwipeMenuView second, and revealing the menu means
 * scrolling the row itself. onInterceptTouchEvent records where a press lands and claims the
 * gesture once it is clearly sideways; onTouchEvent then drags the row and snaps it open or shut.
 * touchRow, openRow and swiping carry the gesture between these two calls.
 */
package com.torreren.ccmuse.widget.swapmenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torreren.ccmuse.widget.swapmenu.view.SwipeMenuView;

/**
 * A RecyclerView whose rows (made by wrap) slide left under a horizontal drag to show their swipe
 * menu; a row opens when dragged past half its menu, and one row is open at a time.
 */
public class SwapRecyclerView extends RecyclerView {

    /**
     * How many pixels a finger may move before the move counts as a drag.
     */
    private final int touchSlop;
    /**
     * The row pressed in this gesture; it is set only if that row has a menu.
     */
    private View touchRow;
    /**
     * The row left open by the last gesture; a press anywhere else shuts it.
     */
    private View openRow;
    private float downX, downY;
    /**
     * The row's scroll offset at the press, so dragging an open row goes on from its open
     * position.
     */
    private int startScroll;
    private boolean swiping;

    public SwapRecyclerView(Context context) {
        this(context, null);
    }

    public SwapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A row: the content at full width with the menu beyond its right edge. */
    public static ViewGroup wrap(View content, SwipeMenuView menu) {
        LinearLayout row = new LinearLayout(content.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams own = content.getLayoutParams(); // the layout's height, when inflated with its parent
        // The content takes the whole row width, so the menu after it lies past the right edge
        // until the row scrolls.
        row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (menu != null) {
            row.addView(menu);
        }
        return row;
    }

    private static int menuWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            View menu = ((ViewGroup) row).getChildAt(1);
            // The width is the one SwipeMenuView's constructor put into its layout params, the sum
            // of its buttons' widths. A row without a menu gives 0 and never swipes.
            return menu instanceof SwipeMenuView ? menu.getLayoutParams().width : 0;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            View row = findChildViewUnder(downX, downY);
            // Pressing outside the open row shuts it at once; pressing the open row keeps it open
            // for dragging.
            if (openRow != null && openRow != row) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
            touchRow = menuWidth(row) > 0 ? row : null;
            startScroll = touchRow == null ? 0 : touchRow.getScrollX();
            swiping = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && touchRow != null && !swiping) {
            float dx = Math.abs(e.getX() - downX);
            // The drag must pass the slop and be more sideways than vertical. With a slop of 8, dx
            // 12 and dy 5 start a swipe, while dx 12 and dy 20 stay a list scroll.
            if (dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                swiping = true;
                // Returning true takes the rest of the gesture away from the child views, so
                // onTouchEvent gets the moves that follow.
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swiping || touchRow == null) {
            return super.onTouchEvent(e);
        }
        int width = menuWidth(touchRow);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Dragging left raises the offset. From closed, a finger 100 px left of the press
            // gives x = 100, which is then clamped between 0 and the menu width.
            int x = startScroll + (int) (downX - e.getX());
            touchRow.scrollTo(Math.max(0, Math.min(width, x)), 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // With a 240 px menu, a release past 120 opens it fully to 240 and records the row as
            // open; 120 or less shuts it.
            boolean open = touchRow.getScrollX() > width / 2;
            touchRow.scrollTo(open ? width : 0, 0);
            openRow = open ? touchRow : null;
            swiping = false;
        }
        return true;
    }

    /** Slides the row at this adapter position back shut. */
    public void closeMenu(int position) {
        // Only a row that is laid out has a holder; for any other position nothing happens.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.scrollTo(0, 0);
            if (openRow == holder.itemView) {
                openRow = null;
            }
        }
    }
}
