/*
 * Registration screen that takes a phone number, an SMS code and a password, and only accepts a
 * submit once the agreement checkbox is ticked. The register button is enabled only while all
 * three fields are filled and the box is checked. The same check runs from the checkbox listener
 * and from changeBottomButtonState, which each field's text watcher calls. "Get code" sends a code
 * request through InfoApi and starts a 60-second countdown on `handler`, with `codeSendable`
 * blocking repeat requests until a failure or the end of the countdown. Register shows a
 * LoadingDialog that the result or error handler dismisses, and a successful reply closes the
 * screen 200 ms later.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.InfoApi;
import com.solvario.peacemetro.model.bean.LearnContentResponse;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * 用于用户注册
 */
public class RegisterActivity extends BaseActivity implements
        View.OnClickListener {

    // 返回部分的图片与文本
    private ImageView backImage;
    private TextView titleText;
    /**
     * Created in initViews from the inherited retrofit instance; both the code request and the
     * register request go through it.
     */
    private InfoApi registerService;

    // 注册部分的button与checkbox
    Button registerButton, getCodeButton;
    private EditText phoneEdit, codeEdit, passwordEdit;
    CheckBox agreeCheckBox;
    private TextView undertakingText, managementText;
    private LoadingDialog loadingDialog;
    /**
     * Seconds left before another code may be requested; onSendCodeResult resets it to 60 on each
     * successful send.
     */
    int countdownSeconds = 60;
    /**
     * False from the moment a code request starts until it fails or the countdown runs out, so the
     * get-code button cannot start a second request meanwhile.
     */
    boolean codeSendable = true;
    boolean registering = false;
    boolean codeSending = false;
    boolean codeSent = false;
    boolean agreed = true;
    Handler handler = new Handler();
    /**
     * Runs once a second while a countdown is active. Each run decrements first and then either
     * shows the remaining seconds and reschedules itself, or restores the button. Starting from
     * 60, the ticks show 59s, 58s, … 0s, and the run after 61 seconds sees -1 and re-enables the
     * button.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            // The end state sets `codeSendable` back, restores the text and background, and does
            // not reschedule, which ends the loop.
            if (countdownSeconds < 0) {
                codeSendable = true;
                getCodeButton.setText("获取验证码");
                getCodeButton.setBackgroundResource(R.drawable.event_detail_txt);
                getCodeButton.setClickable(true);
            } else {
                getCodeButton.setText("已发送" + countdownSeconds + "s");
                getCodeButton.setClickable(false);
                // Each run posts the next one, so the countdown lives only as long as this chain
                // of posts continues.
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Posted 200 ms after a successful registration; finishing this activity leaves the
     * registration screen.
     */
    private Runnable returnToLoginTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Hands this screen's layout id to the BaseActivity constructor.
     */
    public RegisterActivity() {
        super(R.layout.activity_register);
    }

    @Override
    protected void initViews() {
        // title部分

        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        // The back icon closes the screen without any request.
        backImage.setOnClickListener(v -> onBackClick(v));
        titleText.setText("申请志愿者");

        // 注册部分的按钮与按钮的效应
        agreeCheckBox = (CheckBox) findViewById(R.id.register_checkBox);
        registerButton = (Button) findViewById(R.id.register_btnRegister);
        phoneEdit = (EditText) findViewById(R.id.register_editTel);
        codeEdit = (EditText) findViewById(R.id.register_editCode);
        passwordEdit = (EditText) findViewById(R.id.register_editPsd);
        getCodeButton = (Button) findViewById(R.id.register_btnGetCode);
        undertakingText = (TextView) findViewById(R.id.text_undertaking);
        managementText = (TextView) findViewById(R.id.text_management);

        // 设置点击事件
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        undertakingText.setOnClickListener(this);
        managementText.setOnClickListener(this);

        // `retrofit` is inherited from BaseActivity, and the service built here is used by both
        // sendCode and register.
        registerService = retrofit.create(InfoApi.class);

        // This is called before the listener below is attached, so unchecking here does not run
        // that listener.
        agreeCheckBox.setChecked(false);

        // Ticking the box enables the button only if phone and code (trimmed) and password
        // (untrimmed) are all non-empty. Unticking always disables it. A password made only of
        // spaces therefore counts as filled here.
        agreeCheckBox.setOnCheckedChangeListener((v, on) -> { if(on) {
            if(!phoneEdit.getText().toString().trim().isEmpty()
                    && !codeEdit.getText().toString().trim().isEmpty()
                    && !passwordEdit.getText().toString().isEmpty()) {
                registerButton.setBackgroundResource(R.drawable.event_commit_btn);
                registerButton.setClickable(true);
            }
        } else {
            registerButton.setBackgroundResource(R.drawable.event_canot_commit_btn);
            registerButton.setClickable(false);
        }});

        // All three field watchers do the same thing: after every edit they re-run
        // changeBottomButtonState, so the button follows the latest text.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBottomButtonState();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBottomButtonState();
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBottomButtonState();
            }
        });
    }

    /**
     * Shares its rule with the checkbox listener: checked box plus non-empty trimmed phone and
     * code and a non-empty untrimmed password give the enabled look and make the button clickable.
     * Anything else greys it out.
     */
    private void changeBottomButtonState() {
        if(agreeCheckBox.isChecked()
                && !phoneEdit.getText().toString().trim().isEmpty()
                && !codeEdit.getText().toString().trim().isEmpty()
                && !passwordEdit.getText().toString().isEmpty())
        {
            registerButton.setBackgroundResource(R.drawable.event_commit_btn);
            registerButton.setClickable(true);
        } else {
            registerButton.setBackgroundResource(R.drawable.event_canot_commit_btn);
            registerButton.setClickable(false);
        }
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

    @Override
    public void onClick(View v) {

        // Each case validates again on click instead of trusting the button state, with toasts for
        // each failed check.
        switch (v.getId()){
            case R.id.register_btnGetCode:
                // Only length is checked, after trimming, and it must be exactly 11. For example,
                // a 10-character input gives the toast and sends nothing.
                if(phoneEdit.getText().toString().trim().length() == 11) {
                    if(codeSendable) {
                        // Cleared before the request goes out, so a second tap while it is in
                        // flight is ignored.
                        codeSendable = false;
                        sendCode(phoneEdit.getText().toString().trim());
                    }
                } else {
                    showToast("手机号码不正确");
                }
                break;

            case R.id.register_btnRegister:
                // The same 11-character rule as the get-code case; here the code must then be
                // non-empty and the password within range before the agreement is checked.
                if(phoneEdit.getText().toString().trim().length() == 11) {
                    if(codeEdit.getText().toString().trim().length() == 0) {
                        showToast("验证码不为空");
                    } else {
                        // Password must be 6 to 20 characters inclusive, counted after trimming
                        // (as it is sent).
                        if(passwordEdit.getText().toString().trim().length() < 6 || passwordEdit.getText().toString().trim().length() > 20) {
                            showToast("密码设置请大于等于6位");
                        } else {
                            if(agreed && agreeCheckBox.isChecked()){
                                // A new dialog is made for each attempt; onRegisterResult or
                                // onRegisterError dismisses it.
                                loadingDialog = new LoadingDialog(this);
                                loadingDialog.show();
                                // All three values are sent trimmed, matching the trimmed length
                                // checks above.
                                register(phoneEdit.getText().toString().trim(),
                                        codeEdit.getText().toString().trim(),
                                        passwordEdit.getText().toString().trim());
                            } else {
                                showToast("请勾选同意协议");
                            }
                        }
                    }
                } else {
                    showToast("请输入正确的手机号码");
                }
                break;

            case R.id.text_undertaking:
                openUndertaking();
                break;

            case R.id.text_management:
                openManagement();
                break;

            default:
                break;
        }
    }

    /**
     * The request runs on the io scheduler. AppObservable.bindActivity delivers the reply to this
     * activity on the main thread, which is why the handlers touch views directly. The
     * subscription is kept in the inherited `subs`.
     */
    private void sendCode(String phone) {
        subs.add(AppObservable.bindActivity(this, registerService.getVerifyCode(phone))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onSendCodeResult, this::onSendCodeError));
    }

    /**
     * Any request failure gives a generic toast and closes the dialog opened in onClick; the
     * fields keep their input for another try.
     */
    final void onRegisterError(Throwable throwable) {
        showToast("请求错误");
        loadingDialog.dismiss();
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Allows another request, since no countdown was started.
     */
    private void onSendCodeError(Throwable throwable) {
        showToast("请求错误");
        codeSendable = true;
    }

    /**
     * Uses the same threading and binding as sendCode, and its reply goes to onRegisterResult or
     * onRegisterError.
     */
    private void register(String phone, String code, String password) {
        subs.add(AppObservable.bindActivity(this, registerService.register(phone, code, password))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onRegisterResult, this::onRegisterError));
    }

    private void openUndertaking() {
        Intent intent = new Intent(RegisterActivity.this, UseInstructionActivity.class);
        startActivity(intent);
    }

    private void openManagement() {
        Intent intent = new Intent(RegisterActivity.this, ManagementPaperActivity.class);
        startActivity(intent);
    }

    /**
     * Success is decided only by the status string equal to "success". Either way the dialog is
     * dismissed. Any other status shows the server's message and leaves the screen open.
     */
    final void onRegisterResult(LearnContentResponse response) {
        if(response.getStatus().equals("success")) {
            showToast("注册成功请重新登录");
            loadingDialog.dismiss();
            handler.postDelayed(returnToLoginTask, 200);
        } else {
            showToast(response.getMessage());
            loadingDialog.dismiss();
        }
    }

    /**
     * On "success" the button switches to the "sent" text and the first countdown tick is
     * scheduled one second later. Any other status allows a new request at once.
     */
    private void onSendCodeResult(LearnContentResponse response) {
        if(response.getStatus().equals("success")) {
            codeSendable = false;
            getCodeButton.setText("短信已发送");
            getCodeButton.setBackgroundResource(R.drawable.event_commit_btn);
            getCodeButton.setClickable(false);
            // Reset here so every successful send counts down the full 60 seconds, even if an
            // earlier countdown ended below zero.
            countdownSeconds = 60;
            handler.postDelayed(countdownTask, 1000);
        } else {
            showToast("获取验证码失败");
            codeSendable = true;
        }
    }
}
