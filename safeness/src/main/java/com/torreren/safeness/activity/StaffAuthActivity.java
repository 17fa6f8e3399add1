/*
 * Collects an employee number and an identity card number, checks that both are filled in, and
 * sends them with the current user's id to the V05 SOAP service. The right-menu button starts
 * submit, which validates, shows the loading state and calls requestAuth. On the success code the
 * stored user is marked as staff with status "002", the user-changed flag is set, and the screen
 * finishes with RESULT_OK for the caller that started it.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.torreren.library.util.StringUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 员工实名认证
 */
public class StaffAuthActivity extends BaseActivity {
    //员工号，身份证号
    private EditText employeeNumberInput, identityInput;

    /**
     * The type argument becomes the request code, so the caller's onActivityResult gets it back
     * with the result.
     */
    public static void start(Activity context, int type) {
        context.startActivityForResult(new Intent(context, StaffAuthActivity.class), type);
    }

    @Override
    protected void initLayout() {
        this.setContentViewWithRightMenu(R.layout.activity_staffauth, R.drawable.left_arrow, R.string.staff_auth, R.string.complete);
    }

    @Override
    protected void initView() {
        employeeNumberInput = (EditText) this.findViewById(R.id.etStaffNumber);
        identityInput = (EditText) this.findViewById(R.id.etIdentity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        super.onRightMenuClick(item);
        submit();
    }

    /**
     * 验证输入合法性。提交按钮的先决条件。
     */
    private boolean validateInputs(String employeeNumber, String identityNumber) {
        // The checks run in order and only the first empty field is reported, so with both fields
        // empty only the employee-number prompt appears.
        boolean result = false;
        if (StringUtils.isEmpty(employeeNumber)) {
            this.showToast("请输入员工号");
        } else if (StringUtils.isEmpty(identityNumber)) {
            this.showToast("请输入身份证号");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 员工认证提交
     */
    private void submit() {
        String employeeNumber = employeeNumberInput.getText().toString().trim(), identityNumber = identityInput.getText().toString().trim();
        if (this.validateInputs(employeeNumber, identityNumber)) {
            showLoading();
            requestAuth();
        }
    }

    /**
     * Reads the fields again with the same trimming instead of taking the values submit validated,
     * so the sent values match what was checked.
     */
    public void requestAuth() {
        HashMap<String, String> params = new HashMap<>();
        params.put("empNo", employeeNumberInput.getText().toString().trim());
        params.put("identityCard", identityInput.getText().toString().trim());
        params.put("userId", SessionManager.getInstance().getCurrentUser().userId);

        SoapNetworkClient.create().request("V05", params, new SoapCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onSuccess(String code, JSONObject response) {
                hideLoading();
                if (SoapNetworkClient.SUCCESS.equals(code)) {
                    //保存员工状态
                    UserModel model = SessionManager.getUserManager().getUser();
                    model.userType = "员工";
                    model.status = "002";
                    SessionManager.getUserManager().saveUser(model);
                    SessionManager.getStateManager().setUserChanged(true);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                // The server's "data" text is shown whenever a response is present, whether or not
                // the code was a success, so on success it appears just as the screen finishes.
                if (response != null) {//提醒信息
                    showToast(response.optString("data"));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // The loading state is cleared on failure as well, and the screen stays open for
                // another attempt.
                showToast(msg);
                hideLoading();
            }
        });
    }
}
