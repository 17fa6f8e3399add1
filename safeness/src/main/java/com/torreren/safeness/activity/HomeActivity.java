/*
 * Hosts the main screen: four fragment pages in a LockableViewPager are kept in step with a
 * TabView, and the title follows the selected page. While the layout is built, an update check
 * runs. When the server reports a higher versionCode, a dialog that cannot be dismissed by back or
 * by tapping outside offers to start DownloadService with the download path. initView also
 * requests phone-state, location and storage permissions, and only when they are granted does
 * AppInitializer start. The back key needs two presses within two seconds to exit.
 */
package com.torreren.safeness.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.ccmuse.widget.LockableViewPager;
import com.torreren.library.util.NetworkUtils;
import com.torreren.library.base.BasePermissActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.DownloadService;
import com.torreren.safeness.R;
import com.torreren.safeness.adapter.home.HomePagerAdapter;
import com.torreren.safeness.event.fragment.EventListFragment;
import com.torreren.safeness.fragment.HomeFragmentFactory;
import com.torreren.safeness.fragment.ServiceFragmentFactory;
import com.torreren.safeness.fragment.SignFragmentFactory;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.helper.AppInitializer;
import com.torreren.safeness.model.UpdateModel;
import com.torreren.safeness.widget.tab.TabView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BasePermissActivity {

    /**
     * Shared between the page listener and getTitleResId; it must be updated before the title is
     * looked up.
     */
    private int currentTab = 0;
    private List<Fragment> fragments = new ArrayList<>();
    private LockableViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private TabView tabView;
    private AlertDialog updateDialog;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home);

        checkUpdate();
    }


    private void initFragments() {
        // Clearing first prevents duplicate pages if this runs again. The add order fixes the tab
        // indices, and index 3 is the page getTitleResId titles as the user centre.
        fragments.clear();
        fragments.add(HomeFragmentFactory.create());
        fragments.add(EventListFragment.newInstance());
        fragments.add(ServiceFragmentFactory.create());
        fragments.add(SignFragmentFactory.create());
    }

    @Override
    protected void initView() {
        initFragments();

        // Permissions are requested before the pager is built; app initialisation waits for the
        // granted callback.
        requestPermissions();

        tabView = (TabView) findViewById(R.id.tabView);
        viewPager = (LockableViewPager) findViewById(R.id.viewpager);
        tabView.setViewPager(viewPager);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 4 with four pages keeps every fragment attached, so switching tabs never
        // recreates one.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        tabView.setCurrentItem(currentTab);
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(currentTab, false);
        // Sets the initial title, because the page listener only fires on later changes.
        setTitleResource(getTitleResId());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before getTitleResId reads it just below.
                currentTab = position;
                tabView.setCurrentItem(position);

                int titleResId = getTitleResId();
                setTitleResource(titleResId);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Maps the current tab to a title: only index 3 gets the user-centre title, and indices 0 to 2
     * fall back to the home title.
     */
    public int getTitleResId() {
        int titleResId = R.string.home;
        switch ((currentTab)) {
            case 3:
                //我的
                titleResId = R.string.user_center;
                break;
            default:
                break;
        }
        return titleResId;
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean shouldHideHeaderLine() {
        return true;
    }


    /**
     * Starts at 0, so the first back press always falls in the warning branch.
     */
    private long lastBackPressTime;

    private void handleBackPress() {
        // For example, a press 1500 ms after the last one is within 2000 ms and finishes the
        // activity. A press after 2500 ms shows the warning again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast(R.string.main_activity_exit_warn);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        //捕捉返回事件按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // Returning true consumes the back key so the default back handling never runs.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Failures are ignored without any message to the user.
     */
    public void checkUpdate() {
        AccountApi.checkUpdate(new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    Gson gson = new Gson();
                    // The response is serialised back to text so Gson can map it onto UpdateModel.
                    final UpdateModel updateModel = gson.fromJson(response.toString(), UpdateModel.class);
                    if (updateModel != null) {
                        int versionCode = NetworkUtils.getVersionCode(getApplication());
                        // An equal or lower server version shows nothing.
                        if (updateModel.versionCode > versionCode) {
                            try {
                                // Prevents stacking a second dialog while one is already on
                                // screen.
                                if (updateDialog == null || !updateDialog.isShowing()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                    View contentView = View.inflate(HomeActivity.this, R.layout.dialog_update, null);
                                    TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_cancel);
                                    TextView commitTv = (TextView) contentView.findViewById(R.id.tv_enter);
                                    TextView contentTv = (TextView) contentView.findViewById(R.id.tv_content);
                                    cancelTv.setText("取消");
                                    commitTv.setText("更新");
                                    contentTv.setText(updateModel.desc);
                                    // Not cancelable, so only the two buttons close the dialog.
                                    builder.setCancelable(false);
                                    commitTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // updateDialog is assigned below before the dialog is
                                            // shown, so by the time a button is tapped it refers
                                            // to this dialog.
                                            updateDialog.dismiss();
                                            Intent intent = new Intent(HomeActivity.this, DownloadService.class);
                                            intent.putExtra("path", updateModel.downloadUrl);
                                            startService(intent);
                                        }
                                    });
                                    cancelTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateDialog.dismiss();
                                        }
                                    });
                                    updateDialog = builder.create();
                                    // The custom view is set with zero spacing on all sides.
                                    updateDialog.setView(contentView, 0, 0, 0, 0);
                                    updateDialog.show();
                                }
                            } catch (Exception e) {
                                // Any failure while building or showing the dialog is printed and
                                // the update prompt is skipped.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        super.onDestroy();
    }

    public void requestPermissions() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(perms, new Runnable() {
            @Override
            public void run() {
                AppInitializer.getInstance(HomeActivity.this)
                        .init()
                        .start();
            }
        }, new Runnable() {
            // When permission is denied nothing happens, and AppInitializer is not started.
            @Override
            public void run() {

            }
        });
    }
}
