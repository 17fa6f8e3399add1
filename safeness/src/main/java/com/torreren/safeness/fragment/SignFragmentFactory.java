/*
 * Builds the user-centre fragment. On every resume it binds the session's user to the head at
 * once, then asks H03 for fresh points and level. The answer is written into that same user
 * object, saved through SessionManager, and bound again if the fragment still has an activity.
 * Nothing loads in initData, and with no logged-in user the head is left as it is.
 */
package com.torreren.safeness.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.torreren.library.base.BaseFragment;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;
import com.torreren.safeness.widget.usercenter.UserCenterHeadView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The user-centre tab: the head (avatar, nickname, points, level) and the menu rows. Each time it
 * shows, the user's points and level are asked again (H03) and kept in the session's user.
 */
public class SignFragmentFactory {

    public static Fragment create() {
        return new SignFragment();
    }

    public static class SignFragment extends BaseFragment {
        private UserCenterHeadView headView;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_sign;
        }

        @Override
        protected void initView(View view) {
            headView = (UserCenterHeadView) view.findViewById(R.id.userCenterHeadView);
        }

        @Override
        protected void initData() {
        }

        @Override
        public void onResume() {
            super.onResume();
            final UserModel user = SessionManager.getUser();
            // With no session user there is no userId to send, so neither the bind nor the request
            // happens.
            if (user == null) {
                return;
            }
            headView.bind(user);
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", user.userId);
            SoapNetworkClient.create().request("H03", params, new SoapCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // optString gives an empty string for a missing key, so a partial answer
                    // blanks that field instead of keeping the old value.
                    user.points = response.optString("points");
                    user.levelName = response.optString("levelName");
                    SessionManager.saveUser(user);
                    if (getActivity() != null) {
                        headView.bind(user);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    showToast(message);
                }
            });
        }
    }
}
