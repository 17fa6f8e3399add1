/*
 * Lets a signed-in user type feedback and send it with the right-hand title-bar menu as a SOAP
 * request. The menu title starts dimmed and turns white while the text box holds any characters.
 * Tapping it sends the trimmed text with the session user's id and shows a loading indicator until
 * the reply arrives. On success it shows the server's message and closes the screen; on failure it
 * shows the error message as a toast.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 系统意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;

    /**
     * Opens the feedback screen from the given activity without passing any extras.
     */
    public static void start(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_feedback, R.drawable.left_arrow, R.string.suggestion_feedback);
        setRightMenuTitle(R.string.submit_feedback);
        setRightMenuColor(R.color.color_66ffffff);
    }

    @Override
    protected void initView() {
        contentEdit = (EditText) findViewById(R.id.tvContent);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The colour follows the raw length, so text made only of spaces still brightens
                // the menu even though submitting ignores it.
                if (editable != null && editable.length() > 0) {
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
    protected void onBackClick(View view) {
        super.onBackClick(view);
        // The keyboard is hidden after the base back handling has run.
        hideKeyboard();
    }

    @Override
    protected void onRightMenuClick(MenuItem item) {
        super.onRightMenuClick(item);
        // Trimming turns text such as "   " into an empty string, so nothing is sent and no
        // message is shown.
        String content = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            showLoading();
            HashMap<String, String> map = new HashMap<>();
            map.put("content", content);
            // Reads userId straight from the current session's user object, so a user must be
            // present in the session.
            map.put("userId", SessionManager.getInstance().getUser().userId);
            SoapNetworkClient.create().request("G10", map, new SoapCallback() {
                @Override
                public void onFailure(String code, String message) {
                    showToast(message);
                    hideLoading();
                }

                @Override
                public void onSuccess(JSONObject data) {
                    hideLoading();
                    // When data is null, the loading indicator is still hidden, but no toast
                    // appears and the screen stays open.
                    if (data != null) {
                        showToast(data.optString("data"));
                        finish();
                    }
                }
            });
        }
    }
}
