/*
 * Registers a volunteer from a phone number, an invite code and a password, once terms are
 * accepted through a checkbox. Three text watchers restyle the single button between a "send
 * password" look and a "register" look, based on field lengths and sentFlag, but a tap always runs
 * submitRegister. submitRegister validates the fields, shows a loading dialog and calls
 * registerApi.register on an io thread. onRegisterResult or onRequestError then closes the dialog,
 * and a success also finishes the screen.
 */
package com.solvario.peacemetro.views.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.RegisterApi;
import com.solvario.peacemetro.data.bean.RegisterResponse;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class HaveCodeActivity extends BaseActivity implements View.OnClickListener {

    // API 接口

    private RegisterApi registerApi;

    // 控件

    private ImageView backImage;
    private TextView titleText;
    Button registerButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private CheckBox agreeCheckBox;
    private LoadingDialog loadingDialog;

    // 本地参数

    boolean sentFlag = false;
    boolean verifiedFlag = false;
    boolean busyFlag = false;
    /**
     * Mirrors the checkbox and starts true to match setChecked(true), so a submit succeeds on
     * agreement before the box is ever touched.
     */
    boolean agreed = true; // 默认同意

    public HaveCodeActivity() {
        super(R.layout.activity_have_code);
    }

    @Override
    protected void initViews() {

        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        backImage.setOnClickListener((view) -> {finish(); });
        titleText.setText("申请志愿者");
        registerButton = (Button) findViewById(R.id.haveCode_btnRegister);
        registerButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.haveCode_editTel);
        codeEdit = (EditText) findViewById(R.id.haveCode_editCode);
        passwordEdit = (EditText) findViewById(R.id.haveCode_editPsd);
        agreeCheckBox = (CheckBox) findViewById(R.id.haveCode_checkBox);

        // API
        registerApi = retrofit.create(RegisterApi.class);

        // Checked before the listener is attached, so the listener is not called for this initial
        // state.
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HaveCodeActivity.this.agreed = isChecked;
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing the 11th digit with sentFlag false shows the white-text "send
                // password" look, and deleting one digit (length 10) falls to the last branch and
                // clears sentFlag.
                if (s.length() == 11) {
                    if (sentFlag) {
                        registerButton.setBackgroundResource(R.drawable.btn_bg);
                        registerButton.setText("注册");
                    } else {
                        registerButton.setBackgroundResource(R.drawable.register_btn_bg_not_select);
                        registerButton.setTextColor(0xffffffff);
                        registerButton.setText("发送密码");
                    }
                }
                else if (s.length() ==0){
                    registerButton.setBackgroundResource(R.drawable.btn_bg);
                    registerButton.setText("注册");
                    registerButton.setTextColor(0xff000000);
                }
                else {
                    sentFlag = false;
                    registerButton.setBackgroundResource(R.drawable.register_btn_bg_not_select);
                    registerButton.setTextColor(0xffffffff);
                    registerButton.setText("发送密码");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only exactly 4 characters with sentFlag set give the register look; 4 characters
                // without sentFlag leave the button unchanged, and any other length, such as 3 or
                // 5, gives the "send password" look.
                if (s.length() == 4) {
                    if (sentFlag) {
                        registerButton.setBackgroundResource(R.drawable.btn_bg);
                        registerButton.setText("注册");
                        registerButton.setTextColor(0xff000000);
                        sentFlag = true;
                    }
                }
                else{
                    registerButton.setBackgroundResource(R.drawable.register_btn_bg_not_select);
                    registerButton.setTextColor(0xffffffff);
                    registerButton.setText("发送密码");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on any edit, deletions included, but only restyles while sentFlag is set.
                if (sentFlag) {
                    registerButton.setBackgroundResource(R.drawable.btn_bg);
                    registerButton.setText("注册");
                    registerButton.setTextColor(0xff000000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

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

    /**
     * loadingDialog is created in submitRegister before the request is subscribed, so it is
     * non-null when this runs.
     */
    final void onRequestError(Throwable e) {
        showToast("请求错误");
        loadingDialog.dismiss();
    }

    /**
     * Delivered on the main thread through bindActivity; both branches dismiss the dialog before
     * showing their toast.
     */
    private void onRegisterResult(RegisterResponse response) {
        if (response.getStatus().equals("success")) {
            loadingDialog.dismiss();
            showToast("注册成功");
            finish();
        } else {
            loadingDialog.dismiss();
            // A server message saying the SMS code is wrong or expired is replaced by a prompt to
            // re-enter the invite code; every other message is shown as the server sent it.
            if (response.getMessage().equals("短信验证码不正确或者已过期")){showToast("邀请码有误，请重新输入");}
            else {
                showToast(response.getMessage());
            }
        }
    }

    /**
     * Checks run in order, and only the first failure is shown: trimmed phone length 11, a
     * non-empty code, a password of 6 to 20 characters after trimming (as it is sent), then
     * agreement.
     */
    private void submitRegister() {
        if (phoneEdit.getText().toString().trim().length() != 11) {
            showToast("请输入正确的手机号码");

        } else if (codeEdit.getText().toString().trim().length() == 0) {
            showToast("邀请码不为空");

        } else if (passwordEdit.getText().toString().trim().length() < 6||passwordEdit.getText().toString().trim().length() >20){
            showToast("密码设置请大于等于6位");

        }else if (!agreed) {
            showToast("请勾选同意协议");

        } else {

            // The fields are read and trimmed again the same way as in the checks above, so the
            // values sent are the ones that were validated.
            String phone = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            // A new dialog is created for each submit.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            subscriptions.add(AppObservable.bindActivity(this, registerApi.register(phone, code, password))
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onRegisterResult, this::onRequestError));

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The button's current label does not matter here; every tap goes through the same
            // validation and register call.
            case R.id.haveCode_btnRegister:
                submitRegister();
                break;

        }

    }

}
