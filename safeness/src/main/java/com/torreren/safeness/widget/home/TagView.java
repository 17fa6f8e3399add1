/*
 * Builds the fixed row of four home shortcuts from two parallel arrays of labels and drawable ids.
 * Construction inflates the container and works out one item width from the screen width. It then
 * creates one TagItemView per array index, binds it to a new model and appends it.
 */
package com.torreren.safeness.widget.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torreren.library.util.DisplayUtil;
import com.torreren.safeness.R;
import com.torreren.safeness.model.home.TagItemModel;

import java.util.ArrayList;
import java.util.List;

public class TagView extends LinearLayout {

    private LinearLayout tagLayout;

    /**
     * tagNames and tagIcons are read at the same index, so both arrays must keep the same length
     * and order. Because TagItemView picks its tap action from the drawable id, a label paired
     * with another id would open that id's screen.
     */
    private String[] tagNames = {"事件上报", "车厢服务", "站点信息", "每日签到"};
    private int[] tagIcons = {R.drawable.home_ereport, R.drawable.home_siteservice, R.drawable.home_siteinfo, R.drawable.home_daily};

    private List<TagItemModel> tagItems = new ArrayList<>();

    private int itemWidth = 0;


    public TagView(Context context) {
        super(context);
        initView(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_tag, this);

        tagLayout = (LinearLayout) findViewById(R.id.tagLayout);

        // The width is set before populateTags because addTagView reads it; in the other order
        // every item would be 0 wide. Example: a 1080 px screen where dip2px returns 42 gives
        // (1080 - 42) / 4 = 259 px after integer division.
        itemWidth = (DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 14)) / 4;

        populateTags();
    }

    private void populateTags() {
        // Clearing both the model list and the child views first makes a repeat call rebuild the
        // row instead of appending a second set.
        tagItems.clear();
        tagLayout.removeAllViews();
        for (int i = 0; i < tagNames.length; i++) {
            TagItemModel model = new TagItemModel();
            model.text = tagNames[i];
            model.resId = tagIcons[i];
            tagItems.add(model);
            addTagView(model);
        }
    }

    private void addTagView(TagItemModel model) {
        TagItemView itemView = new TagItemView(getContext());
        itemView.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
        itemView.bind(model);
        tagLayout.addView(itemView);
    }

}
