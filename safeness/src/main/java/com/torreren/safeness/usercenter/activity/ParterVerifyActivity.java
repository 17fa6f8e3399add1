/*
 * Collects a real name and an ID number and, when the right-hand submit menu is tapped, sends them
 * with the session user's id to the V18 SOAP call. Two text watchers turn the submit title white
 * while both fields hold text and dim it otherwise, and the tap checks the trimmed values again.
 * On a non-null success result, the cached session user is updated, saved and flagged as changed,
 * and RESULT_OK goes back to the caller before the screen finishes.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import java.util.HashMap;

import org.json.JSONObject;

public class ParterVerifyActivity extends BaseActivity {

    private EditText realNameInput;
    private EditText identityInput;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ParterVerifyActivity.class), requestCode);
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_parter_verify, R.drawable.left_arrow, R.string.parter_verify);
        setRightMenuTitle(R.string.submit);
        // The title starts dimmed, since both fields are empty when the screen opens.
        setRightMenuColor(R.color.color_66ffffff);
    }

    @Override
    protected void initView() {
        identityInput = (EditText) findViewById(R.id.etIdentityNum);
        realNameInput = (EditText) findViewById(R.id.etRealyName);
        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edited field counts its untrimmed length while the other field is trimmed.
                // The color is only a hint, because onRightMenuClick checks both trimmed values
                // again.
                if (s != null && s.length() > 0 && identityInput.getText().toString().trim().length() > 0) {
                    setRightMenuColor(R.color.white);
                } else {
                    setRightMenuColor(R.color.color_66ffffff);
                }
            }
        });
        identityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the name watcher with the two fields swapped, so editing either field
                // updates the color.
                if (s != null && s.length() > 0 && realNameInput.getText().toString().trim().length() > 0) {
                    setRightMenuColor(R.color.white);
                } else {
                    setRightMenuColor(R.color.color_66ffffff);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        super.onRightMenuClick(item);
        String identity = identityInput.getText().toString().trim();
        String userName = realNameInput.getText().toString().trim();
        // An empty field ends the tap with no toast and no loading indicator.
        if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(userName)) {
            return;
        }
        showLoading();
        HashMap<String, String> args = new HashMap<>();
        // The server takes the name under remark7 and the ID number under remark6.
        args.put("remark7", userName);
        args.put("remark6", identity);
        args.put("userId", SessionManager.getInstance().getUser().userId);
        SoapNetworkClient.create().request("V18", args, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                showToast(message);
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject object) {
                hideLoading();
                // Only this one-argument success callback is overridden here. With a null object,
                // loading is hidden, but nothing is saved and the screen stays open.
                if (object != null) {
                    showToast(object.optString("data"));
                    // The cached user is changed in place and saved through SessionManager, and
                    // the user state is marked as changed for whatever reads getUserState.
                    // userType and status are set to fixed values.
                    UserModel user = SessionManager.getInstance().getUser();
                    user.userType = "合作伙伴";
                    user.status = "002";
                    SessionManager.getInstance().saveUser(user);
                    SessionManager.getUserState().setChanged(true);
                    // RESULT_OK tells the caller of startForResult that the submission succeeded.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
