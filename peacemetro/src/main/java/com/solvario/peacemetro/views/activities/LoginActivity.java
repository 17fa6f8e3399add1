/*
 * Signs a volunteer in with an 11-character phone number and a password, then opens a screen
 * chosen by the volunteer status the server returns. On success it saves the username to shared
 * preferences, and the password too when remember is ticked. onClick validates through
 * attemptLogin, which shows a LoadingDialog and subscribes handleLoginResult and onLoginError, and
 * handleLoginResponse does the saving and routing. The canLogin flag prevents overlapping
 * attempts, text watchers keep the login button's look in step with the fields, and onResume
 * refills the fields from the saved preferences. A LogoutEvent received through EventBus clears
 * the fields and the remember box.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.InfoApi;
import com.solvario.peacemetro.model.event.LogoutEvent;
import com.solvario.peacemetro.entity.response.LoginResponse;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import de.greenrobot.event.EventBus;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the TextWatcher for both edits and as the click listener for the four
 * tappable views.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Mirrors the checkbox through its listener. onResume's setChecked from the saved "iskeep"
     * value and the logout handler's setChecked(false) therefore update it too.
     * handleLoginResponse reads it to decide what to save.
     */
    boolean rememberPassword = false;
    /**
     * 用户名编辑栏
     */
    private EditText usernameEdit;
    /**
     * 密码编辑栏
     */
    private EditText passwordEdit;
    /**
     * 登录按钮
     */
    private Button loginButton;
    /**
     * 注册按钮
     */
    private Button registerButton;
    /**
     * 忘记密码文本
     */
    private TextView forgetPasswordText;
    /**
     * 记住密码复选框
     */
    private CheckBox rememberCheckBox;
    /**
     * 已有码入口文本
     */
    private TextView haveCodeText;
    /**
     * 等待提示
     */
    private LoadingDialog loadingDialog;
    /**
     * 用户信息接口
     */
    private InfoApi infoApi;
    /**
     * 偏好设置
     */
    private SharedPreferences sharedPreferences;
    /**
     * 编辑SharedPreferences
     */
    private SharedPreferences.Editor editor;
    /**
     * 是否还可以登录
     */
    private boolean canLogin = true;

    /**
     * Instantiates a new Login activity.
     */
    public LoginActivity() {
        super(R.layout.activity_login);
    }

    @Override
    protected void onBeforeInit() {

    }

    @Override
    protected void initViews() {
        usernameEdit = (EditText) findViewById(R.id.login_editUsername);
        passwordEdit = (EditText) findViewById(R.id.login_editPassword);
        loginButton = (Button) findViewById(R.id.login_btnLogin);
        registerButton = (Button) findViewById(R.id.login_btnRegister);
        forgetPasswordText = (TextView) findViewById(R.id.login_txtForgetPsd);
        rememberCheckBox = (CheckBox) findViewById(R.id.login_checkBoxRememberPsd);
        haveCodeText = (TextView) findViewById(R.id.login_txtHaveCode);

        // All four clickable views share onClick, which switches on the view id.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        haveCodeText.setOnClickListener(this);
        // Each edit in either field re-runs updateLoginButton through afterTextChanged.
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        //实例化用户信息接口
        infoApi = factory.create(InfoApi.class);
        //设置复选框选择监听
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rememberPassword = isChecked;
            }
        });
    }

    @Override
    protected void onAfterInit() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click. Only the three navigation cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_btnRegister:
                //跳转注册页面
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btnLogin:
                // The flag is cleared before attemptLogin runs, so further taps are ignored until
                // a failure path or onResume sets it back. A successful login leaves it false.
                if (canLogin) {
                    canLogin = false;
                    //尝试登录
                    attemptLogin();
                }
                break;
            case R.id.login_txtForgetPsd:
                //跳转忘记密码页面
                intent.setClass(LoginActivity.this, PasswordForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.login_txtHaveCode:
                //跳转已有码页面
                intent.setClass(LoginActivity.this, HaveCodeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps onEventMainThread receiving
        // LogoutEvent even while another screen is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On event main thread.
     *
     * @param logoutEvent the logout event
     */
    public void onEventMainThread(LogoutEvent logoutEvent) {
        // EventBus calls this on the main thread. Clearing the fields fires afterTextChanged, so
        // the button reverts to its inactive background, and unchecking sets rememberPassword to
        // false.
        rememberCheckBox.setChecked(false);
        usernameEdit.setText("");
        passwordEdit.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled whenever the screen comes back, for example after returning from the screen a
        // successful login opened.
        canLogin = true;
        //获取SharedPreferences对象
        sharedPreferences = getSharedPreferences();
        //获取用户名
        usernameEdit.setText(sharedPreferences.getString("username", ""));
        // Example: after a login with remember ticked, "iskeep" is true, so both fields and the
        // checkbox are restored. Otherwise only the username comes back and the password is
        // blanked.
        if (sharedPreferences.getBoolean("iskeep", false)) {
            //获取密码
            passwordEdit.setText(sharedPreferences.getString("password", ""));
            //设置记住密码
            rememberCheckBox.setChecked(sharedPreferences.getBoolean("iskeep", false));
        } else {
            passwordEdit.setText("");
        }
    }

    /**
     * Attempt login.
     */
    private void attemptLogin() {

        //判断用户名格式
        if (usernameEdit.getText().toString().trim().length() != 11) {
            //Toast提示手机号不对
            Toast.makeText(LoginActivity.this,
                    getString(R.string.login_right_telnumber), Toast.LENGTH_SHORT)
                    .show();
            // No request was made, so the button is unlocked at once.
            canLogin = true;
        }
        //判断密码格式
        else if (passwordEdit.getText().toString().trim().length() == 0) {
            //Toast提示密码不能空
            showToast(getString(R.string.login_null_psd));
            canLogin = true;
        } else {
            //获取用户名
            String username = usernameEdit.getText().toString().trim();
            //获取密码
            String password = passwordEdit.getText().toString().trim();

            // A fresh dialog for each attempt. The result and error handlers both dismiss the
            // instance held in this field.
            loadingDialog = new LoadingDialog(LoginActivity.this);

            loadingDialog.show();

            //调用登录接口
            subscriptions.add(AppObservable.bindActivity(LoginActivity.this, infoApi.login(username, password))
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleLoginResult, this::onLoginError));
        }
    }

    /**
     * Closes the dialog before any branching, whether the status is a success or not.
     */
    private void handleLoginResult(LoginResponse httpResponse) {
        loadingDialog.dismiss();
        handleLoginResponse(httpResponse);
    }

    /**
     * Handles any error from the login observable with a fixed toast, then unlocks and closes the
     * dialog. The error itself is not shown.
     */
    final void onLoginError(Throwable throwable) {
        showToast("请求错误");
        canLogin = true;
        loadingDialog.dismiss();
    }

    private void handleLoginResponse(LoginResponse response) {
        if (response.getStatus().equals("success")) {
            // The username is always saved on success. The password is saved trimmed only when
            // remember is ticked, and is stored as an empty string otherwise. commit writes the
            // edits synchronously.
            editor = getEditor();
            //保存用户名
            editor.putString("username", usernameEdit.getText().toString().trim());
            //如果记住密码
            if (rememberPassword) {
                editor.putBoolean("iskeep", rememberPassword);
                editor.putString("password", passwordEdit.getText().toString().trim());
            } else {
                editor.putBoolean("iskeep", rememberPassword);
                editor.putString("password", "");
            }
            editor.commit();
            // Stored through PreferenceUtil, with the value taken from the volunteer record of
            // this response.
            PreferenceUtil.put(this, "isSubmitEventDisabled", response.getData().getVolunteer().getSubmitEventDisabled());
            Intent intent = new Intent();
            // An empty volunteer status is routed like status 4, to CompleteInfoActivity with the
            // uuid and volunteer extras.
            if (response.getData().getVolunteer().getStatus().length() == 0) {
                loadingDialog.dismiss();
                intent.setClass(LoginActivity.this, CompleteInfoActivity.class);
                intent.putExtra("uuid", response.getData().getUuid());
                //传入志愿者信息
                intent.putExtra("volunteer",response.getData().getVolunteer());
                startActivity(intent);
            } else {
                loadingDialog.dismiss();
                // The status string is parsed as an int, and a non-numeric value throws
                // NumberFormatException. Example: "2" opens MainActivity. Values other than 1 to 4
                // start no screen and leave canLogin false until onResume.
                switch (Integer.parseInt(response.getData().getVolunteer().getStatus())) {
                    case 1:       // status：1(待审核)
                        //跳转待审核页面
                        intent.setClass(LoginActivity.this, WaitingVerifyActivity.class);
                        // Status 1 passes only the text shown on the waiting screen.
                        intent.putExtra("status", "待审中......");
                        startActivity(intent);
                        break;
                    case 2:    // status：2
                        //跳转首页
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        intent.putExtra("uuid", response.getData().getUuid());
                        //传入志愿者信息
                        intent.putExtra("volunteer", response.getData().getVolunteer());
                        startActivity(intent);
                        break;
                    case 3:     // status：3(审核失败)
                        //跳转待审核页面
                        intent.setClass(LoginActivity.this, WaitingVerifyActivity.class);
                        // Status 3 reuses the waiting screen with failed set to true, plus the
                        // uuid, a message and the username.
                        intent.putExtra("failed", true);
                        intent.putExtra("uuid", response.getData().getUuid());
                        intent.putExtra("status", "您的审核不通过\n请完善真实资料后重新提交审核,谢谢!");
                        //用户名
                        intent.putExtra("username", response.getData().getVolunteer().getUsername());
                        startActivity(intent);
                        break;
                    case 4:    // status：4
                        //跳转信息完善页面
                        intent.setClass(LoginActivity.this, CompleteInfoActivity.class);
                        intent.putExtra("uuid", response.getData().getUuid());
                        //传入志愿者信息
                        intent.putExtra("volunteer",response.getData().getVolunteer());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        } else {
            //请求失败
            showToast(response.getMessage());
            // Shows the server's message and unlocks the button for another try.
            canLogin = true;
        }
    }

    /**
     * 更新登录按钮
     */
    private void updateLoginButton() {
        // Lengths here are not trimmed, unlike in attemptLogin. This method only changes the
        // button's background.
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        //用户名为11位且密码长度为6到20位时、更新登录按钮背景
        if (username.length() == 11 && password.length() >= 6 && password.length() <= 20) {
            loginButton.setBackgroundResource(R.drawable.bule_bg_selector);
        } else {
            loginButton.setBackgroundResource(R.drawable.register_btn_bg_not_select);
        }
    }
}
