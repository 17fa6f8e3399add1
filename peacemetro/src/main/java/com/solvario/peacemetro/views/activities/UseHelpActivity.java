/*
 * Help page that takes its title from the boolean "historyVersion" extra: when true it shows the
 * version description string, and otherwise (including when the extra is absent) it shows the
 * usage help string. The back icon just finishes the activity.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

/**
 * 使用帮助
 */
public class UseHelpActivity extends BaseActivity {

    // title部分
    private ImageView backImage;
    private TextView titleText;

    /**
     * Set once from the intent, with false when the extra is missing, and used only to choose the
     * title.
     */
    private boolean historyVersion;

    public UseHelpActivity() {
        super(R.layout.use_help_layout);
    }

    @Override
    protected void initViews() {
        // title部分
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        historyVersion = getIntent().getBooleanExtra("historyVersion", false);

        if (historyVersion)
            titleText.setText(getResources().getString(R.string.version_description));
        else
            titleText.setText(getResources().getString(R.string.use_help));
        // Closes this screen without returning a result.
        backImage.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResumed() {

    }

    @Override
    protected void onPaused() {

    }

    @Override
    protected void onDestroyed() {

    }

}
