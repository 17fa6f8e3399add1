/*
 * Sets up the volunteer level screen with its titled layout and finds its content text view, but
 * initData sets no data, so the view keeps what the layout gives it.
 */
package com.torreren.safeness.usercenter.activity;

import android.widget.TextView;

import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;

/**
 * 义工等级
 */

public class VolunteerLevelActivity extends BaseActivity {
    private TextView levelView;

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_volunteer_level, R.drawable.left_arrow, R.string.volunteer_level);
    }

    @Override
    protected void initView() {
        levelView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    protected void initData() {

    }
}
