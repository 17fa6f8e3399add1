/*
 * Settings screen with rows for changing the password, sending feedback, opening an about page in
 * WebActivity and logging out, all handled in onBtnClick. A hidden spacer row counts quick taps
 * and shows the service address after five in a row. Logout asks AccountApi first and only acts on
 * success: it broadcasts a close-all action, clears the session and then opens the login screen.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torreren.library.util.NetworkUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.helper.ActivityNavigator;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.user.activity.LoginActivity;

import org.json.JSONObject;

/**
 * 系统设置
 */

public class SystemSetActivity extends BaseActivity {

    /**
     * Launches this screen from the given activity with a plain intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SystemSetActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_system_set, R.drawable.left_arrow,
                R.string.system_set);
    }

    @Override
    protected void initView() {
        findViewById(R.id.llAbountUs).setOnClickListener(this);
        findViewById(R.id.llPwdAlter).setOnClickListener(this);
        findViewById(R.id.llFeedback).setOnClickListener(this);

        //设置页面五连击时提示服务地址
        findViewById(R.id.llSpace).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onBtnClick(View view) {
        // The base handler runs before the row-specific branches below.
        super.onBtnClick(view);
        switch (view.getId()) {
            case R.id.llPwdAlter:
                SetNewPwdActivity.start(this);
                break;
            case R.id.llFeedback:
                FeedbackActivity.start(this);
                break;
            case R.id.llAbountUs:
                // The device's vos id is appended as a query parameter so the page can be built
                // for this device.
                WebActivity.start(this, "http://portal.example:13300/mvp/AP/TJ/APTJ08.jsp?vosId="
                        + NetworkUtils.getVosId(this));
                break;
            case R.id.btnLogout:
                logout();
                break;

            // 五连击
            case R.id.llSpace:
                // Taps at 0, 400, 900, 1300 and 1800 ms each come within 1000 ms of the one
                // before, so the count goes 1 to 5. A gap of 1000 ms or more starts over at 1.
                long now = System.currentTimeMillis();
                // 如果用户在1秒以内连续点击，则将计数器自增，否则，将计数器重置为1
                if (now - lastClickTime < 1000) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                lastClickTime = now;
                // 如果用户连续5次点击，则提示服务地址
                if (clickCount == 5) {
                    // The check is for exactly 5, so a sixth quick tap raises the count to 6 and
                    // shows nothing more until a pause resets it.
                    showToast("http://portal.example:13300/mvp/");
                }
                break;
        }
    }

    /**
     * Starts at 0, so the first tap is always far more than a second after it and sets the count
     * to 1.
     */
    long lastClickTime;
    private int clickCount;

    //退出当前用户
    public void logout() {
        AccountApi.logout(new SoapCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                //发送广播，结束activity
                AppApplication.getInstance().
                        sendBroadcast(new Intent("ACTION_CLOSE_ALL_ACTIVITY"));
                //销毁session;
                SessionManager.getInstance().clearSession();
                // This runs after the broadcast and after the session is cleared, so the login
                // screen starts with no session.
                ActivityNavigator.start(SystemSetActivity.this, LoginActivity.class);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the session and screens are left as they were, and only the server
                // message is shown.
                showToast(errorMessage);
            }
        });
    }

}
