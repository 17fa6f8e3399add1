/*
 * Builds a title bar whose middle shows two tab images. setTabContentView sets the layout with a
 * back icon, inflates the tab title into the toolbar, wires each image's click to its handler and
 * starts with the left tab selected. The subclass turns pages in the handlers, and the restore
 * methods move the highlight.
 */
package com.torreren.library.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torreren.library.R;

/**
 * A screen of two pages under a title bar whose middle holds two tab images (left page, right
 * page) instead of the title; the selected one is drawn full, the other faded. The subclass binds
 * its pager (TabHelper) and turns the page in onLeftTabClick/onRightTabClick.
 */
public abstract class BaseTabActivity extends BaseActivity {

    private View tabTitle;
    private ImageView leftTab;
    private ImageView rightTab;

    public void setTabContentView(int layoutRes, int backIconRes, int leftTabIconRes, int rightTabIconRes) {
        setContentViewWithIcon(layoutRes, backIconRes);
        // Inflated with attachToRoot true, so the tab views become children of the toolbar and the
        // findViewById calls below can find them.
        getLayoutInflater().inflate(R.layout.layout_tab_title, (ViewGroup) toolbar, true);
        tabTitle = findViewById(R.id.tabTitleLayout);
        leftTab = (ImageView) findViewById(R.id.ivLeftTab);
        rightTab = (ImageView) findViewById(R.id.ivRightTab);
        leftTab.setImageResource(leftTabIconRes);
        rightTab.setImageResource(rightTabIconRes);
        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftTabClick(v);
            }
        });
        rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightTabClick(v);
            }
        });
        // The left tab starts out selected and the right one faded.
        restoreLeftTitle();
    }

    /** In a tab screen the last two arguments are the two tab images. */
    @Override
    public void setContentViewWithRightMenu(int layoutRes, int backIconRes, int leftTabIconRes, int rightTabIconRes) {
        setTabContentView(layoutRes, backIconRes, leftTabIconRes, rightTabIconRes);
    }

    /**
     * A subclass that overrides a handler without calling super keeps the old highlight, since
     * only these defaults call select.
     */
    protected void onLeftTabClick(View view) {
        restoreLeftTitle();
    }

    protected void onRightTabClick(View view) {
        restoreRightTitle();
    }

    public void restoreLeftTitle() {
        select(leftTab, rightTab);
    }

    public void restoreRightTitle() {
        select(rightTab, leftTab);
    }

    /**
     * Sets the selected state and full opacity on one image and clears the state with half opacity
     * on the other, so exactly one tab looks active.
     */
    private static void select(ImageView selected, ImageView other) {
        selected.setSelected(true);
        selected.setAlpha(1f);
        other.setSelected(false);
        other.setAlpha(0.5f);
    }

    /** Shows the plain title (setTitleText) instead of the two tabs. */
    public void hideTabTitle() {
        // Works only after setTabContentView, which finds tabTitle; before that the field is null.
        tabTitle.setVisibility(View.GONE);
    }

    /** Called by subclasses when a page is selected; nothing by default. */
    public void onPageSelected(int position) {
    }
}
