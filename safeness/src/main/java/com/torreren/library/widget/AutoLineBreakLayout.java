/*
 * onMeasure measures every child and then runs place without positioning anything, to find the
 * height the wrapped lines need. onLayout runs place again with the final width and positions the
 * children. Both passes use the same wrapping rule, so the measured height matches the layout. The
 * custom LayoutParams carry margins that apply on both sides of a child, and checkLayoutParams
 * makes every child use them.
 */
package com.torreren.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 * Each child's LayoutParams give its size and its horizontal and vertical margins.
 */
public class AutoLineBreakLayout extends ViewGroup {

    /**
     * Each margin counts on both sides: a 40 px wide child with horizontalMargin 5 takes 50 px of
     * its line.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalMargin;
        public final int verticalMargin;

        public LayoutParams(int width, int height, int horizontalMargin, int verticalMargin) {
            super(width, height);
            this.horizontalMargin = horizontalMargin;
            this.verticalMargin = verticalMargin;
        }
    }

    public AutoLineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params that come from elsewhere keep their width and height and get zero margins.
        return new LayoutParams(p.width, p.height, 0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unbounded width becomes MAX_VALUE, so place never wraps and every child stays on
            // one line.
            width = Integer.MAX_VALUE;
        }
        // Children are measured against the layout's own specs, so each one sees the full width,
        // not the space left on its line.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = place(width, false);
        // With an unbounded width the layout asks for a width of 0 and lets resolveSize settle it.
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? 0 : width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the children line by line; lays them out if asked. Returns the total height. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + 2 * lp.horizontalMargin;
            int h = child.getMeasuredHeight() + 2 * lp.verticalMargin;
            // Wraps when the child would cross the right padding, but never for the first child of
            // a line. A child wider than the layout therefore gets a line of its own and overflows
            // it. Example: width 300, right padding 10, x 250, w 50 gives 300 > 290, so the child
            // wraps.
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                // The next line starts below the tallest child of this line, margins included.
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                int left = x + lp.horizontalMargin;
                int top = y + lp.verticalMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Adds the last line, which no wrap has added yet. With no visible children the height is
        // just the padding.
        return y + lineHeight + getPaddingBottom();
    }
}
