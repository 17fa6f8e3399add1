/*
 * FrameLayout whose height follows its measured width and a width-to-height ratio read from the
 * RatioView attributes, with a default ratio of 1 (square) and resizing on.
 */
package com.torreren.ccmuse.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torreren.library.R;

public class RatioFrameLayout extends FrameLayout {
    protected float whRatio = 1f;
    protected boolean resizeEnable;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        whRatio = a.getFloat(R.styleable.RatioView_whRatio, 1f);
        resizeEnable = a.getBoolean(R.styleable.RatioView_whRatioEnable, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heighMeasureSpec) {

        // The first pass finds the width the parent allows; the second fixes both sizes, e.g. a
        // width of 300 px with whRatio 1.5 gives a height of 200 px, truncated toward zero.
        super.onMeasure(widthMeasureSpec, heighMeasureSpec);

        if (resizeEnable) {
            int width = this.getMeasuredWidth();
            int height = (int) (width / whRatio);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }

    /**
     * 获取宽高比率
     */
    public float getWHRatio() {
        return whRatio;
    }

    /**
     * 设置宽高比率
     */
    public void setWHRatio(float whRatio) {
        // Only stores the value; it is used on the next measure pass, which this setter does not
        // request.
        this.whRatio = whRatio;
    }

    /**
     * 设置宽高比率是否可用
     */
    public void setResizeEnable(boolean resizeEnable) {
        this.resizeEnable = resizeEnable;
    }
}
