/*
 * Lists three past releases under a title taken from R.string.history_version, and the back arrow
 * finishes the screen. The version3 and version2 rows open VersionIntroductionActivity with a
 * "sign" extra holding the version1_9 or version1_8 update-title string, so that screen learns
 * which release to show from this text. The version1 row opens UseHelpActivity with
 * "historyVersion" set to true.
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
 * 历史版本
 */
public class HistoryVersionActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private TextView titleText;
    /**
     * The row numbering runs from newest to oldest: version3 maps to the version1_9 title and
     * version2 to version1_8, while version1 opens the help screen.
     */
    private LinearLayout version3Layout;
    private LinearLayout version2Layout;
    private LinearLayout version1Layout;


    public HistoryVersionActivity() {
        super(R.layout.activity_history_version);
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        version3Layout = (LinearLayout) findViewById(R.id.history_version3_layout);
        version2Layout = (LinearLayout) findViewById(R.id.history_version2_layout);
        version1Layout = (LinearLayout) findViewById(R.id.history_version1_layout);

        // Read from resources at run time, so the title follows the device's locale like other
        // string resources.
        titleText.setText(getResources().getString(R.string.history_version));

        backImage.setOnClickListener(this);

        version3Layout.setOnClickListener(this);
        version2Layout.setOnClickListener(this);
        version1Layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initState() {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View v) {
        // A fresh intent is made on each click; the back case leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.title_img_back:
                finish();
                break;
            case R.id.history_version3_layout:
                intent.setClass(this, VersionIntroductionActivity.class);
                // The extra carries the resolved title text, not the resource id.
                intent.putExtra("sign", getResources().getString(R.string.version1_9_update_title));
                startActivity(intent);

                break;
            case R.id.history_version2_layout:
                intent.setClass(this, VersionIntroductionActivity.class);
                intent.putExtra("sign", getResources().getString(R.string.version1_8_update_title));
                startActivity(intent);
                break;
            case R.id.history_version1_layout:
                intent.setClass(this, UseHelpActivity.class);
                // A boolean extra set to true, sent only from this row.
                intent.putExtra("historyVersion",true);
                startActivity(intent);
                break;

        }
    }
}
