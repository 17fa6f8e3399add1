/*
 * Lets a user set a nickname and an avatar picture, saving the nickname through a SOAP request
 * first and uploading the picked image only after that succeeds. The picked file path is kept as
 * the tag of avatarView, and that tag is the only record of the choice. The picker listener writes
 * the tag, the complete button checks it, and the save callback reads it again. initData creates
 * the picker, so results can reach it only after initData has run.
 */
package com.torreren.safeness.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.library.util.CodecUtils;
import com.torreren.library.util.ImagePicker;
import com.torreren.library.util.Logger;
import com.torreren.library.util.StringUtils;
import com.torreren.library.base.BasePermissActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.usercenter.presenter.AvatarUploadPresenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户设置用户头像和昵称界面
 */
public class SettingDataActivity extends BasePermissActivity {

    private EditText nicknameEdit;
    private ImageView avatarView;
    private ImagePicker imagePicker;

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_setting_data, R.drawable.left_arrow, R.string.setting_data);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.ivHeader);
        nicknameEdit = (EditText) findViewById(R.id.etNickName);
        findViewById(R.id.btComplete).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        imagePicker = ImagePicker.create(this);
        imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(String path) {
                Logger.debug("#####", path);
                // The path is stored before the permission request, so it is kept even if reading
                // storage is denied and only the preview is skipped.
                avatarView.setTag(path);
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.load(SettingDataActivity.this, avatarView, R.drawable.user_headportrait_big, path);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                showToast("获取权限失败");
                            }
                        }
                );
            }
        });

    }

    @Override
    protected void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ivHeader:
                // Tapping the avatar asks for the camera permission first; takePhoto runs only
                // when it is granted, otherwise a toast is shown.
                requestPermission(Manifest.permission.CAMERA,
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
                break;

            case R.id.btComplete:
                // The checks run in order, nickname then avatar, and either failure shows a toast
                // and returns before any request; a nickname of only spaces trims to empty and is
                // rejected.
                String nickname = nicknameEdit.getText().toString().trim();
                if (StringUtils.isEmpty(nickname)) {
                    showToast("请输入昵称");
                    return;
                }

                // Both a null tag and an empty path mean no avatar has been picked yet.
                if (avatarView.getTag() == null || StringUtils.isEmpty((String) avatarView.getTag())) {
                    showToast("请选择头像");
                    return;
                }

                saveNickname(nickname);
                break;

        }
    }

    private void saveNickname(String nickname) {
        // Sends the session user's username with the new nickname as the "V14" request. The avatar
        // upload is chained inside onSuccess, so a failed nickname save only toasts the server
        // message and leaves the image unsent.
        Map<String, String> map = new HashMap<>();
        map.put("username", SessionManager.getInstance().getUser().username);
        map.put("nickname", nickname);
        SoapNetworkClient.create().request("V14", map, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                showToast(message);
            }


            @Override
            public void onSuccess(JSONObject data) {
                // The picked avatar is compressed off the main thread, then uploaded, bound to the
                // user and kept in the session.
                final String path = (String) avatarView.getTag();
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // Compression and Base64 encoding run on a background thread. The path is
                        // read from the tag when the save succeeds, so a picture picked after
                        // tapping complete is the one sent.
                        return CodecUtils.encodeBase64(CodecUtils.compressImage(path, 128L));
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // onPostExecute runs on the main thread, where a presenter bound to the
                        // ivHeader view is built and given the encoded data plus the original
                        // path.
                        new AvatarUploadPresenter(SettingDataActivity.this, R.id.ivHeader).upload(s, path);
                    }
                }.execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the picker only once initData has created it.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
