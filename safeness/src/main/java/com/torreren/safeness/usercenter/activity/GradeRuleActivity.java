/*
 * Shows the grade rule screen with a back-arrow title bar. initView looks up the content TextView,
 * and initData puts nothing into it.
 */
package com.torreren.safeness.usercenter.activity;

import android.widget.TextView;

import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;

public class GradeRuleActivity extends BaseActivity {

    private TextView contentText;

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_grade_rule, R.drawable.left_arrow, R.string.grade_rule);
    }

    @Override
    protected void initView() {
        contentText = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    protected void initData() {

    }
}
