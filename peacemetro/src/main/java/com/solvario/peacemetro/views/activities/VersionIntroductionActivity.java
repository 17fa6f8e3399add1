/*
 * Shows the notes for one app release, chosen by the "sign" string extra from the launching
 * intent. initViews compares that extra with two title string resources. On a match it copies that
 * release's title and content resources into the two text views. A value matching neither title
 * leaves whatever text the layout provides. The back image finishes the activity through onClick.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

/**
 * VersionIntroductionActivity
 * 版本介绍
 */

public class VersionIntroductionActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;//标题条标题内容
    private ImageView titleBackImage;//标题条返回按钮
    private TextView contentText;//内容文本
    private TextView contentTitleText;//内容标题
    /**
     * Required: initViews calls equals on this value directly, so the launcher must always supply
     * a "sign" extra.
     */
    private String signType;//传来的标题内容

    public VersionIntroductionActivity() {
        super(R.layout.activity_version_introduction);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        signType = intent.getStringExtra("sign");
        titleBackImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        contentTitleText = (TextView) findViewById(R.id.txt_title);
        contentText = (TextView) findViewById(R.id.txt_content);
        titleText.setText(getResources().getString(R.string.version_description));//设置标题条标题内容

        //为标题条返回按钮设置事件监听器
        titleBackImage.setOnClickListener(this);
        // The extra is matched against the resolved title text rather than an id, so the caller
        // must pass that exact string as resolved in the current configuration. Two separate ifs
        // are used rather than else-if, so if both titles matched, the second would overwrite the
        // first.
        if (signType.equals(getResources().getString(R.string.version1_8_update_title))) {
            contentTitleText.setText(getResources().getString(R.string.version1_8_update_title));//设置内容标题
            contentText.setText(getResources().getString(R.string.version1_8_update_content));
        }

        if (signType.equals(getResources().getString(R.string.version1_9_update_title))) {
            contentTitleText.setText(getResources().getString(R.string.version1_9_update_title));//设置内容标题
            contentText.setText(getResources().getString(R.string.version1_9_update_content));
        }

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
        switch (v.getId()) {
            case R.id.title_img_back://标题条返回按钮

                finish();
                break;
        }
    }
}
