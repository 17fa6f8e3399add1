/*
 * Row of page-indicator dots: setPointCount builds one TextView per dot with the first one
 * selected, and setSelect later moves the selected drawable to another index. Dot size, spacing
 * and the two drawables come from the PointLinearLayout attributes when the view is inflated, and
 * otherwise from the field defaults.
 */
package com.torreren.ccmuse.widget.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.library.R;
import com.torreren.library.util.DisplayUtil;

public class PointLinearLayout extends LinearLayout {

    /**
     * Field initializers run after the super constructor, so getContext() is usable. With the
     * one-argument constructor, width and height use the 5dp default and spacing the 7dp one.
     */
    private int pointWidth = DisplayUtil.dp2px(getContext(),5);
    private int pointHeight = DisplayUtil.dp2px(getContext(),5);
    private int space = DisplayUtil.dp2px(getContext(),7);
    private int selectedDrawable = R.drawable.bg_point_select;
    private int normalDrawable = R.drawable.bg_point_normal;
    private int currentIndex = 0;
    /**
     * Used to create the dot views; set by every constructor, either directly or through
     * applyAttributes.
     */
    private Context context;

    public PointLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public PointLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public PointLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PointLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    /**
     * getDimension converts the XML value to pixels as a float and the cast truncates it, so 5.6
     * px becomes 5; the fallbacks use the same dp values as the field initializers.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PointLinearLayout);
        pointWidth = (int) typedArray.getDimension(R.styleable.PointLinearLayout_point_width, DisplayUtil.dp2px(getContext(),5));
        pointHeight = (int) typedArray.getDimension(R.styleable.PointLinearLayout_point_height, DisplayUtil.dp2px(getContext(),5));
        space = (int) typedArray.getDimension(R.styleable.PointLinearLayout_space, DisplayUtil.dp2px(getContext(),7));
        selectedDrawable = typedArray.getResourceId(R.styleable.PointLinearLayout_select_resId,R.drawable.bg_point_select);
        normalDrawable = typedArray.getResourceId(R.styleable.PointLinearLayout_nomal_resId,R.drawable.bg_point_normal);
        typedArray.recycle();
    }

    /**
     * Rebuilds the dots from scratch, so calling it again replaces the old set instead of adding
     * to it; a count of zero or less leaves the row empty. Selection always restarts at index 0.
     */
    public void setPointCount(int pointCount){
        removeAllViews();
        if (pointCount > 0){
            for (int i = 0; i < pointCount; i++) {
                // Each point gets its own params, so only the points after the first get a margin.
                LayoutParams params = new LayoutParams(pointWidth,pointHeight);
                if (i > 0){
                    params.leftMargin = space;
                }else {
                    params.leftMargin = 0;
                }
                TextView textView = new TextView(context);
                if (i == 0){
                    textView.setBackgroundResource(selectedDrawable);
                }else {
                    textView.setBackgroundResource(normalDrawable);
                }
                addView(textView,params);
            }
        }
    }

    /**
     * Positions at or past the child count are ignored: with 3 dots, setSelect(3) changes nothing
     * while setSelect(1) marks only the middle dot. A negative position passes the check and
     * leaves every dot normal.
     */
    public void setSelect(int position){
        if (getChildCount() > position){
            for (int i = 0; i < getChildCount(); i++) {
                TextView textView = (TextView) getChildAt(i);
                if (i == position){
                    textView.setBackgroundResource(selectedDrawable);
                }else {
                    textView.setBackgroundResource(normalDrawable);
                }
            }
        }
    }
}
