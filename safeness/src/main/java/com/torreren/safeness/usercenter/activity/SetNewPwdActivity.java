/*
 * Changes the account password. When btnOver is tapped, the old, new and repeated passwords are
 * read trimmed, checked in order by validateInputs, and sent through AccountApi.changePassword. A
 * failure shows the server message both in tvError and as a toast, and the screen stays open.
 * Success shows a toast, calls the onPasswordChanged hook and finishes. The old-password row, the
 * error text and three methods are public, so code outside this class can reach them.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.library.util.StringUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.AccountApi;

import org.json.JSONObject;

public class SetNewPwdActivity extends BaseActivity {

    /**
     * Looked up in initView, but this class never hides or shows it.
     */
    public LinearLayout oldPwdLayout;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    /**
     * Keeps its state from the layout until the first failure makes it visible, and a later
     * success does not hide it before finishing.
     */
    public TextView errorText;
    private Button submitButton;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetNewPwdActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_pwd_set, R.drawable.left_arrow, R.string.set_new_pwd);
    }

    @Override
    protected void initView() {
        oldPwdLayout = (LinearLayout) findViewById(R.id.llOldPwd);
        errorText = (TextView) findViewById(R.id.tvError);
        oldPwdInput = (EditText) findViewById(R.id.etOldPassword);
        newPwdInput = (EditText) findViewById(R.id.etPassword);
        confirmPwdInput = (EditText) findViewById(R.id.etPasswordAgain);
        errorText = (TextView) findViewById(R.id.tvError);
        submitButton = (Button) findViewById(R.id.btnOver);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.btnOver:
                String oldPwd = oldPwdInput.getText().toString().trim();
                String newPwd = newPwdInput.getText().toString().trim();
                String confirmPwd = confirmPwdInput.getText().toString().trim();
                // The request is sent only when validation passes. A rejected input shows one
                // toast and sends nothing.
                if (validateInputs(oldPwd, newPwd, confirmPwd)) {
                    submitNewPassword(oldPwd, newPwd);
                }
                break;
            default:
                break;
        }
    }

    public void submitNewPassword(String oldPwd, String newPwd) {
        // The old password is passed first and the new one second. The repeated value is used only
        // in validation.
        AccountApi.changePassword(oldPwd, newPwd, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                errorText.setText(message);
                errorText.setVisibility(View.VISIBLE);
                showToast(message);
            }

            @Override
            public void onSuccess(JSONObject object) {
                showToast("密码修改成功");
                // onPasswordChanged runs before finish, so an override runs while the activity is
                // still open.
                onPasswordChanged();
                finish();
            }
        });
    }

    public void onPasswordChanged() {

    }

    /**
     * The checks stop at the first problem, in this order: empty old, empty new, empty repeat,
     * then a mismatch. For example, new "abc1" with repeat "abc2" passes all emptiness checks and
     * fails only on equals, which compares exactly and is case-sensitive after the caller's trim.
     */
    public boolean validateInputs(String oldPassword, String newPassword, String confirmPassword) {
        boolean isValid = false;
        if (StringUtils.isEmpty(oldPassword)) {
            showToast("请输入原始密码");
        } else if (StringUtils.isEmpty(newPassword)) {
            showToast("请输入密码");
        } else if (StringUtils.isEmpty(confirmPassword)) {
            showToast("请再次输入密码");
        } else if (!newPassword.equals(confirmPassword)) {
            showToast("前后俩次输入的密码不一致");
        } else {
            isValid = true;
        }
        return isValid;
    }

}
