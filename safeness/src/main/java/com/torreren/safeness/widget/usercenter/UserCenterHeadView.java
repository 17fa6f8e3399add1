/*
 * The user-center header: avatar, nickname, points and an optional level label, plus three tap
 * targets. bind copies fields from a UserModel into the views. It passes the avatar id to
 * loadHeadPortrait, which resolves it through an asynchronous AccountApi request before loading
 * the image. Taps on the content area, the score block and the level label each open a different
 * screen. setOnClickListener is overridden so an outside listener replaces the score block's
 * handler instead of attaching to the header.
 */
package com.torreren.safeness.widget.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.library.util.StringUtils;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;
import com.torreren.safeness.usercenter.activity.CommitInfoActivity;
import com.torreren.safeness.usercenter.activity.VolunteerGradeActivity;

import org.json.JSONObject;

public class UserCenterHeadView extends LinearLayout implements View.OnClickListener {

    private ImageView headImage;
    private TextView nameText;
    private TextView scoreText;
    private TextView authText;
    private LinearLayout scoreLayout;

    public UserCenterHeadView(Context context) {
        super(context);
        initView(context);
    }

    public UserCenterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserCenterHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserCenterHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_usercenter_headview, this);

        headImage = (ImageView) findViewById(R.id.iv_head);
        nameText = (TextView) findViewById(R.id.tv_username);
        scoreText = (TextView) findViewById(R.id.tv_score);
        authText = (TextView) findViewById(R.id.tv_auth);
        scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
        // This calls scoreLayout's own setOnClickListener, not this class's override, so the score
        // block starts with this view as its handler.
        scoreLayout.setOnClickListener(this);
        findViewById(R.id.rlContent).setOnClickListener(this);
        authText.setOnClickListener(this);
    }

    /**
     * A null user leaves every view as it was.
     */
    public void bind(UserModel user) {
        if (user != null) {
            loadHeadPortrait(user.headPortrait);
            nameText.setText(user.nickname);
            // Concatenating with an empty string turns the value into a String, so setText shows
            // it as text; for example, 120 shows as "120".
            scoreText.setText(user.points + "");
            // The level label appears only when levelName is non-empty. Otherwise it is set to
            // GONE, so it takes no space.
            if (!StringUtils.isEmpty(user.levelName)){
                authText.setText(user.levelName);
                authText.setVisibility(View.VISIBLE);
            }else {
                authText.setVisibility(View.GONE);
            }


        }
    }
    /**
     * An empty docId shows the default avatar without any request. Otherwise the value is first
     * resolved through queryFileUrl, and the returned "url" is both cached in UserManager and
     * loaded.
     */
    public void loadHeadPortrait(String docId){
        if (TextUtils.isEmpty(docId)){
            if (headImage != null){
                headImage.setImageResource(R.drawable.user_headportrait_big);
            }
        }else {
            // Until one of these callbacks runs, the image shown before the call stays in place.
            AccountApi.queryFileUrl(docId, new SoapCallback() {
                @Override
                public void onFailure(String code, String message) {
                    if (headImage != null){
                        headImage.setImageResource(R.drawable.user_headportrait_big);
                    }
                }

                @Override
                public void onSuccess(JSONObject response) {

                    if (headImage != null){
                        // A null response leaves the image unchanged. Otherwise the url is stored
                        // in the session before loading, with the default avatar as the
                        // placeholder, and the load needs this view's context to be an Activity.
                        if (response != null){
                            SessionManager.getInstance().setHeadPortraitUrl(response.optString("url"));
                            ImageLoader.loadImage((Activity) UserCenterHeadView.this.getContext(), headImage, R.drawable.user_headportrait_big, response.optString("url"));
                        }
                    }
                }
            });
        }

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (scoreLayout != null){
            scoreLayout.setOnClickListener(l);
        }
    }

    @Override
    public void onClick(View v) {
        Activity context = (Activity)getContext();
        if (context != null){
            switch (v.getId()){
                case R.id.rlContent:
                    CommitInfoActivity.start(context);
                    break;
                case R.id.score_layout:
                    VolunteerGradeActivity.start(context);
                    break;
                case R.id.tv_auth:
                    // The level label opens WebActivity on a fixed page address, not on a value
                    // from the user model.
                    WebActivity.start(context,"http://app-server.example:13300/mvp/AP/TJ/APTJ06.jsp");
                    break;
            }
        }
    }
}
