/*
 * Runs the profile-completion screen: the user picks an avatar by camera or album and enters a
 * nickname. A picked image needs storage-read permission, then is compressed, and the compressed
 * path is stored in avatarPath and previewed. Commit requires both fields, then runs a chain where
 * each step starts only after the previous one succeeds. saveNickname updates the nickname, a
 * background task Base64-encodes the avatar, uploadAvatar sends it and stores the returned docId,
 * bindAvatar links that docId to the user, and loadAvatarUrl saves the image URL and closes the
 * screen. A failure stops the chain but leaves earlier steps applied, so the nickname can be saved
 * while the avatar is not.
 */
package com.torreren.safeness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.util.ChooseDialog;
import com.torreren.library.util.CodecUtils;
import com.torreren.library.util.ImagePicker;
import com.torreren.library.util.Logger;
import com.torreren.library.base.BasePermissActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.library.widget.ChooseRecyclerView;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.helper.AvatarUploadHelper;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import java.util.HashMap;

import org.json.JSONObject;

public class PerfectInfoActivity extends BasePermissActivity {
    private ImageView avatarView;
    private EditText nicknameInput;
    private TextView commitButton;
    private ImagePicker photoPicker;
    /**
     * Set only by the compressed-image callback; commit refuses to proceed while it is empty.
     */
    private String avatarPath;
    private AvatarUploadHelper imageUploader;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PerfectInfoActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_perfectinfo, R.drawable.left_arrow, R.string.set_info);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.iv_head);

        nicknameInput = (EditText) findViewById(R.id.etNickName);
        commitButton = (TextView) findViewById(R.id.tv_commit);

        photoPicker = ImagePicker.create(this);

        imageUploader = AvatarUploadHelper.create(this);
        imageUploader.setOnCompressedListener(new AvatarUploadHelper.OnCompressedListener() {
            @Override
            public void onCompressed(final String path) {
                PerfectInfoActivity.this.avatarPath = path;
                // Previews the compressed file, with the large default head picture as
                // placeholder.
                ImageLoader.load(PerfectInfoActivity.this, avatarView, R.drawable.user_headportrait_big, path);
            }
        });


        photoPicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(final String path) {
                Logger.log("#####", path);

                // Compression waits for storage-read permission. On denial avatarPath keeps its
                // previous value.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        imageUploader.compress(path);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showToast("获取权限失败");
                    }
                });
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseDialog.show(PerfectInfoActivity.this, new ChooseRecyclerView.OnChooseListener() {
                    @Override
                    public void onChoose(int position) {
                        // Position 0 takes a photo after asking for camera and storage-write
                        // permission; any other position opens the album without asking for
                        // permissions.
                        if (position == 0) {
                            requestPermissions(new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    photoPicker.takePhoto();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showToast("获取权限失败");
                                }
                            });
                        } else {
                            photoPicker.pickFromAlbum();
                        }
                    }
                });
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验参数
                if (TextUtils.isEmpty(avatarPath)) {
                    showToast("请上传头像");
                } else {
                    // Trimmed, so a nickname of only spaces counts as empty.
                    String nickname = nicknameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        showToast("请输入昵称");
                    } else {
                        //调用接口
                        saveNickname(nickname);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's three request codes are forwarded to it.
        if (requestCode == ImagePicker.REQUEST_CAMERA) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == ImagePicker.REQUEST_ALBUM) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == ImagePicker.REQUEST_VIDEO) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 11 goes to the avatar helper instead.
        if (requestCode == 11) {
            imageUploader.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String base64, final String path) {
        SoapNetworkClient.Doc    doc = new SoapNetworkClient.Doc();
        // Takes the text after the last slash, e.g. "/a/b/c.jpg" gives "c.jpg". With no slash
        // lastIndexOf is -1, so the whole path is used.
        doc.fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        doc.extName = "jpg";
        doc.base64 = base64;
        SoapNetworkClient.create()
                .requestDoc("F01", new SoapCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        showToast(message);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                    }

                    @Override
                    public void onSuccess(String code, JSONObject response) {
                        hideLoading();

                        if (response != null) {
                            // Only the success code continues the chain; any other code just hides
                            // the loading state.
                            if (SoapNetworkClient.SUCCESS.equals(code)) {
                                UserModel userModel = SessionManager.getInstance().getUser();
                                if (userModel != null) {
                                    //更新头像
                                    userModel.headPortrait = response.optString("docId");
                                    SessionManager.getInstance().saveUser(userModel);
                                    //保存用户信息
                                    SessionManager.getUserState().setChanged(true);
                                }

                                bindAvatar(response.optString("docId"), path);
                            }
                        }
                    }
                }, doc);
    }

    public void bindAvatar(String docId, final String path) {
        // Each step shows loading itself and hides it in both of its callbacks.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("docId", docId);
        params.put("userId", SessionManager.getInstance().getCurrentUser().userId);
        SoapNetworkClient.create()
                .request("V06", params, new SoapCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        showToast(message);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                    }

                    @Override
                    public void onSuccess(String code, JSONObject response) {
                        hideLoading();
                        if (SoapNetworkClient.SUCCESS.equals(code)) {
                            // Binding succeeded, so the last step fetches the image's URL.
                            loadAvatarUrl(docId);
                        }
                    }
                });
    }

    /**
     * Sends a UserModel with only the nickname set.
     */
    private void saveNickname(String nickname) {
        showLoading();
        final UserModel user = new UserModel();
        user.nickname = nickname;
        AccountApi.updateUserInfo(user, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                showToast(message);
            }

            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();

                UserModel userModel = SessionManager.getInstance().getUser();
                // Only the nickname is copied into the cached user, which then is saved.
                userModel.nickname = user.nickname;
                SessionManager.getInstance().saveUser(userModel);

                SessionManager.getUserState().setChanged(true);

                // Compression and encoding run off the main thread. onPreExecute and onPostExecute
                // run on it, so the upload starts from the main thread.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoading();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        return CodecUtils.encodeBase64(CodecUtils.compressImage(avatarPath, 128L));
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // The same avatarPath supplies the uploaded file name.
                        uploadAvatar(s, avatarPath);
                    }
                }.execute();
            }
        });
    }

    private void loadAvatarUrl(final String docId) {
        showLoading();
        AccountApi.queryDocUrl(docId, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                showToast(message);
            }

            @Override
            public void responseEmpty() {
                // Loading is hidden before the base class handles the empty response.
                hideLoading();
                super.responseEmpty();
            }

            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();
                if (response != null) {
                    SessionManager.getInstance()
                            .saveHeadUrl(response.optString("url"));
                    showToast("成功设置资料");
                    // The screen closes only here, so any earlier failure leaves it open for
                    // another attempt.
                    PerfectInfoActivity.this.finish();
                }
            }
        });
    }
}
