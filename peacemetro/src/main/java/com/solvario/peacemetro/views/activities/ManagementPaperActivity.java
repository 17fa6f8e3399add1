/*
 * Shows a fixed usage-instructions page under the shared title bar. initViews gives the title bar
 * the page title and attaches listeners, built from this activity, to the back icon and the
 * settings-slot text. Both onBackClick and onDoneClick simply finish the screen.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

/**
 * Static instructions screen, closed with the back icon; the "完成" text is set up but hidden, as
 * on UseInstructionActivity.
 */
public class ManagementPaperActivity extends BaseActivity
{

    public ManagementPaperActivity()
    {
        // Passes the page layout to BaseActivity, which inflates it before initViews looks up the
        // title bar views.
        super(R.layout.activity_management_paper);
    }

    @SuppressWarnings("UnusedParameters")
    final void onDoneClick(View view)
    {
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    final void onBackClick(View view)
    {
        finish();
    }

    @Override
    protected void onPreInit()
    {

    }

    @Override
    protected void initViews()
    {
        ImageView back = (ImageView) findViewById(R.id.title_img_back);
        TextView title = (TextView) findViewById(R.id.title_txt_title);
        TextView setting = (TextView) findViewById(R.id.title_txt_settings);
        // The text is shown, labelled, then hidden again, so it ends GONE. Its listener stays
        // attached but cannot be reached while the view is hidden.
        setting.setVisibility(View.VISIBLE);
        setting.setText("完成");
        setting.setVisibility(View.GONE);
        setting.setOnClickListener(ManagementPaperDoneListener.create(this));
        title.setText("使用说明");
        back.setOnClickListener(ManagementPaperBackListener.create(this));
    }

    @Override
    protected void onPostInit()
    {

    }

    @Override
    protected void onSetup()
    {

    }

    @Override
    protected void onTearDown()
    {

    }
}
