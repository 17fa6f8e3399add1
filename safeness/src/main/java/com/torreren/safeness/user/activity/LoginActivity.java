/*
 * Login screen. The user name field is prefilled from the session's last username, and a popup can
 * list phone numbers that logged in before. Login validates both fields, calls AccountApi.login,
 * and on success records the phone number, saves the user, then fetches full user info before
 * opening the home screen. Both the close broadcast and the two network callbacks finish this
 * activity once home is reached.
 */
package com.torreren.safeness.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.library.util.DisplayUtil;
import com.torreren.library.utils.PhoneHistoryUtils;
import com.torreren.library.util.StringUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.R;
import com.torreren.safeness.ui.adapter.PhoneNumberAdapter;
import com.torreren.safeness.activity.HomeActivity;
import com.torreren.safeness.helper.ActivityNavigator;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText userNameEdit, passwordEdit;
    TextView registerText;
    private TextView forgetPwdText, errorText;
    private Button loginButton;


    /**
     * Closes this screen when RegisterActivity broadcasts a successful automatic login, so the
     * user does not return here from home.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "ACTION_CLOSE_LOGIN_AND_ENTER_LOGIN".equals(intent.getAction()))
                finish();
        }
    };

    /**
     * Loaded once in initView. The popup adapter and its click handler both index into this same
     * list, so a clicked position maps directly to its number.
     */
    private List<String> phoneNumbers;          //已登录的手机号
    private PopupWindow phonePopup;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        phoneNumbers = PhoneHistoryUtils.getPhoneList(AppApplication.getInstance());

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CLOSE_LOGIN_AND_ENTER_LOGIN");
        registerReceiver(closeReceiver, filter);

        errorText = (TextView) findViewById(R.id.tvLoginError);
        forgetPwdText = (TextView) findViewById(R.id.tvForgetPwd);
        registerText = (TextView) findViewById(R.id.tvRegister);
        loginButton = (Button) findViewById(R.id.btLogin);
        userNameEdit = (EditText) findViewById(R.id.etUserName);

        // Prefills the field only when a previous username exists; otherwise the layout's empty
        // field is kept.
        String lastLoginUsername = SessionManager.getInstance().getLastUsername();  //上次登录的账号
        if (!TextUtils.isEmpty(lastLoginUsername))
            userNameEdit.setText(lastLoginUsername);
        passwordEdit = (EditText) findViewById(R.id.etPassword);

        forgetPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        findViewById(R.id.ivSelectPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择手机号码列表
                hideKeyboard();
                // Hides the keyboard first and shows the popup 200 ms later on the main thread,
                // instead of in the same click.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPhonePopup();
                    }
                }, 200);
            }
        });
    }

    /**
     * Builds the popup only on first use and reuses it afterwards, so the list shows the numbers
     * loaded in initView even if new ones are saved later. When it is already visible, update()
     * refreshes it; otherwise it drops down under the user name field.
     */
    private void showPhonePopup() {
        if (phonePopup == null) {
            phonePopup = new PopupWindow(this);
            phonePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            phonePopup.setOutsideTouchable(true);
            View popupView = View.inflate(this, R.layout.popup_select_phont, null);
            ListView listView = (ListView) popupView.findViewById(R.id.lv);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Puts the chosen number into the field, moves the cursor to its end and
                    // closes the popup.
                    userNameEdit.setText(phoneNumbers.get(position));
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                    phonePopup.dismiss();
                }
            });

            // The list and the popup share one value for width and height, so the popup is a
            // square 170 dp on each side.
            int popupWidth = DisplayUtil.dp2px(this, 170);      //弹窗宽高
            listView.setLayoutParams(new RelativeLayout.LayoutParams(popupWidth, popupWidth));

            PhoneNumberAdapter adapter = new PhoneNumberAdapter(phoneNumbers);
            listView.setAdapter(adapter);

            phonePopup.setContentView(popupView);
            phonePopup.setWidth(popupWidth);
            phonePopup.setHeight(popupWidth);
        }

        if (phonePopup.isShowing())
            phonePopup.update();
        else {
            int offset = DisplayUtil.dp2px(AppApplication.getInstance(), 10);      //偏移量
            // The popup's left edge lines up with the field and it sits 10 dp below the field.
            phonePopup.showAsDropDown(userNameEdit, 0, offset);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                // Both inputs are trimmed, so an entry made only of spaces fails validation as
                // empty.
                final String userName = userNameEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                if (validateInput(userName, pwd)) {
                    showLoading();
                    AccountApi.login(userName, pwd, new SoapCallback() {
                        @Override
                        public void onFailure(String code, String desc) {
                            hideLoading();
                            errorText.setText(desc);
                            errorText.setVisibility(View.VISIBLE);
                            showToast(desc);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            hideLoading();
                            // Gson maps the login result JSON onto UserModel fields by name.
                            UserModel user = new Gson().fromJson(result.toString(), UserModel.class);
                            // A status of "004" stops the login with a toast saying the account is
                            // disabled; nothing is saved, and the user stays on this screen.
                            if ("004".equals(user.status))
                                showToast("该账号已被禁用");
                            else {
                                // The phone number is added to the history and the user is saved
                                // only after the status check passes.
                                PhoneHistoryUtils.savePhone(LoginActivity.this, userName);
                                SessionManager.getInstance().saveUser(user);
                                enterHome();
                            }
                        }
                    });
                }
                break;
            case R.id.tvForgetPwd:
                ActivityNavigator.open(this, VerifyPhoneActivity.class);
                break;
            case R.id.tvRegister:
                ActivityNavigator.open(this, RegisterSelectActivity.class);
                break;
        }
    }

    /**
     * Fetches full user info after login. On success the fetched user replaces the one saved from
     * the login result; on failure the login result stays in the session and home opens anyway.
     * Either way this activity finishes.
     */
    public void enterHome() {
        showLoading();
        AccountApi.getUserInfo(new SoapCallback() {
            @Override
            public void onFailure(String code, String desc) {
                hideLoading();
                HomeActivity.start(LoginActivity.this);
                finish();
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                UserModel userModel = new Gson().fromJson(result.toString(), UserModel.class);
                SessionManager.getInstance().saveUser(userModel);
                HomeActivity.start(LoginActivity.this);
                finish();
            }
        });
    }


    /**
     * Checks the fields in order and shows a toast only for the first empty one: an empty user
     * name returns false with the phone-number prompt, even if the password is also empty.
     */
    private boolean validateInput(String userName, String pwd) {
        boolean isValid = false;
        if (StringUtils.isEmpty(userName))
            showToast("请输入手机号");
        else if (StringUtils.isEmpty(pwd))
            showToast("请输入密码");
        else
            isValid = true;

        return isValid;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        if (closeReceiver != null)
            unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
