/*
 * Shows the logged-in user's profile and lets each row be edited, verified or replaced. Profile
 * text comes from the session's UserModel and is drawn by refreshUserInfo, which runs at start and
 * again whenever a launched screen returns RESULT_OK. An avatar change goes from a choice dialog
 * to the picker, then through a storage permission to the compressor, a background Base64 encode
 * and the upload presenter. onActivityResult refreshes the profile on RESULT_OK and also routes
 * the picker's and the compressor's request codes to them.
 */
package com.torreren.safeness.usercenter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.util.ChooseDialog;
import com.torreren.library.util.CodecUtils;
import com.torreren.library.util.ImagePicker;
import com.torreren.library.util.Logger;
import com.torreren.library.base.BasePermissActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.widget.ChooseRecyclerView;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.StaffAuthActivity;
import com.torreren.safeness.activity.UpdateUserInfoActivity;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.helper.AvatarUploadHelper;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;
import com.torreren.safeness.usercenter.presenter.AvatarUploadPresenter;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 提交个人信息
 */
public class CommitInfoActivity extends BasePermissActivity implements View.OnClickListener {

    private ImagePicker imagePicker;
    /**
     * Receives picked paths and reports them back through onCompressed; results with request code
     * 11 are forwarded to it.
     */
    private AvatarUploadHelper imageCompressor;
    /**
     * Built when the field is initialized and bound to R.id.iv_head; the same instance is reused
     * for every upload from this screen.
     */
    private AvatarUploadPresenter uploadPresenter = new AvatarUploadPresenter(this, R.id.iv_head);

    public ImageView avatarView;
    private LinearLayout avatarLayout, nicknameLayout, sexLayout, addressLayout,
            ageLayout, educationLayout, professionLayout, identifyLayout, staffLayout,
            partnerLayout;
    private Button submitButton;
    private TextView nicknameText, sexText, addressText, ageText, educationText, professionText,
            realNameText, alreadyRealNameText, alreadyAuthText, partnerVerifyText;

    /**
     * A snapshot of the session user, replaced from SessionManager each time a launched screen
     * returns RESULT_OK.
     */
    private UserModel user;

    public static void start(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, CommitInfoActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_info_commit, R.drawable.left_arrow, R.string.person_info);
    }

    @Override
    protected void initView() {

        avatarLayout = (LinearLayout) findViewById(R.id.llAvatar);
        nicknameLayout = (LinearLayout) findViewById(R.id.llNickname);
        sexLayout = (LinearLayout) findViewById(R.id.llSex);
        addressLayout = (LinearLayout) findViewById(R.id.llAddress);
        ageLayout = (LinearLayout) findViewById(R.id.llAge);
        educationLayout = (LinearLayout) findViewById(R.id.llEducation);
        professionLayout = (LinearLayout) findViewById(R.id.llProfession);
        identifyLayout = (LinearLayout) findViewById(R.id.llIdentify);
        staffLayout = (LinearLayout) findViewById(R.id.staffLayout);
        partnerLayout = (LinearLayout) findViewById(R.id.llParterVerifyLayout);
        submitButton = (Button) findViewById(R.id.btnOver);

        avatarView = (ImageView) findViewById(R.id.iv_head);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        sexText = (TextView) findViewById(R.id.tv_sex);
        addressText = (TextView) findViewById(R.id.tv_address);
        ageText = (TextView) findViewById(R.id.tv_age);
        educationText = (TextView) findViewById(R.id.tv_education);
        professionText = (TextView) findViewById(R.id.tv_prefession);
        realNameText = (TextView) findViewById(R.id.tv_real_name);
        alreadyRealNameText = (TextView) findViewById(R.id.tv_already_real_name);
        alreadyAuthText = (TextView) findViewById(R.id.tv_already_auth);
        partnerVerifyText = (TextView) findViewById(R.id.tv_parter_verify);

        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        identifyLayout.setOnClickListener(this);
        staffLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        partnerLayout.setOnClickListener(this);

        // The user must be read before refreshUserInfo, which does nothing when it is null.
        user = SessionManager.getInstance().getUser();
        refreshUserInfo();
    }

    /**
     * Fetches the avatar URL for a document id. On success the URL is stored in the session, so
     * later refreshes load it directly; on failure or an empty response the default drawable is
     * shown.
     */
    private void showAvatar(String docId) {
        showLoading();
        AccountApi.getHeadPortrait(docId, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                if (avatarView != null) {
                    avatarView.setImageResource(R.drawable.avater_rank_default);
                }
            }

            @Override
            public void responseEmpty() {
                hideLoading();
                if (avatarView != null) {
                    avatarView.setImageResource(R.drawable.avater_rank_default);
                }
                // super.responseEmpty() is called after the default image is set, so the base
                // callback's handling of empty replies still runs.
                super.responseEmpty();
            }

            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                // A null data object leaves the view unchanged and stores nothing in the session.
                if (avatarView != null && data != null) {
                    SessionManager.getInstance().setHeadPortraitUrl(data.optString("url"));
                    ImageLoader.load(CommitInfoActivity.this, avatarView, R.drawable.avater_rank_default, data.optString("url"));
                }
            }
        });
    }

    /**
     * When false, the next refreshUserInfo leaves the avatar alone. refreshUserInfo sets it back
     * to true, so it skips exactly one refresh.
     */
    boolean loadAvatar = true;

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        if (user != null) {
            // The avatar source is chosen in order: the URL cached in the session, then a network
            // lookup by user.headPortrait, then the default drawable.
            if (loadAvatar) {
                if (!TextUtils.isEmpty(SessionManager.getInstance().getHeadPortraitUrl())) {
                    ImageLoader.load(this, avatarView, R.drawable.avater_rank_default, SessionManager.getInstance().getHeadPortraitUrl());
                } else if (!TextUtils.isEmpty(user.headPortrait)) {
                    showAvatar(user.headPortrait);
                } else {
                    avatarView.setImageResource(R.drawable.avater_rank_default);
                }
            }

            loadAvatar = true;

            // An empty field leaves the view's current text in place instead of blanking it.
            if (!TextUtils.isEmpty(user.nickname)) {
                nicknameText.setText(user.nickname);
            }
            if (!TextUtils.isEmpty(user.gender)) {
                sexText.setText(user.gender);
            }
            if (!TextUtils.isEmpty(user.address)) {
                addressText.setText(user.address);
            }
            if (!TextUtils.isEmpty(user.birthdate)) {
                // The age is the current calendar year minus the number before the first "-". A
                // value without "-" leaves the age text as it was, and a non-numeric year is
                // caught and printed.
                int index = user.birthdate.indexOf("-");
                if (index != -1) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        int currentYear = calendar.get(Calendar.YEAR);
                        int birthYear = Integer.parseInt(user.birthdate.substring(0, index));
                        ageText.setText((currentYear - birthYear) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(user.remark2)) {
                educationText.setText(user.remark2);
            }
            if (!TextUtils.isEmpty(user.remark3)) {
                professionText.setText(user.remark3);
            }
            // Authenticated users see all four badges, then one is hidden by type: "员工" hides the
            // partner badge and "合作伙伴" hides the auth badge. A user who passes only on status
            // "002" keeps all four.
            if (isAuthenticated()) {
                alreadyRealNameText.setVisibility(View.VISIBLE);
                realNameText.setText(user.realName);
                realNameText.setVisibility(View.VISIBLE);
                alreadyAuthText.setVisibility(View.VISIBLE);
                partnerVerifyText.setVisibility(View.VISIBLE);
                if ("员工".equals(user.userType)) {
                    partnerVerifyText.setVisibility(View.GONE);
                } else if ("合作伙伴".equals(user.userType)) {
                    alreadyAuthText.setVisibility(View.GONE);
                }
            } else {
                alreadyRealNameText.setVisibility(View.GONE);
                realNameText.setVisibility(View.GONE);
                alreadyAuthText.setVisibility(View.GONE);
                partnerVerifyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 当前登录用户是否认证过
     *
     * @return true 已经认证，false未认证
     */
    public boolean isAuthenticated() {
        // Any one of three conditions counts: status "002", or a userType of "员工" or "合作伙伴". A
        // null user is never authenticated.
        if (user == null) return false;
        return "002".equals(user.status) || "员工".equals(user.userType) ||
                "合作伙伴".equals(user.userType);
    }

    @Override
    protected void initData() {

        imagePicker = ImagePicker.create(this);
        imageCompressor = AvatarUploadHelper.create(this);
        // Each compressed path is re-encoded off the main thread. showLoading runs first on the
        // main thread, and the upload starts in onPostExecute, also on the main thread.
        imageCompressor.setOnCompressedListener(new AvatarUploadHelper.OnCompressedListener() {
            @Override
            public void onCompressed(final String path) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoading();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        // compressImage is called with 128L, and its bytes are Base64-encoded into
                        // the string the presenter uploads along with the same path.
                        byte[] headBytes = CodecUtils.compressImage(path, 128L);
                        return CodecUtils.encodeBase64(headBytes);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        uploadPresenter.upload(s, path);
                    }
                }.execute();
            }
        });
        imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(final String path) {
                Logger.debug("#####", path);
                // Reading the picked file needs READ_EXTERNAL_STORAGE; if it is denied, a toast is
                // shown and the picture goes no further.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        new Runnable() {
                            @Override
                            public void run() {
                                imageCompressor.compress(path);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                showToast("获取权限失败");
                            }
                        });
            }
        });
    }

    @Override
    protected void onBtnClick(View view) {
        super.onBtnClick(view);
        switch (view.getId()) {
            case R.id.llAvatar:
                ChooseDialog.show(this, new ChooseRecyclerView.OnChooseListener() {
                    @Override
                    public void onChoose(int index) {
                        // Index 0 asks for both camera and external write permissions before
                        // takePhoto; any other index opens the album with no permission request.
                        if (index == 0) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            imagePicker.takePhoto();
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("获取权限失败");
                                        }
                                    });
                        } else {
                            imagePicker.pickFromAlbum();
                        }
                    }
                });
                break;
            case R.id.llNickname:
                // Each row opens UpdateUserInfoActivity with its own type and request code. Any
                // RESULT_OK return triggers the profile refresh in onActivityResult, whatever the
                // code.
                UpdateUserInfoActivity.start(CommitInfoActivity.this, 1, user, 1);
                break;
            case R.id.llSex:
                UpdateUserInfoActivity.start(CommitInfoActivity.this, 2, user, 2);
                break;
            case R.id.llAddress:
                UpdateUserInfoActivity.start(CommitInfoActivity.this, 3, user, 3);
                break;
            case R.id.llAge:
                UpdateUserInfoActivity.start(CommitInfoActivity.this, 4, user, 4);
                break;
            case R.id.llEducation:
                UpdateUserInfoActivity.start(CommitInfoActivity.this, 5, user, 5);
                break;
            case R.id.llProfession:
                UpdateUserInfoActivity.start(CommitInfoActivity.this, 6, user, 9);
                break;
            case R.id.llIdentify:
                // Identity, staff and partner verification open only for users who are not yet
                // authenticated; for authenticated users these taps do nothing.
                if (!isAuthenticated()) {
                    IdentityAuthActivity.startForResult(CommitInfoActivity.this, 100);
                }
                break;
            case R.id.staffLayout:
                if (!isAuthenticated()) {
                    StaffAuthActivity.start(CommitInfoActivity.this, 8);
                }
                break;
            case R.id.llParterVerifyLayout:
                if (!isAuthenticated()) {
                    // Partner verification uses request code 9, the same code the profession row
                    // passes, and both results get the same RESULT_OK refresh.
                    ParterVerifyActivity.startForResult(CommitInfoActivity.this, 9);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, including picker results, reloads the user and refreshes everything
        // except the avatar, because loadAvatar is cleared just before.
        if (resultCode == Activity.RESULT_OK) {
            user = SessionManager.getInstance().getUser();
            loadAvatar = false;
            refreshUserInfo();
        }
        // image picker request codes
        if (requestCode == ImagePicker.REQUEST_CAMERA ||
                requestCode == ImagePicker.REQUEST_ALBUM ||
                requestCode == ImagePicker.REQUEST_VIDEO) {
            // Camera, album and video results go to the picker whatever their resultCode, after
            // any refresh above has already run.
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 11 is routed to the compressor. A code that matches none of these branches
        // gets only the RESULT_OK refresh.
        if (requestCode == 11) {
            imageCompressor.onActivityResult(requestCode, resultCode, data);
        }
    }

}
