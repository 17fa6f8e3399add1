/*
 * Shows the splash layout with the app version appended. After a 2-second delay it opens
 * HomeActivity if SessionManager reports a login, or the login/register screen if not, and
 * finishes itself in both cases.
 */
package com.torreren.safeness;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.torreren.library.manager.AppStatus;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.library.util.NetworkUtils;
import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.activity.HomeActivity;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.user.activity.EnterLoginAndRegistActivity;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the status is in place before the base class runs its
        // setup.
        AppStatus.getInstance().setStatus(0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_splash);
        // AccountApi is initialised while the layout is set, before the delayed check below.
        AccountApi.init();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvVersion)).append(NetworkUtils.getVersionName(this));
    }

    @Override
    protected void initData() {
        // Each branch finishes the splash, so pressing back from the next screen does not return
        // to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SessionManager.getInstance().isLoggedIn()) {
                    HomeActivity.start(SplashActivity.this);
                    SplashActivity.this.finish();
                    return;
                }
                EnterLoginAndRegistActivity.start(SplashActivity.this);
                SplashActivity.this.finish();
            }
        }, 2000L);
    }
}
