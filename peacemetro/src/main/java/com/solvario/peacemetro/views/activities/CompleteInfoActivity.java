/*
 * Shows a screen asking the user to complete an application form. Its only action forwards the
 * "uuid" and "volunteer" extras to PersonalInfoCompleteActivity. The back button and the settings
 * text are hidden, and onKeyDown consumes back and several other keys, so the user cannot leave by
 * those means. The screen closes when any EventMessage arrives through EventBus, which it is
 * registered with from onCreate to onDestroy.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.model.event.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * 控制完善申请表页面提交按钮的activity
 */
public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgComplete;
    private Button btnComplete;
    private ImageView btnBack;
    private TextView txtTitle;
    private TextView txtSettings;
    private String uuid;
    private Volunteer volunteer;

    public CompleteInfoActivity() {
        super(R.layout.activity_complete_info);
    }

    @Override
    protected void initViews() {
        // Both extras are kept only to be passed on unchanged when the button is pressed.
        uuid = getIntent().getStringExtra("uuid");
        volunteer = getIntent().getParcelableExtra("volunteer");
        btnBack = (ImageView) findViewById(R.id.title_img_back);
        txtTitle = (TextView) findViewById(R.id.title_txt_title);
        txtSettings = (TextView) findViewById(R.id.title_txt_settings);
        txtTitle.setText("完善申请表");
        // The back listener is still set below, but it cannot fire while the view is hidden.
        btnBack.setVisibility(View.GONE);
        txtSettings.setVisibility(View.GONE);
        txtSettings.setBackgroundResource(R.mipmap.homepage_setting_icon);
        imgComplete = (ImageView) findViewById(R.id.complete_excel_imgComplete_excel);
        btnComplete = (Button) findViewById(R.id.complete_excel_btnComplete_excel);
        btnBack.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.title_img_back:
                this.finish();
                break;
            case R.id.complete_excel_btnComplete_excel:
                Intent intent = new Intent();
                intent.setClass(this, PersonalInfoCompleteActivity.class);
                // Without these extras, the next screen gets no uuid or volunteer.
                intent.putExtra("uuid", uuid);
                intent.putExtra("volunteer", volunteer);
                startActivity(intent);
                break;

        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 活动重写方法
    // ///////////////////////////////////////////////////////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate pairs with the unregister call in onDestroy, so the
        // subscription lasts for the activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so its default handling, such as back closing the
        // screen, does not run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SYM:
                return true;
            default:
                break;
        }
        // All other keys get the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // EventBus 回调
    // ///////////////////////////////////////////////////////////////////////////

    public void onEventMainThread(EventMessage event) {
        // Finishes on any EventMessage, whatever it contains.
        this.finish();
    }
}
