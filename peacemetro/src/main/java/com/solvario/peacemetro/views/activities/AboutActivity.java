/*
 * Shows the About screen: it sets the title and wires the back button and two rows that open the
 * usage-instruction screen and the management-paper screen. The layout is passed to BaseActivity
 * through the constructor, and views are looked up in initViews. The other lifecycle hooks and the
 * event callback do nothing beyond the superclass.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.event.EventMessage;

/**
 * 针对关于页面设计的activity
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView txtTitle;
    private TextView txtInstructions;
    private LinearLayout layoutInstructions;
    private LinearLayout layoutManagementPaper;

    public AboutActivity() {
        // Passes the layout resource for this screen to BaseActivity.
        super(R.layout.activity_about);
    }

    @Override
    protected void initViews() {
        btnBack = (ImageView) findViewById(R.id.title_img_back);
        txtTitle = (TextView) findViewById(R.id.title_txt_title);
        txtTitle.setText("关于");
        txtInstructions = (TextView) findViewById(R.id.about_txtInstructions);
        layoutInstructions = (LinearLayout) findViewById(R.id.about_linearInstructions);
        layoutManagementPaper = (LinearLayout) findViewById(R.id.layout_management_paper);
        // All three views share this activity as their click listener, so each one needs a
        // matching case in onClick.
        btnBack.setOnClickListener(this);
        layoutInstructions.setOnClickListener(this);
        layoutManagementPaper.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onBeforeInit() {

    }

    @Override
    protected void onAfterInit() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.title_img_back:
                // Finishing returns the user to whichever screen opened this one.
                this.finish();
                break;
            case R.id.about_linearInstructions:
                // Each row starts a new screen on top of this one without passing extras, and this
                // screen stays in the back stack.
                Intent intent = new Intent(this, UseInstructionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_management_paper:
                startActivity(new Intent(this, ManagementPaperActivity.class));
                break;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 活动重写方法
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // EventBus 回调
    // ///////////////////////////////////////////////////////////////////////////

    public void onEventMainThread(EventMessage event) {
    }
}
