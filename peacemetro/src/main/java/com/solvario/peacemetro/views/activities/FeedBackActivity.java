/*
 * Sends the typed feedback text together with the "uuid" extra through FeedBackApi. initViews sets
 * up the title bar and creates the API. onClick routes the back arrow to finish and the submit
 * text to submitFeedback, which validates the text and subscribes onSubmitResult and
 * onSubmitError. A success opens a confirmation dialog whose button also closes the screen. Any
 * other status, or an error, shows a toast.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.FeedBackApi;
import com.solvario.peacemetro.data.bean.FeedBackResponse;
import com.solvario.peacemetro.views.controls.ConfirmDialog;
import com.solvario.peacemetro.views.controls.ConfirmDialogOnListenner;

import java.util.HashMap;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * Feedback form; the title-bar text button submits it.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    // API 接口
    private FeedBackApi feedBackApi;

    // 控件
    private ImageView backImage;
    /**
     * Title bar views. settingsText is turned into the submit button in initViews.
     */
    private TextView titleText;
    private TextView settingsText;
    private EditText contentEdit;

    // 本地参数
    private String uuid;

    public FeedBackActivity() {
        super(R.layout.activity_feed_back);
    }

    @Override
    protected void initViews() {
        // The user's uuid from the launching intent, sent with every submission.
        uuid = getIntent().getStringExtra("uuid");

        contentEdit = (EditText) findViewById(R.id.et_submit_content);
        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        settingsText = (TextView) findViewById(R.id.title_txt_settings);
        titleText.setText("意见反馈");
        // The right-hand title text is made visible, labelled and given this listener, so it acts
        // as the submit button.
        settingsText.setVisibility(View.VISIBLE);
        settingsText.setText("提交");
        settingsText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // 初始化APIs
        feedBackApi = retrofit.create(FeedBackApi.class);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initState() {

    }

    @Override
    protected void afterInit() {

    }

    /**
     * On a non-success status the server's own message is shown.
     */
    private void onSubmitResult(FeedBackResponse response) {

        // Compares against the literal, so only the exact status "success" opens the dialog.
        if(response.getStatus().equals("success")){
            showSuccessDialog();
        } else {
            showToast(response.getMessage());
        }

    }

    private void showSuccessDialog(){
        // A new dialog for each success, given its text, icon and listener before show.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmText("确 定");
        confirmDialog.setMessage("已提交!");
        confirmDialog.setIcon(R.mipmap.dialog_singin_success);
        // Confirming closes both the dialog and this screen.
        confirmDialog.setOnConfirmListener(new ConfirmDialogOnListenner() {
            @Override
            public void confirmOnClick(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();

    }

    /**
     * The content is trimmed, so whitespace-only input is rejected with a toast and nothing is
     * sent. The map keys "uuid" and "content" form the request.
     */
    private void submitFeedback() {

        // The map is filled before the emptiness check. When the content is blank, the map is
        // simply dropped.
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("content", contentEdit.getText().toString().trim());
        if (contentEdit.getText().toString().trim().length()==0){
            showToast("提交的意见内容不为空");
        }else {

            // A network error shows a toast and the screen stays open with the text.
            subscriptions.add(AppObservable.bindActivity(this, feedBackApi.submit(map))
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onSubmitResult, this::onSubmitError));
        }


    }

    /**
     * The error itself is not inspected or shown.
     */
    final void onSubmitError(Throwable e) {
        showToast("请求错误");
    }

    @Override
    public void onClick(View v) {

        // Back finishes without sending. There is no default branch, so other view ids do nothing.
        switch (v.getId()) {

            case R.id.title_img_back:
                finish();
                break;
            case R.id.title_txt_settings:
                submitFeedback();
                break;


        }

    }

}
