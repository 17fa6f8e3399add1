/*
 * Collects a real name and an ID-card number and, when the right-hand submit menu is tapped, sends
 * them with the session user's id to the V05 SOAP call. submit validates the trimmed inputs and
 * shows the loading indicator, then submitIdentity builds the request. onFailure and
 * onSuccess(code, data) both hide the indicator. The screen finishes only when the returned code
 * equals SoapNetworkClient.SUCCESS. Callers open it through startForResult.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.library.util.StringUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.StatusBarHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class IdentityAuthActivity extends BaseActivity {

    private EditText nameInput;
    private EditText idInput;
    private ImageView frontImage;
    private ImageView frontDeleteButton;
    private ImageView versoImage;
    private ImageView versoDeleteButton;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, IdentityAuthActivity.class), requestCode);
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_identity_auth, R.drawable.left_arrow, R.string.identity_auth);
        setRightMenuTitle(R.string.submit);
    }

    @Override
    protected void initView() {
        nameInput = (EditText) findViewById(R.id.etUserName);
        idInput = (EditText) findViewById(R.id.etIdentity);
        frontImage = (ImageView) findViewById(R.id.ivIdentityFront);
        frontDeleteButton = (ImageView) findViewById(R.id.ivDelFront);
        versoImage = (ImageView) findViewById(R.id.ivIdentityVerso);
        versoDeleteButton = (ImageView) findViewById(R.id.ivDelVerso);
    }

    @Override
    protected void initData() {
        StatusBarHelper.with(this).applyTo(R.id.content);
    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        super.onRightMenuClick(item);
        submit();
    }

    /**
     * The name is checked before the ID number, so when both are empty only the name toast
     * appears. Because submit trims the text first, input made only of spaces counts as empty
     * here.
     */
    private boolean validateInput(String name, String idNum) {
        boolean isValid = false;
        if (StringUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
        } else if (StringUtils.isEmpty(idNum)) {
            showToast("请输入身份证号");
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void submit() {
        String userName = nameInput.getText().toString().trim();
        String id = idInput.getText().toString().trim();
        if (validateInput(userName, id)) {
            // Loading is shown before the request starts, and the callbacks below hide it.
            showLoading();
            submitIdentity();
        }
    }

    public void submitIdentity() {
        HashMap<String, String> args = new HashMap<>();
        // The keys realName, identityCard and userId form the V05 request body. The values are
        // trimmed the same way submit trimmed them for validation.
        args.put("realName", nameInput.getText().toString().trim());
        args.put("identityCard", idInput.getText().toString().trim());
        // userId is taken from the current user held by the session.
        args.put("userId", SessionManager.getInstance().getUser().userId);
        SoapNetworkClient.create().request("V05", args, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                // On failure the server message is shown as a toast, and the form keeps what was
                // entered.
                showToast(message);
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onSuccess(String code, JSONObject data) {
                hideLoading();
                // A success callback with a code other than SUCCESS still hides loading but keeps
                // the screen open. In either case the data field is shown as a toast when data is
                // present.
                if (SoapNetworkClient.SUCCESS.equals(code)) {
                    finish();
                }
                if (data != null) {
                    showToast(data.optString("data"));
                }
            }
        });
    }
}
