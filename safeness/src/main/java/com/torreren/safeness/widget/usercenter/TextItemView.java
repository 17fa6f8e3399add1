/*
 * One user-center menu row: an icon, a title, an optional red point, an optional arrow and an
 * optional bottom divider. All five are set from custom XML attributes once, at construction.
 * After that, showRedPoint is the only member this class adds for changing the row.
 */
package com.torreren.safeness.widget.usercenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.safeness.R;

public class TextItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleText;
    private ImageView redPoint;
    private ImageView arrowView;
    private View bottomLine;

    public TextItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //获取自定义xml属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextItemView);
        // Defaults when an attribute is missing: no red point, arrow shown, bottom line shown, and
        // a fallback icon. The single-argument constructor passes null attrs, so it always gets
        // these defaults.
        boolean showPoint = typedArray.getBoolean(R.styleable.TextItemView_showRedPoint, false);
        boolean showArrow = typedArray.getBoolean(R.styleable.TextItemView_showArrow, true);
        int iconResId = typedArray.getResourceId(R.styleable.TextItemView_itemIcon, R.drawable.user_mms);
        // This local shadows the field of the same name, which is why the lines below write
        // this.titleText.
        String titleText = typedArray.getString(R.styleable.TextItemView_itemTitle);
        boolean showBottomLine = typedArray.getBoolean(R.styleable.TextItemView_showBottomLine, true);
        typedArray.recycle();

        // Attributes are read and recycled first. The child lookups and visibility calls must come
        // after inflate, because the child views do not exist before it.
        LayoutInflater.from(context).inflate(R.layout.layout_textitemview, this);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setImageResource(iconResId);

        this.titleText = (TextView) findViewById(R.id.tv_text);
        this.titleText.setText(titleText);

        redPoint = (ImageView) findViewById(R.id.iv_red_point);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        bottomLine = findViewById(R.id.view_bottom_line);

        showRedPoint(showPoint);
        if (showArrow) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            // GONE is used rather than INVISIBLE, so a hidden arrow or line also gives up its
            // space in the row.
            arrowView.setVisibility(View.GONE);
        }
        if (showBottomLine) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Called from initView and also by TextContainView. GONE frees the dot's space in the row.
     */
    public void showRedPoint(boolean show) {
        if (show) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }
}
