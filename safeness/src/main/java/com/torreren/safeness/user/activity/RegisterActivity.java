/*
 * Registration screen for the three account kinds chosen on RegisterSelectActivity. The
 * registerType extra selects the title, which extra fields are visible and wired, and which submit
 * method the register button calls. Getting a code checks the phone number first and then requests
 * an SMS code, which starts a 60 second countdown on the button. A successful registration logs in
 * automatically with the same phone and password, closes the entry and login screens by broadcast,
 * and opens home with the profile completion screen on top.
 */
package com.torreren.safeness.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.library.util.StringUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.HomeActivity;
import com.torreren.safeness.activity.PerfectInfoActivity;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.model.user.UserModel;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Set from the intent in initLayout before any view is built; a missing extra gives -1 and so
     * the partner form.
     */
    private int registerType;        //注册类型  -1合作方  1员工志愿者  2社会志愿者
    private TextView errorText, readClauseText;
    private EditText phoneEdit, passwordEdit, verCodeEdit, documentNumberEdit;
    private EditText identityEdit, realNameEdit, otherMsgEdit;
    private Button getVerCodeButton, registerButton;

    /**
     * msg.what is the number of seconds left. Each message with 1 or more disables the button,
     * shows that count, and posts itself again with the count minus one after 1000 ms; 0
     * re-enables the button and restores its label. A start of 60 gives 60, 59, …, 1, then 0 about
     * a minute later. Once the activity is finishing, messages are ignored, so the chain stops.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;

            if (msg.what < 1) {
                getVerCodeButton.setEnabled(true);
                getVerCodeButton.setText(getString(R.string.get_verifycode));
            } else {
                getVerCodeButton.setEnabled(false);
                getVerCodeButton.setText(String.format(getString(R.string.reget_verifycode), msg.what));
                sendEmptyMessageDelayed(--msg.what, 1000);
            }
        }
    };

    @Override
    protected void initLayout() {
        registerType = getIntent().getIntExtra("registerType", -1);
        if (registerType == 1)
            setContentViewWithTitle(R.layout.activity_register, R.drawable.left_arrow, R.string.register_title_staff);
        else if (registerType == 2)
            setContentViewWithTitle(R.layout.activity_register, R.drawable.left_arrow, R.string.register_title_volunteer);
        else
            setContentViewWithTitle(R.layout.activity_register, R.drawable.left_arrow, R.string.register_title_cooper);
    }

    @Override
    protected void initView() {
        errorText = (TextView) findViewById(R.id.tvRegisterError);

        phoneEdit = (EditText) findViewById(R.id.etPhoneNumber);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        verCodeEdit = (EditText) findViewById(R.id.etVerCode);
        getVerCodeButton = (Button) findViewById(R.id.btGetVerCode);

        // Only the EditTexts for the chosen type are looked up. The submit methods are picked by
        // the same registerType, so each one reads only fields that were assigned here.
        if (registerType == 2) {
            findViewById(R.id.llStaffMsg).setVisibility(View.GONE);
            findViewById(R.id.llCooperMsg).setVisibility(View.GONE);
        } else if (registerType == 1) {
            findViewById(R.id.llCooperMsg).setVisibility(View.GONE);

            documentNumberEdit = (EditText) findViewById(R.id.etDocumentNumber);
            identityEdit = (EditText) findViewById(R.id.etIdentity);
        } else {
            findViewById(R.id.llStaffMsg).setVisibility(View.GONE);

            realNameEdit = (EditText) findViewById(R.id.etRealName);
            otherMsgEdit = (EditText) findViewById(R.id.etOtherRealMsg);
        }

        readClauseText = (TextView) findViewById(R.id.tvReadClause);
        registerButton = (Button) findViewById(R.id.btRegister);

        getVerCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        readClauseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page in WebActivity.
                WebActivity.start(RegisterActivity.this, "http://service.example:13300/mvp/agreementrules.html");
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btGetVerCode:
                requestVerCode();
                break;
            case R.id.btRegister:
                // Uses the same type test as initView, keeping the submit method and the set of
                // bound fields in step.
                if (registerType == 1)
                    submitStaffRegister();
                else if (registerType == 2)
                    submitVolunteerRegister();
                else
                    submitCooperRegister();
                break;
        }
    }

    /**
     * Checks the phone number with the server first; the SMS code is requested only if that check
     * succeeds. A failure at either step shows the server's description both inline and as a
     * toast.
     */
    private void requestVerCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone))
            showToast("请输入手机号码");
        else {
            showLoading();
            AccountApi.checkPhone(phone, new SoapCallback() {
                @Override
                public void onFailure(String code, String desc) {
                    hideLoading();
                    showError(desc);
                    showToast(desc);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    hideLoading();
                    fetchVerCode(phone);
                }
            });
        }
    }

    private void fetchVerCode(String phone) {
        showLoading();
        AccountApi.sendVerCode(phone, new SoapCallback() {
            @Override
            public void onFailure(String code, String desc) {
                hideLoading();
                showError(desc);
                showToast(desc);
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                showToast("获取验证码成功");
                // Starts the countdown at 60 seconds, blocking repeat requests until it reaches 0.
                countdownHandler.sendEmptyMessage(60);
            }
        });
    }

    /**
     * The employee number and ID number go into the two extra slots of AccountApi.register;
     * validation also requires both to be non-empty.
     */
    private void submitStaffRegister() {
        final String phone = phoneEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        String verCode = verCodeEdit.getText().toString().trim();
        final String documentNumber = documentNumberEdit.getText().toString().trim();
        final String identity = identityEdit.getText().toString().trim();

        if (validateStaffInfo(phone, password, verCode, documentNumber, identity, "请输入员工编号", "请输入身份证号")) {
            showLoading();
            AccountApi.register(registerType, phone, password, verCode, documentNumber, identity, new SoapCallback() {
                @Override
                public void onFailure(String code, String desc) {
                    hideLoading();
                    showError(desc);
                    showToast(desc);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    hideLoading();
                    onRegisterSuccess(phone, password);
                }
            });
        }
    }


    private void submitCooperRegister() {
        final String phone = phoneEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        String verCode = verCodeEdit.getText().toString().trim();
        String realName = realNameEdit.getText().toString().trim();
        String otherMsg = otherMsgEdit.getText().toString().trim();

        // Real name and other info fill the two slots that staff registration uses for employee
        // number and ID number, in validation (with their own messages) and in register().
        if (validateStaffInfo(phone, password, verCode, realName, otherMsg, "请输入真实姓名", "请输入所属单位")) {
            showLoading();
            AccountApi.register(registerType, phone, password, verCode, realName, otherMsg, new SoapCallback() {
                @Override
                public void onFailure(String code, String desc) {
                    hideLoading();
                    showError(desc);
                    showToast(desc);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    hideLoading();
                    onRegisterSuccess(phone, password);
                }
            });
        }

    }

    /**
     * The inline error stays visible until it is replaced with another message; nothing in this
     * screen hides it again.
     */
    private void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Volunteers supply only phone, password and code, so empty strings fill the two extra slots
     * that the other types use.
     */
    private void submitVolunteerRegister() {
        final String phone = phoneEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        String verCode = verCodeEdit.getText().toString().trim();
        if (validateAccount(phone, password, verCode)) {
            showLoading();
            AccountApi.register(registerType, phone, password, verCode, "", "", new SoapCallback() {
                @Override
                public void onFailure(String code, String desc) {
                    hideLoading();
                    showError(desc);
                    showToast(desc);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    hideLoading();
                    onRegisterSuccess(phone, password);
                }
            });
        }
    }

    /**
     * Shared by all three register types, so every successful registration ends in the same
     * automatic login.
     */
    private void onRegisterSuccess(String phone, String password) {
        showToast("注册成功");
        autoLogin(phone, password);
    }

    /**
     * Logs in with the credentials just registered. On failure it only shows a toast and the user
     * stays on this screen, even though the account already exists.
     */
    private void autoLogin(String phone, String password) {
        showLoading();
        AccountApi.login(phone, password, new SoapCallback() {
            @Override
            public void onFailure(String code, String desc) {
                hideLoading();
                showToast(desc);
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                // Sent before home opens, so any EnterLoginAndRegistActivity or LoginActivity
                // still running finishes and cannot be returned to.
                RegisterActivity.this.sendBroadcast(new Intent("ACTION_CLOSE_LOGIN_AND_ENTER_LOGIN"));
                UserModel user = new Gson().fromJson(result.toString(), UserModel.class);
                SessionManager.getInstance().saveUser(user);
                // Home is started first and the profile screen second, so the profile screen sits
                // on top of home; finish then removes this screen from the stack.
                HomeActivity.start(RegisterActivity.this);
                PerfectInfoActivity.start(RegisterActivity.this);
                finish();
            }
        });
    }

    /**
     * Checks phone, password and code in that order and stops at the first empty one, showing only
     * its prompt.
     */
    private boolean validateAccount(String phone, String pwd, String verCode) {
        boolean result = false;
        if (StringUtils.isEmpty(phone))
            showToast("请输入手机号");
        else if (StringUtils.isEmpty(pwd))
            showToast("请输入密码");
        else if (StringUtils.isEmpty(verCode))
            showToast("请输入短信验证码");
        else
            result = true;

        return result;
    }

    /**
     * Runs validateAccount first; only if that passes are the two extra fields checked, each with
     * the message the caller supplies, so staff and partner forms can reuse it with different
     * labels.
     */
    private boolean validateStaffInfo(String phone, String pwd, String verCode, String documentNumber, String idNumber,
                                      String noDocument, String noId) {
        boolean result = false;
        if (validateAccount(phone, pwd, verCode)) {
            if (StringUtils.isEmpty(documentNumber))
                showToast(noDocument);
            else if (StringUtils.isEmpty(idNumber))
                showToast(noId);
            else
                result = true;
        }
        return result;
    }
}
