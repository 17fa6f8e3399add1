/*
 * Runs the settings screen. Each row and the logout button route through onClick, which either
 * opens another screen or starts one of two TypeService calls: a version check or a logout. Both
 * calls send the uuid from the launching intent, run on the io scheduler, are bound to this
 * activity and are kept in subs. Their results come back to handlers that show toasts, build the
 * version dialog, or post logout events and finish. The logout handlers both dismiss
 * loadingDialog, which only logout creates, so they rely on logout having run first.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.model.entity.LogoutResponse;
import com.solvario.peacemetro.model.bean.VersionResponse;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.model.event.EventMessage;
import com.solvario.peacemetro.model.event.LogoutEvent;
import com.solvario.peacemetro.views.controls.ConfirmDialog;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import de.greenrobot.event.EventBus;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Taken from the launching intent. Used for version check and logout, and forwarded to
     * feedback and personal info.
     */
    private String uuid;
    /**
     * Built in initViews from the base class's retrofit, so checkVersion and logout can only work
     * after initViews has run.
     */
    private TypeService userService;
    /**
     * Only forwarded, unchanged, to PersonalInfoChangeActivity. It is null when the launcher gave
     * no "volunteer" extra.
     */
    private Volunteer volunteer;

    // title部分的字体与图片
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout aboutLayout, versionLayout, feedbackLayout,
            personalInfoLayout, helpLayout, addressLayout;

    private Button logoutButton;
    /**
     * Replaced by a new dialog on each logout call and dismissed by whichever of onLogoutResult
     * and onLogoutError fires.
     */
    private LoadingDialog loadingDialog;

    public SettingActivity() {
        super(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        // Both extras are null if the launcher did not supply them.
        uuid = getIntent().getStringExtra("uuid");
        volunteer = getIntent().getParcelableExtra("volunteer");
        // title部分
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("设置");

        logoutButton = (Button) findViewById(R.id.setting_btnLogout);

        aboutLayout = (LinearLayout) findViewById(R.id.setting_linearAbout);
        versionLayout = (LinearLayout) findViewById(R.id.setting_linearVersion);
        feedbackLayout = (LinearLayout) findViewById(R.id.setting_linearFeedback);
        personalInfoLayout = (LinearLayout) findViewById(R.id.setting_linearPersonalInfo);
        helpLayout = (LinearLayout) findViewById(R.id.setting_help);
        addressLayout = (LinearLayout) findViewById(R.id.setting_address_manager);

        addressLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        // Created after every listener is registered, but before any click can arrive, so the
        // network cases in onClick find it set.
        userService = retrofit.create(TypeService.class);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResumed() {

    }

    @Override
    protected void onPaused() {

    }

    @Override
    protected void onDestroyed() {

    }

    @Override
    public void onClick(View v) {

        // One intent, reused by the cases that call setClass on it.
        Intent intent = new Intent();
        // Every view given this listener above lands here by id. An id with no case falls to
        // default and does nothing.
        switch (v.getId()){
            /**
             * Title部分按钮的点击事件
             */
            case R.id.title_img_back:
                finish();
                break;

            /**
             * 设置部分的点击事件
             */
            case R.id.setting_linearAbout:
                // Builds its own Intent instead of the shared one, and passes no extras.
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.setting_linearVersion:
                checkVersion();
                break;
            case R.id.setting_linearFeedback:
                intent.setClass(SettingActivity.this, FeedBackActivity.class);
                intent.putExtra("uuid",uuid);
                startActivity(intent);
                break;
            case R.id.setting_help:
                intent.setClass(SettingActivity.this, VersionDescriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_linearPersonalInfo:
                intent.setClass(SettingActivity.this, PersonalInfoChangeActivity.class);
                intent.putExtra("uuid",uuid);
                intent.putExtra("volunteer", volunteer);
                startActivity(intent);
                break;

            case R.id.setting_address_manager:
                intent.setClass(this, AddressActivity.class);
                // Flag read by AddressActivity. No uuid is passed on this path.
                intent.putExtra("isAddressManager", true);
                startActivity(intent);
                break;

            case R.id.setting_btnLogout:
                logout();
                break;

            default:
                break;
        }
    }

    /**
     * Dismissed first so the loading dialog closes on both success and failure.
     */
    private void onLogoutResult(LogoutResponse response) {
        loadingDialog.dismiss();
        // Only the exact literal "success" counts as success, and any other status takes the
        // failure toast. A null status throws here, after the dialog is already dismissed.
        if(response.getStatus().equals("success")) {
            showToast("退出登录成功");
            // Posts an EventMessage "exitLogin" and then a LogoutEvent on
            // EventBus.getDefault(), then finishes this screen.
            EventBus.getDefault().post(new EventMessage("exitLogin"));
            EventBus.getDefault().post(new LogoutEvent());
            this.finish();
        } else {
            showToast("退出登录失败");
        }
    }

    /**
     * Only a toast is needed, because checkVersion shows no loading dialog that would have to be
     * closed.
     */
    final void onVersionError(Throwable throwable) {
        showToast("请求错误");
    }

    /**
     * Closes the dialog that logout opened, so a network failure does not leave it on screen.
     */
    final void onLogoutError(Throwable throwable) {
        loadingDialog.dismiss();
        showToast("请求错误");
    }

    private void onVersionResult(VersionResponse response) {
        if(response.getStatus().equals("success")) {
            // Both the download URL and the server version come from getVersionInfo, so a success
            // response must carry it.
            showVersionDialog(response.getVersionInfo().getUrl(), response.getVersionInfo().getVersion());
        } else {
            showToast(response.getMessage());
        }
    }

    /**
     * Does nothing for a null or empty URL. Otherwise broadcasts the URL and version under a fixed
     * action string. The view argument is unused.
     */
    final void downloadUpdate(String downloadUrl, String version, View view) {
        if (downloadUrl == null || downloadUrl.isEmpty()) return;
        Intent download = new Intent("com.nfyg.hsbb.broadcast_download_file");
        // Restricting the broadcast to this app's package keeps receivers in other apps from
        // getting the download URL.
        download.setPackage(getPackageName());
        download.putExtra("url", downloadUrl);
        download.putExtra("version", version);
        sendBroadcast(download);
    }

    /**
     * Static click helpers that only dismiss the given dialog.
     */
    static void dismissDialogClick(ConfirmDialog dialog, View view) {
        dialog.dismiss();
    }

    private void checkVersion() {
        // subscribeOn(Schedulers.io()) keeps the request off the main thread. bindActivity
        // delivers the result back for the activity, so the handlers can touch views and show
        // dialogs.
        subs.add(AppObservable.bindActivity(this, userService.checkVersion(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onVersionResult, this::onVersionError));
    }

    static void dismissDialogNegative(ConfirmDialog dialog, View view) {
        dialog.dismiss();
    }

    private void logout() {
        // Shown before the request is subscribed, so it covers the whole wait. onLogoutResult and
        // onLogoutError then close it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        subs.add(AppObservable.bindActivity(this, userService.logout(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onLogoutResult, this::onLogoutError));
    }

    static void dismissDialogPositive(ConfirmDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: "2.2" is
     * newer than "2.1.16", "2.1.17" too. A non-numeric part makes parseInt throw.
     */
    static int compareVersions(String version, String other) {
        // split takes a regular expression, so the dot is escaped. An unescaped "." would match
        // every character and leave no parts.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        int diff = 0;
        // Stops at the first part that differs. For "2.1.16" against "2.2", i=0 compares 2 with 2,
        // which gives 0. Then i=1 compares 1 with 2, which gives -1, and the loop ends and returns
        // that. For "2.1" against "2.1.0", i=2 compares the missing part 0 with 0, so the result
        // is 0.
        for (int i = 0; diff == 0 && i < Math.max(parts.length, otherParts.length); i++) {
            diff = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0,
                    i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
        }
        return diff;
    }

    /**
     * Offers an update when the server's version is newer than the installed one (compareVersions).
     */
    private void showVersionDialog(String url, String version) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmText("确 定");
        confirmDialog.setCancelText("取 消");
        // The installed version is fixed here.
        String localVersion = "2.1.16";
        // An empty version from the server is treated as already up to date.
        if (version.length() != 0) {
            // For a server version of "2.1.17", compareVersions returns a positive value and the
            // update branch runs. For "2.1.16", it returns 0, and the already-latest branch runs.
            if (compareVersions(version, localVersion) > 0) {
                // 新版本下载链接不为空
                if (url != null && !url.isEmpty()) {
                    confirmDialog.setMessage("检测到新版本, 是否更新");
                    confirmDialog.setCancelVisibility(View.VISIBLE);
                    confirmDialog.setIcon(R.mipmap.dialog_version_update);
                    // The lambda captures url and version, so the click can start the download
                    // without looking them up again.
                    confirmDialog.setOnButtonClickListener((v)->downloadUpdate(url, version, v));
                }
            } else {
                confirmDialog.setIcon(R.mipmap.dialog_the_new_version);
                confirmDialog.setMessage("已经是最新版本");
                confirmDialog.setCancelVisibility(View.GONE);
                confirmDialog.setOnButtonClickListener((v)->dismissDialogPositive(confirmDialog, v));
            }
        } else {
            confirmDialog.setIcon(R.mipmap.dialog_the_new_version);
            confirmDialog.setMessage("已经是最新版本");
            confirmDialog.setCancelVisibility(View.GONE);
            confirmDialog.setOnButtonClickListener((v)->dismissDialogClick(confirmDialog, v));
        }
        confirmDialog.setOnButtonClickListener((v)->dismissDialogNegative(confirmDialog, v));
        // Shown on every path, whichever branch set the message above.
        confirmDialog.show();
    }
}
