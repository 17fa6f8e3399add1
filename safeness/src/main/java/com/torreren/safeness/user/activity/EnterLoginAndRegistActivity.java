/*
 * Entry screen that lets the user choose between logging in and registering. initView first asks
 * for phone-state, location and storage permissions, and the grant callback starts the app
 * initializer, then it shows the app version and wires the two buttons. Pressing a button opens
 * the chosen screen and finishes this one, so it is not left behind in the back stack. A broadcast
 * receiver also closes it when the register flow reports a completed sign-in.
 */
package com.torreren.safeness.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torreren.library.util.NetworkUtils;
import com.torreren.library.base.BasePermissActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.ActivityNavigator;
import com.torreren.safeness.helper.AppInitializer;

public class EnterLoginAndRegistActivity extends BasePermissActivity {

    private TextView versionText;
    private Button loginButton, volunteerButton;

    /**
     * Finishes this screen when RegisterActivity sends this action after a successful automatic
     * login. It is registered in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "ACTION_CLOSE_LOGIN_AND_ENTER_LOGIN".equals(intent.getAction()))
                finish();
        }
    };

    public static void start(Activity context) {
        Intent intent = new Intent(context, EnterLoginAndRegistActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_enterloginandregist);
    }

    @Override
    protected void initView() {
        // Runs before the views are set up, so the permission prompt appears as soon as the screen
        // opens.
        requestAppPermissions();
        versionText = (TextView) findViewById(R.id.tvVersion);
        // append keeps the label text from the layout and adds the version name after it.
        versionText.append(NetworkUtils.getVersionName(this));

        loginButton = (Button) findViewById(R.id.btnEnterLogin);
        volunteerButton = (Button) findViewById(R.id.btnEnterVolunteer);

        loginButton.setOnClickListener(this);
        volunteerButton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CLOSE_LOGIN_AND_ENTER_LOGIN");
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnterLogin:
                ActivityNavigator.open(this, LoginActivity.class);
                break;
            case R.id.btnEnterVolunteer:
                ActivityNavigator.open(this, RegisterSelectActivity.class);
                break;
        }

        // Runs after the switch for every click, so this screen closes once the next one has been
        // opened.
        finish();
    }


    @Override
    protected void onDestroy() {
        if (closeReceiver != null)
            unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * Passes two callbacks to the base class: the first starts AppInitializer with this activity,
     * and the second does nothing.
     */
    public void requestAppPermissions() {
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new Runnable() {
                    @Override
                    public void run() {
                        AppInitializer.with(EnterLoginAndRegistActivity.this).init().start();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

}
