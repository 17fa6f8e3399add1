/*
 * A LinearLayout that lays its children out in rows, left to right, and moves a child to a new row
 * when it no longer fits in the width. onMeasure measures each visible child and steps through the
 * same placement rule as onLayout to work out its height, so both methods must apply the same rule
 * or children would be placed outside the measured area. Spacing comes from attributes, or
 * defaults to 5dp. setTags fills the layout with tag TextViews that act as a single-choice group
 * and report the chosen tag's id to the listener.
 */
package com.torreren.safeness.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.library.util.DisplayUtil;
import com.torreren.safeness.R;
import com.torreren.safeness.model.home.TagItemModel;

import java.util.List;

/**
 * 自动分行的LinearLayout
 */

public class AutoBreakLinearLayout extends LinearLayout {
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    public AutoBreakLinearLayout(Context context) {
        super(context);
        // Without attributes both gaps are 5dp. For example, at density 2.0 this is 10 px.
        horizontalSpacing = dpToPx(context, 5);
        verticalSpacing = dpToPx(context, 5);
    }

    public AutoBreakLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AutoBreakLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoBreakLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // Any spacing attribute that is not set falls back to the 5dp default in pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoBreakLinearLayout);
        // getDimension returns float pixels, and the cast cuts off the fraction.
        horizontalSpacing = (int) ta.getDimension(R.styleable.AutoBreakLinearLayout_horizontalSpacing, dpToPx(context, 5));
        verticalSpacing = (int) ta.getDimension(R.styleable.AutoBreakLinearLayout_verticalSpacing, dpToPx(context, 5));
        ta.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measurement runs first, but setMeasuredDimension at the end overwrites its
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int selfPadding = getPaddingLeft() + getPaddingRight();
        int selfPaddingVertical = getPaddingTop() + getPaddingBottom();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int mLeft = getPaddingLeft();
        int mTop = getPaddingTop();
        int singleRowHeight = 0;
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE)
                    continue;
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childHeightMeasureSpec;
                int childWidthMeasureSpec;
                // Each child gets this layout's own mode and its size minus padding, worked out by
                // makeChildMeasureSpec from the child's layout params. Margins are not taken into
                // account.
                childWidthMeasureSpec = makeChildMeasureSpec(widthMode, widthSize - selfPadding, lp.width);
                childHeightMeasureSpec = makeChildMeasureSpec(heightMode, heightSize - selfPaddingVertical, lp.height);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // A child is placed with a gap after it if that still fits. If only the child
                // itself fits, it sits flush with no gap after it. Otherwise it starts a new row
                // and, as in onLayout, leaves a full gap after itself.
                // Example with width 320, no padding, spacing 10 and children 100 wide: mLeft goes
                // 110, 220, then 320 (flush). With width 300 the third child wraps.
                if (mLeft + childWidth + horizontalSpacing <= widthSize - getPaddingRight()) {
                    mLeft = mLeft + childWidth + horizontalSpacing;
                } else {
                    if (mLeft + childWidth <= widthSize - getPaddingRight()) {
                        mLeft = mLeft + childWidth;
                    } else {
                        mLeft = getPaddingLeft() + childWidth + horizontalSpacing;
                        // The step down is the height plus vertical spacing of the visible child
                        // before this one, as set at the bottom of the loop.
                        mTop += singleRowHeight;
                    }
                }
                // Recorded after every child, so at the end it holds the last visible child's
                // height plus spacing.
                singleRowHeight = childHeight + verticalSpacing;
            }
        }
        int finalWidth;
        int finalHeight;
        // Height is the top of the last row plus its height plus bottom padding, the last row's
        // height without its vertical gap. Two 24px rows with spacing 10 and no padding give 34 +
        // 24 = 58; with no visible child only the padding is left.
        int baseHeight = singleRowHeight > 0 ? singleRowHeight - verticalSpacing : 0;
        finalHeight = 0;
        int paddingBottom = getPaddingBottom();
        // The width always takes the size from the spec, whatever the mode, and does not depend on
        // how wide the rows are.
        finalWidth = widthSize;
        switch (heightMode) {
            // An exact height is used as given. The AT_MOST and UNSPECIFIED cases both use the
            // computed height.
            case MeasureSpec.EXACTLY: {
                finalHeight = heightSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                finalHeight = mTop + baseHeight + paddingBottom;
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                finalHeight = mTop + baseHeight + paddingBottom;
                break;
            }

        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Turns this layout's mode and available size into a spec for one child. A negative available
     * size is clamped to 0. With EXACTLY and 300 px available, a WRAP_CONTENT child gets AT_MOST
     * 300, MATCH_PARENT gets EXACTLY 300, and a fixed 48 px child gets EXACTLY 48.
     */
    public int makeChildMeasureSpec(int mode, int availableSize, int childDimension) {
        int size = Math.max(0, availableSize);

        int resultSize = 0;
        int resultMode = MeasureSpec.UNSPECIFIED;

        switch (mode) {
            // Parent has imposed an exact size on us
            case MeasureSpec.EXACTLY:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == LayoutParams.MATCH_PARENT) {
                    resultSize = size;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;

            // Parent has imposed a maximum size on us
            case MeasureSpec.AT_MOST:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == LayoutParams.MATCH_PARENT) {
                    // Child wants to be our size, but our size is not fixed.
                    // Constrain child to not be bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;

            // Parent asked to see how big we want to be
            case MeasureSpec.UNSPECIFIED:
                if (childDimension >= 0) {
                    // Child wants a specific size... so be it
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == LayoutParams.MATCH_PARENT) {
                    // With no limit from the parent, MATCH_PARENT and WRAP_CONTENT children both
                    // get an UNSPECIFIED spec of size 0 and choose their own size.
                    resultSize = 0;
                    resultMode = MeasureSpec.UNSPECIFIED;
                } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                    resultSize = 0;
                    resultMode = MeasureSpec.UNSPECIFIED;
                }
                break;
        }


        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. 5dp gives 10 px at density 2.0
     * (10.5 becomes 10) and 8 px at density 1.5 (7.5 + 0.5). If reading the display metrics
     * throws, the dp value is returned unchanged as a pixel count.
     */
    public int dpToPx(Context context, int dp) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {

        }
        return dp;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same three-way rule as onMeasure: place with a gap, place flush, or wrap. It
        // relies on the measured sizes left by onMeasure.
        int count = getChildCount();
        int mLeft = getPaddingLeft();
        int mTop = getPaddingTop();
        int singleRowHeight = 0;
        // The width comes from the bounds given to this layout, not from the measure spec.
        int selfWidth = r - l;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE)
                    continue;
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (mLeft + childWidth + horizontalSpacing <= selfWidth - getPaddingRight()) {
                    child.layout(mLeft, mTop, mLeft + childWidth, mTop + childHeight);
                    mLeft = mLeft + childWidth + horizontalSpacing;
                } else {
                    if (mLeft + childWidth <= selfWidth - getPaddingRight()) {
                        child.layout(mLeft, mTop, mLeft + childWidth, mTop + childHeight);
                        mLeft = mLeft + childWidth;
                    } else {
                        // On a wrap the child goes to the left padding of a new row, one step of
                        // singleRowHeight lower.
                        mLeft = getPaddingLeft();
                        mTop += singleRowHeight;
                        child.layout(mLeft, mTop, mLeft + childWidth, mTop + childHeight);
                        mLeft = mLeft + childWidth + horizontalSpacing;
                    }
                }

                singleRowHeight = childHeight + verticalSpacing;
            }
        }
    }

    /**
     * The new value applies from the next measure and layout pass. Nothing here requests one.
     */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
    }

    /**
     * Like the horizontal setter, this does not request a new layout by itself.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }


    public void setTags(List<TagItemModel> datas) {
        // Old tags are always removed, so a null or empty list leaves the layout empty.
        removeAllViews();
        if (datas != null && datas.size() > 0) {
            for (int i = 0, count = datas.size(); i < count; i++) {
                TagItemModel info = datas.get(i);
                TextView view = createTagView(info);
                addView(view);
            }
        }
    }

    private TextView createTagView(final TagItemModel tagItem) {
        TextView view = new TextView(getContext());
        // Each tag is 24dp high, at least 63dp wide, with 8dp padding on each side and one line of
        // centered 12sp text.
        int tagHeight = DisplayUtil.dpToPx(getContext(), 24);
        int paddingValue = DisplayUtil.dpToPx(getContext(), 8);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight);
        view.setMinWidth(DisplayUtil.dpToPx(getContext(), 63));
        view.setPadding(paddingValue, 0, paddingValue, 0);
        view.setBackgroundResource(R.drawable.tag_item_selector);
        view.setTextSize(12f);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setClickable(true);
        view.setText(tagItem.text);
        // A tag whose text is "全部" starts selected with white text, and all others start
        // unselected and grey.
        if ("全部".equals(tagItem.text)) {
            view.setSelected(true);
            view.setTextColor(getResources().getColor(R.color.white));
        } else {
            view.setTextColor(getResources().getColor(R.color.color_818181));
            view.setSelected(false);
        }
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tag that is already selected does nothing and does not call the
                // listener again.
                if (v.isSelected()) {
                    return;
                }

                // Every child is cast to TextView, so this layout must hold only views added by
                // setTags.
                for (int i = 0; i < getChildCount(); i++) {
                    TextView view = (TextView) getChildAt(i);
                    view.setSelected(false);
                    view.setTextColor(getResources().getColor(R.color.color_818181));
                }

                // v was just found unselected above, so this always selects it.
                v.setSelected(!v.isSelected());
                ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                if (itemClickListener != null) {
                    // The listener gets the id of the tapped tag, not its text or its position.
                    itemClickListener.onTagClick(tagItem.id);
                }
            }
        });
        return view;
    }


    /**
     * Optional; when it is null, taps still change the selection but nobody is told.
     */
    public OnTagItemClickListener itemClickListener;

    public void setOnTagItemClickListener(OnTagItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnTagItemClickListener {
        void onTagClick(String tagId);
    }

}
