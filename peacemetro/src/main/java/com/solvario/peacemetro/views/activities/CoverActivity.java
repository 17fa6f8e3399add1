/*
 * Shows the full-screen cover page and, once views are set up, posts a countdown task that starts
 * at 3 to a Handler.
 */
package com.solvario.peacemetro.views.activities;

import android.os.Handler;
import android.view.WindowManager;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

/**
 * 封面
 */
public class CoverActivity extends BaseActivity {

    /**
     * Created with the activity on the main thread, so posted tasks run on the main looper.
     */
    Handler mHandler = new Handler();

    /** 倒计时*/
    int countdown = 3;
    /** 倒计时任务*/
    Runnable countdownTask = new CoverCountdownTask(this);

    public CoverActivity() {
        super(R.layout.activity_cover);
    }

    @Override
    protected void onBeforeInit() {

    }

    /**
     * Sets the full-screen flag first, then posts countdownTask at once.
     */
    @Override
    protected void initViews() {
        //设置页面全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //开始倒计时
        mHandler.post(countdownTask);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onAfterInit() {

    }
}
