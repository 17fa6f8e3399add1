/*
 * Serves as a menu page under the version-description title. initViews binds the back image and
 * the two row layouts to this activity's onClick. onClick tells them apart by view id: the back
 * image finishes the activity, and the rows start HistoryVersionActivity or UseHelpActivity. This
 * screen stays underneath the opened page, so going back from there returns here.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

/**
 * VersionDescriptionActivity
 * 版本介绍
 */

public class VersionDescriptionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleBackImage;//标题条返回按钮
    private TextView titleText;//标题条标题内容
    private LinearLayout historyVersionLayout;//历史版本
    private LinearLayout useHelpLayout;//使用帮助


    public VersionDescriptionActivity() {
        super(R.layout.activity_version_description);
    }

    @Override
    protected void initViews() {
        titleBackImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        historyVersionLayout = (LinearLayout) findViewById(R.id.history_version_layout);
        useHelpLayout = (LinearLayout) findViewById(R.id.use_help_layout);

        titleText.setText(getResources().getString(R.string.version_description));//设置标题条标题内容
        //为标题条返回按钮设置事件监听器
        titleBackImage.setOnClickListener(this);
        // Both rows share the activity's own click handler instead of separate listeners, so a new
        // row needs a matching case in onClick.
        historyVersionLayout.setOnClickListener(this);
        useHelpLayout.setOnClickListener(this);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and used for both navigation cases. Only its target class
        // is set, so the opened screens receive no extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.history_version_layout://历史版本
                intent.setClass(this, HistoryVersionActivity.class);
                startActivity(intent);
                break;
            case R.id.use_help_layout://使用帮助
                intent.setClass(this, UseHelpActivity.class);
                startActivity(intent);
                break;

        }
    }
}
