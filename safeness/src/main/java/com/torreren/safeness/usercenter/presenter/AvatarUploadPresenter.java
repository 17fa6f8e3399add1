/*
 * Runs the avatar update as a chain of callbacks. upload() sends the picture as a document to F01,
 * and the returned docId goes to V06 with the userId. On success the user's headPortrait is saved,
 * the picture address is fetched with AccountApi.getHeadPortrait, stored in the session and loaded
 * into the avatar view. Each step starts only after the previous step succeeds, and any failure
 * ends the chain through Step, so hideLoading() runs only at the end or on a failure.
 */
package com.torreren.safeness.usercenter.presenter;

import android.widget.ImageView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A user's avatar: uploads the picture (F01), binds the document to the user (V06), keeps its
 * docId and address in the session and shows it in the screen's avatar view.
 */
public class AvatarUploadPresenter {

    private final BaseActivity activity;
    private final int avatarViewId;

    public AvatarUploadPresenter(BaseActivity activity, int avatarViewId) {
        this.activity = activity;
        this.avatarViewId = avatarViewId;
    }

    public void upload(String base64, String path) {
        SoapNetworkClient.Doc doc = new SoapNetworkClient.Doc();
        doc.filePath = path;
        // The name is whatever follows the last "/"; for example, "/cache/avatar_5.jpg" gives
        // "avatar_5.jpg", and a path with no "/" is used whole.
        doc.fileName = path.substring(path.lastIndexOf("/") + 1);
        // The extension is always "jpg", whatever the path ends in.
        doc.extName = "jpg";
        doc.base64 = base64;
        SoapNetworkClient.create().requestDoc("F01", new Step() {
            @Override
            public void onSuccess(JSONObject data) {
                bind(data.optString("docId"));
            }
        }, doc);
    }

    private void bind(final String docId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("docId", docId);
        params.put("userId", SessionManager.getUserId());
        SoapNetworkClient.create().request("V06", params, new Step() {
            @Override
            public void onSuccess(JSONObject data) {
                // getUser() returns a fresh copy, so headPortrait is set on it and then saved back
                // for the change to last.
                UserModel user = SessionManager.getUser();
                user.headPortrait = docId;
                SessionManager.saveUser(user);
                AccountApi.getHeadPortrait(docId, new Step() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        activity.hideLoading();
                        String url = data.optString("url");
                        SessionManager.setHeadPortraitUrl(url);
                        ImageLoader.load(activity, (ImageView) activity.findViewById(avatarViewId), R.drawable.avater_rank_default, url);
                    }
                });
            }
        });
    }

    /** A step of the upload: a failure ends it with the server's message. */
    private abstract class Step extends SoapCallback {
        /**
         * Shared failure handling for all three calls: it hides the loading view and shows the
         * server's message.
         */
        @Override
        public void onFailure(String code, String message) {
            activity.hideLoading();
            activity.showToast(message);
        }
    }
}
