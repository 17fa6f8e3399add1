/*
 * One tab of the bottom bar, with its icon and caption fixed by an integer tabType attribute read
 * from XML. After inflating its layout, it picks a selector drawable and a caption from tabType.
 * It keeps no other state; selection is driven from outside through setSelected.
 */
package com.torreren.safeness.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.safeness.R;

public class TabItemView extends LinearLayout {

    private ImageView tabIcon;
    private TextView tabText;
    /**
     * Only values 0 to 3 have their own icon and caption. Any other value, or a missing attribute,
     * falls back to the home tab's icon and caption.
     */
    private int tabType;
    private ImageView redPoint;

    public TabItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The single-argument constructor passes null attrs here, which yields the default 0, so a
        // tab built that way always shows the home icon and caption.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabItemView);
        tabType = typeArray.getInt(R.styleable.TabItemView_tabType, 0);
        // The value is copied out before the TypedArray is recycled, because a recycled array must
        // not be read again.
        typeArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_tab_item, this);

        tabText = (TextView) findViewById(R.id.tv_tab_text);
        tabIcon = (ImageView) findViewById(R.id.iv_tab_icon);
        redPoint = (ImageView) findViewById(R.id.iv_red_point);

        // The icons are selector drawables. ViewGroup passes setSelected on this view down to its
        // children, so the icon follows the selected state that TabView sets on the tab.
        tabIcon.setImageResource(getTabResId());
        tabText.setText(getTabText());
    }

    private int getTabResId() {
        int resId = R.drawable.tabitem_home_selector;
        switch (tabType) {
            case 0:
                resId = R.drawable.tabitem_home_selector;
                break;
            case 1:
                resId = R.drawable.tabitem_event_selector;
                break;
            case 2:
                resId = R.drawable.tabitem_metrolife_selector;
                break;
            case 3:
                resId = R.drawable.tabitem_usercenter_selector;
                break;
            default:
                break;
        }
        return resId;
    }

    private String getTabText() {
        String text = "首页";
        switch (tabType) {
            case 0:
                text = "首页";
                break;
            case 1:
                text = "事件";
                break;
            case 2:
                text = "新闻资讯";
                break;
            case 3:
                text = "个人中心";
                break;
            default:
                break;
        }
        return text;
    }
}
