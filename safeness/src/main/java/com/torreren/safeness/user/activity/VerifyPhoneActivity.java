/*
 * Verifies a phone number by SMS code in two steps before opening the password reset screen. The
 * get-code button sends a code and, on success, starts a countdown that disables the button. The
 * next button checks the code, then starts SettingNewPwdActivity with the phone as the username.
 * Both requests show a loading indicator and report failures through showError and a toast.
 */
package com.torreren.safeness.user.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.AccountApi;

import org.json.JSONObject;

/**
 * 获取用户短信验证码
 */
public class VerifyPhoneActivity extends BaseActivity {

    private Button getCodeButton;
    private TextView errorText;
    private EditText phoneEdit, codeEdit;

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_verify_phone, R.drawable.left_arrow, R.string.verify_phone_number);
    }

    @Override
    protected void initView() {
        getCodeButton = (Button) findViewById(R.id.btGetVerCode);
        errorText = (TextView) findViewById(R.id.tvErrorHint);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        codeEdit = (EditText) findViewById(R.id.etVierifyCode);

        findViewById(R.id.btNext).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }


    @Override
    protected void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btGetVerCode:
                //获取验证码
                String phone = phoneEdit.getText().toString().trim();

                // An empty or all-space number is rejected with a toast before any request.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请填写手机号码");
                    return;
                }
                requestVerifyCode(phone);
                break;

            case R.id.btNext:
                // The phone is read again here rather than kept from the send step, so the number
                // in the field at this moment is the one checked and passed on.
                phone = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showToast("请填写手机号码");
                    return;
                }

                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请填写验证码");
                    return;
                }
                verifyCode(phone, code);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 验证验证码
     */
    private void verifyCode(final String phone, String code) {
        showLoading();
        AccountApi.checkVerifyCode(phone, code, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                showError(message);
                showToast(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                showToast("验证成功");
                // Only the phone captured at verify time travels on; the next screen uses it as
                // the account name for the reset.
                SettingNewPwdActivity.start(VerifyPhoneActivity.this, phone);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode(String phone) {
        showLoading();
        AccountApi.sendVerifyCode(phone, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                showError(message);
                showToast(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                showToast("获取验证码成功");
                // A starting value of 60 gives one step per second: the button shows 60, then 59
                // and so on, and is enabled again once the value reaches 0, about a minute later.
                countdownHandler.sendEmptyMessage(60);
            }
        });
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * 验证码倒数计时Handler
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        // Each message shows its what value and reposts itself one second later with what minus
        // one. When the screen is finishing, the chain stops without touching the views.
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            // Values below 1 restore the original label and re-enable the button.
            if (msg.what < 1) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.get_verifycode));
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.format(getString(R.string.reget_verifycode), msg.what));
                sendEmptyMessageDelayed(--msg.what, 1000);
            }
        }
    };
}
