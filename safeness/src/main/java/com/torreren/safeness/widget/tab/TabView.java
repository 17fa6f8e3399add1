/*
 * A bottom tab bar that keeps exactly one of four TabItemView children selected and keeps a
 * ViewPager in step with them. A tap clears every tab and selects the tapped one. It then moves
 * the pager to that page without animation and reports the index to an optional listener.
 * setCurrentItem changes only the highlight, for page changes made some other way. setViewPager
 * has to be called before the first tap.
 */
package com.torreren.safeness.widget.tab;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torreren.safeness.R;

public class TabView extends LinearLayout implements View.OnClickListener {

    private TabItemView homeTab;
    private TabItemView eventTab;
    private TabItemView metroLifeTab;
    private TabItemView userCenterTab;

    /**
     * This is set only through setViewPager. onClick uses it without a null check, so it must be
     * non-null before any tab can be tapped.
     */
    private ViewPager viewPager;
    private OnTabClickListener itemClickListener;

    public TabView(Context context) {
        super(context);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_view, this);

        homeTab = (TabItemView) findViewById(R.id.tabHome);
        eventTab = (TabItemView) findViewById(R.id.tabEvent);
        metroLifeTab = (TabItemView) findViewById(R.id.tabMetroLife);
        userCenterTab = (TabItemView) findViewById(R.id.tabUserCenter);

        homeTab.setOnClickListener(this);
        eventTab.setOnClickListener(this);
        metroLifeTab.setOnClickListener(this);
        userCenterTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int index = 0;

        // All four tabs are cleared first, so only the tapped tab ends up selected, whichever tab
        // was selected before.
        homeTab.setSelected(false);
        eventTab.setSelected(false);
        metroLifeTab.setSelected(false);
        userCenterTab.setSelected(false);

        // The tab ids map to page indices 0 to 3 in bar order. An id outside the four falls back
        // to page 0 with no tab selected.
        switch (v.getId()) {
            case R.id.tabHome:
                index = 0;
                homeTab.setSelected(true);
                break;
            case R.id.tabEvent:
                index = 1;
                eventTab.setSelected(true);
                break;
            case R.id.tabMetroLife:
                index = 2;
                metroLifeTab.setSelected(true);
                break;
            case R.id.tabUserCenter:
                index = 3;
                userCenterTab.setSelected(true);
                break;
            default:
                index = 0;
                break;
        }

        // Passing false switches pages without a smooth scroll. The listener is called afterwards,
        // so it sees the pager already on the new page.
        viewPager.setCurrentItem(index, false);
        if (itemClickListener != null){
            itemClickListener.onClick(index);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setOnTabItemClickListener(OnTabClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnTabClickListener {
        void onClick(int index);
    }
    /**
     * Unlike onClick, this neither moves the pager nor notifies the listener. An index outside 0
     * to 3 leaves every tab unselected.
     */
    public void setCurrentItem(int index){
        homeTab.setSelected(false);
        eventTab.setSelected(false);
        metroLifeTab.setSelected(false);
        userCenterTab.setSelected(false);

        switch (index){
            case 0:
                homeTab.setSelected(true);
                break;
            case 1:
                eventTab.setSelected(true);
                break;
            case 2:
                metroLifeTab.setSelected(true);
                break;
            case 3:
                userCenterTab.setSelected(true);
                break;
        }

    }
}
