/*
 * Shows a system message screen with a back-arrow title bar. initView looks up the title and
 * content text views, and initData puts nothing into them. start passes no extras in the Intent.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;

public class MsgDetailActivity extends BaseActivity {

    private TextView contentText;
    private TextView titleText;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MsgDetailActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_msg_detail, R.drawable.left_arrow, R.string.system_msg);
    }

    @Override
    protected void initView() {
        contentText = (TextView) findViewById(R.id.tvContent);
        titleText = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initData() {

    }
}
