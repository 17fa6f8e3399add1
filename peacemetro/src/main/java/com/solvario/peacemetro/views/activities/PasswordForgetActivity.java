/*
 * Resets a forgotten password with an SMS code. The get-code button calls sendVerificationCode
 * with an 11-character phone entry. On success, onSendCodeResponse disables that button, clears
 * canSendCode and posts the countdown runnable on handler after one second. The submit button runs
 * validateAndReset, which checks the form locally and only then sends the phone, new password and
 * code to resetPassword; success closes the screen.
 */
package com.solvario.peacemetro.views.activities;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.LearnContentResponse;
import com.solvario.peacemetro.api.InfoApi;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class PasswordForgetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean.parseBoolean makes this true at run time, but as a method call it is not a
     * compile-time constant, so other classes read the field instead of having the value inlined.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    /**
     * 　标题
     */
    private ImageView backImage;
    private TextView titleText;

    /**
     * 手机号码
     */
    private EditText phoneEdit;

    /**
     * 验证码
     */
    private EditText codeEdit;

    /**
     * 新密码
     */
    private EditText newPasswordEdit;

    /**
     * 确认密码
     */
    private EditText confirmPasswordEdit;

    /**
     * 手机号码布局
     */
    private LinearLayout phoneLayout;

    /**
     * 验证码布局
     */
    private LinearLayout codeLayout;

    /**
     * 新密码布局
     */
    private LinearLayout newPasswordLayout;

    /**
     * 确认密码布局
     */
    private LinearLayout confirmPasswordLayout;

    //获取验证码按钮
    Button getCodeButton;

    /**
     * 确认按钮
     */
    private Button submitButton;

    private boolean resendAllowed = true;

    private LoadingDialog loadingDialog;
    private InfoApi userService;

    public PasswordForgetActivity() {
        super(R.layout.activity_forget_password);
    }

    /**
     * Unlike the reset request, this one shows no loading dialog, so its handlers have nothing to
     * dismiss.
     */
    private void sendVerificationCode(String phone) {
        compositeSubscription.add(
                AppObservable.bindActivity(this, userService.requestVerificationCode(phone))
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                this::onSendCodeResponse,
                                this::onSendCodeError
                        )
        );

    }

    /**
     * Leaves the button active and canSendCode unchanged, so the user can ask again at once.
     */
    final void onSendCodeError(Throwable throwable) {
        showToast("请求错误");
    }

    /**
     * A code other than "success" also leaves the button and flag untouched. After success,
     * onClick refuses further sends for as long as canSendCode stays false.
     */
    final void onSendCodeResponse(LearnContentResponse response) {
        if (response.getCode().equals("success")) {

            getCodeButton.setText("短信已发送");
            getCodeButton.setBackgroundResource(R.drawable.event_commit_btn);
            getCodeButton.setClickable(false);
            handler.postDelayed(runnable, 1000);// 每隔1s执行
            canSendCode = false;
        } else {
            showToast("获取验证码失败");
        }
    }

    /**
     * Package-private, unlike most fields, as are handler and canSendCode; the countdown task
     * receives this activity in its constructor, and the count starts at 60.
     */
    int countdownSeconds = 60;
    Handler handler = new Handler();
    boolean canSendCode = true;


    /**
     * Built with a reference to this activity and first posted from onSendCodeResponse.
     */
    private Runnable runnable = new PasswordForgetCountdownTask(this);

    /**
     * Only reachable after validateAndReset has created and shown loadingDialog, so dismiss has a
     * dialog to act on.
     */
    final void onResetError(Throwable throwable) {
        showToast("请求错误");
        loadingDialog.dismiss();
    }

    /**
     * 密码重置相应成功
     */
    final void onResetResponse(LearnContentResponse response) {
        // On failure the server's own message is toasted, and the form stays filled for another
        // try.
        if (response.getCode().equals("success")) {
            loadingDialog.dismiss();
            showToast("修改成功");
            finish();
        } else {
            showToast(response.getMessage());
            loadingDialog.dismiss();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast, and every value
     * is trimmed first. Example: new password "abc123" with confirmation "abc12" fails the length
     * check on the confirmation before the equality check is reached.
     */
    private void validateAndReset() {
        if (phoneEdit.getText().toString().trim().length() != 11) {
            showToast("请输入正确的手机号码");
        } else if (codeEdit.getText().toString().trim().length() == 0) {
            showToast("验证码不为空");
        } else if (newPasswordEdit.getText().toString().trim().length() < 6) {
            showToast("密码设置请大于等于6位");
        } else if (confirmPasswordEdit.getText().toString().trim().length() < 6) {
            showToast("密码设置请大于等于6位");
        } else if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
            showToast("密码请保持一致");
        } else {
            // A new dialog is created on each valid submit and replaces the field's earlier one.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            compositeSubscription.add(
                    AppObservable.bindActivity(this,
                            userService.resetPassword(phoneEdit.getText().toString().trim(), "2",
                                    newPasswordEdit.getText().toString().trim(),
                                    codeEdit.getText().toString().trim()))
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    this::onResetResponse,
                                    this::onResetError
                            )
            );
        }
    }

    @Override
    protected void initViews() {
        //初始化控件
        phoneLayout = (LinearLayout) findViewById(R.id.forgetPsd_linearInputTel);
        codeLayout = (LinearLayout) findViewById(R.id.forgetPsd_linearInputCode);
        newPasswordLayout = (LinearLayout) findViewById(R.id.forgetPsd_linearInputSetNewPsd);
        confirmPasswordLayout = (LinearLayout) findViewById(R.id.forgetPsd_linearInputOkNewPsd);
        phoneEdit = (EditText) findViewById(R.id.forgetPsd_editTel);
        codeEdit = (EditText) findViewById(R.id.forgetPsd_editCode);
        newPasswordEdit = (EditText) findViewById(R.id.forgetPsd_editSetNewPsd);
        confirmPasswordEdit = (EditText) findViewById(R.id.forgetPsd_editOkNewPsd);
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        getCodeButton = (Button) findViewById(R.id.forgetPsd_btnGetCode);
        submitButton = (Button) findViewById(R.id.forgetPsd_btnOk);

        titleText.setText("忘记密码");

        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // No request is sent during setup; the service is used only once a button is pressed.
        userService = retrofit.create(InfoApi.class);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void releaseData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetPsd_btnGetCode:
                // A valid phone number still gets the "incorrect number" toast while canSendCode
                // is false, because both conditions share this one branch.
                if (canSendCode && phoneEdit.getText().toString().trim().length() == 11) {
                    sendVerificationCode(phoneEdit.getText().toString().trim());
                    break;
                }
                showToast("手机号码不正确");
                break;
            case R.id.forgetPsd_btnOk:
                validateAndReset();
                break;
            case R.id.title_img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
