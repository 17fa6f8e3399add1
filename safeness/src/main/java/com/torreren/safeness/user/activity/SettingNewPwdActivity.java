/*
 * Reuses the new-password screen to reset a forgotten password. The username arrives as an intent
 * extra, the old-password row is hidden and ignored, and a successful reset returns to the login
 * screen. VerifyPhoneActivity opens this screen with the verified phone number as the username.
 */
package com.torreren.safeness.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torreren.library.util.StringUtils;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.usercenter.activity.SetNewPwdActivity;

import org.json.JSONObject;

/**
 * 用户重置密码
 */
public class SettingNewPwdActivity extends SetNewPwdActivity {

    private String username;

    /**
     * The extra key "extra_username" must match the key read in initView, or username stays null.
     */
    public static void start(Activity mActivity, String username) {
        Intent intent = new Intent(mActivity, SettingNewPwdActivity.class);
        intent.putExtra("extra_username", username);
        mActivity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        username = getIntent().getStringExtra("extra_username");
        oldPwdLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPasswordChanged() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the screens
        // above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean validateInputs(String oldPwd, String newPwd, String confirmPwd) {
        if (StringUtils.isEmpty(newPwd)) {
            showToast("请输入密码");
            return false;
        }

        if (StringUtils.isEmpty(confirmPwd)) {
            showToast("请再次输入密码");
            return false;
        }

        if (!newPwd.equals(confirmPwd)) {
            showToast("前后俩次输入的密码不一致");
            return false;
        }

        return true;
    }

    @Override
    public void submitNewPassword(String oldPwd, String newPwd) {
        AccountApi.resetPassword(username, newPwd, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                // The server message is shown both inline in the inherited error text and as a
                // toast.
                errorText.setText(message);
                errorText.setVisibility(View.VISIBLE);
                showToast(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                showToast("密码修改成功");
                onPasswordChanged();
                finish();
            }
        });
    }
}
