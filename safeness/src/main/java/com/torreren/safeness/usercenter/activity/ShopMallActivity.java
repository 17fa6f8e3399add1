/*
 * Reuses WebActivity for the grade mall page. startWithUrl puts the address in the url extra, and
 * initLayout clears shouldSetTitle before setting its own layout and fixed title.
 */
package com.torreren.safeness.usercenter.activity;

import android.app.Activity;
import android.content.Intent;

import com.torreren.safeness.R;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.helper.StatusBarHelper;

public class ShopMallActivity extends WebActivity {

    public static void startWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, ShopMallActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        shouldSetTitle = false;
        setContentViewWithTitle(R.layout.activity_grade_mall, R.drawable.left_arrow, R.string.grade_mall);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        // The base data setup runs first, and then the status bar is applied to the content view.
        super.initData();
        StatusBarHelper.with(this).applyTo(R.id.content);
    }
}
