/*
 * Shows the usage-instructions page, with its content supplied by the layout passed to
 * BaseActivity in the constructor. initViews finds the title-bar views, sets the title text and
 * binds the back image to onBackClick. It also binds the settings text to onDoneClicked, but that
 * text is labelled "完成" and then set to GONE, so it is not shown. Both handlers only close the
 * activity.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

/**
 * UseInstructionActivity
 * 使用说明
 */

public class UseInstructionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleBackImage;//标题条返回按钮
    private TextView titleText;//标题条标题内容
    private TextView settingsText;

    public UseInstructionActivity() {
        super(R.layout.activity_use_instruction);
    }

    @Override
    protected void initViews() {
        titleBackImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        settingsText = (TextView) findViewById(R.id.title_txt_settings);
        settingsText.setVisibility(View.VISIBLE);
        settingsText.setText("完成");
        settingsText.setVisibility(View.GONE);

        // Bound as a method reference, so the activity's onClick is never called for this view.
        settingsText.setOnClickListener(this::onDoneClicked);

        titleText.setText("使用说明");//设置标题条标题内容
        //为标题条返回按钮设置事件监听器
        titleBackImage.setOnClickListener(this::onBackClicked);
    }

    /**
     * Bound in initViews as a method reference; finishing returns to the screen that started this
     * one.
     */
    final void onBackClicked(View v) {
        finish();
    }

    final void onDoneClicked(View v) {
        finish();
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


        }
    }
}
