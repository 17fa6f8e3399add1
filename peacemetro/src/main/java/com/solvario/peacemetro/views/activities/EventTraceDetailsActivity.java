/*
 * Shows the details of one reported event using only values from the launch intent, with network
 * use limited to loading attachment thumbnails. It shows the time, a location line built from the
 * line, station and optional carriage number, the content text, a three-step progress strip styled
 * by the aapstatus code, and up to five attachment images. Reading the extras, binding the views
 * and splitting the attachment list all happen in initViews, and initViews then calls
 * updateStatusUi once to apply everything.
 */
package com.solvario.peacemetro.views.activities;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

public class EventTraceDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView toolbarTitle;
    private TextView detailTitle;
    private HorizontalScrollView scrollView;
    private TextView happenTimeView;
    private TextView happenAddressView;
    private TextView contentView;
    private TextView statusView;
    private View background1;
    private View background2;
    private TextView pendingReviewView;
    private TextView processingView;
    private TextView finishedView;
    private ImageView statusIcon1;
    private ImageView statusIcon2;
    private ImageView statusIcon3;
    private ImageView imageDone1;
    private ImageView imageDone2;
    private ImageView imageDone3;

    private ImageView picture1;
    private ImageView picture2;
    private ImageView picture3;
    private ImageView picture4;
    private ImageView picture5;

    /**
     * All of these come from intent extras in initViews. updateStatusUi calls equals or length on
     * aapStatus, carriageNumber and url, so those extras must be present as strings.
     */
    private String aapStatus, stationName;
    private String carriageNumber, lineName, content, happenTime,type1Name;
    private String url;
    /**
     * Derived from url in initViews; entry i is shown in picture view i+1, for i from 0 to 4.
     */
    private String[] attachmentUrls;

    public EventTraceDetailsActivity() {
        super(R.layout.activity_event_trace_details);
    }

    final void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initViews() {
        // 始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        detailTitle = (TextView) findViewById(R.id.eventDetails_txtTitle);
        // The page heading shows the first-level type name passed by the caller.
        type1Name = getIntent().getStringExtra("type1Name");
        detailTitle.setText(type1Name);

        happenTime = getIntent().getStringExtra("time");
        // The key must match the caller's extra key exactly as spelled here.
        url = getIntent().getStringExtra("AppAttachementAddress");
        aapStatus = getIntent().getStringExtra("aapstatus");
        lineName = getIntent().getStringExtra("lineName");
        carriageNumber = getIntent().getStringExtra("carriageNumber");
        content = getIntent().getStringExtra("content");
        stationName = getIntent().getStringExtra("stationName");

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        backButton = (ImageView) findViewById(R.id.title_img_back);
        toolbarTitle = (TextView) findViewById(R.id.title_txt_title);
        toolbarTitle.setText("事件追踪详情");
        // The back arrow uses its own handler rather than this activity's onClick.
        backButton.setOnClickListener(this::onBackClick);
        /**
         * 绑定组件
         *   tv_happenTime            发生时间
         *   tv_happenAddress         发生地点
         *   tv_content               事件内容
         *   tv_status                事件状态
         *   iv_background1           状态背景图1
         *   iv_background2           状态背景图2
         *   tv_daishenhe             待审核
         *   tv_chulizhong            处理中
         *   tv_yibanjie              已办结
         *   image1~3                 状态点1~3
         *   images1~3                显示已完成状态的三个图标
         *   imagePic1~5              图片显示框
         */
        happenTimeView = (TextView) findViewById(R.id.tv_happenTime);
        happenAddressView = (TextView) findViewById(R.id.tv_happenAddress);
        contentView = (TextView) findViewById(R.id.tv_content);
        statusView = (TextView) findViewById(R.id.tv_status);
        background1 = findViewById(R.id.iv_background1);
        background2 = findViewById(R.id.iv_background2);
        pendingReviewView = (TextView) findViewById(R.id.tv_daishenhe);
        processingView = (TextView) findViewById(R.id.tv_chulizhong);
        finishedView = (TextView) findViewById(R.id.tv_yibanjie);
        statusIcon1 = (ImageView) findViewById(R.id.image1);
        statusIcon2 = (ImageView) findViewById(R.id.image2);
        statusIcon3 = (ImageView) findViewById(R.id.image3);
        imageDone1 = (ImageView) findViewById(R.id.images1);
        imageDone2 = (ImageView) findViewById(R.id.images2);
        imageDone3 = (ImageView) findViewById(R.id.images3);
        picture1 = (ImageView) findViewById(R.id.imagePic1);
        picture2 = (ImageView) findViewById(R.id.imagePic2);
        picture3 = (ImageView) findViewById(R.id.imagePic3);
        picture4 = (ImageView) findViewById(R.id.imagePic4);
        picture5 = (ImageView) findViewById(R.id.imagePic5);

        // Comma-separated relative paths, so "a.jpg,b.jpg" gives two entries and shows picture1
        // and picture2. An empty string or "," shows no gallery.
        attachmentUrls = url.split(",");
        // Must run last, because it reads every bound view and the split attachmentUrls.
        updateStatusUi();
    }

    @Override
    protected void onPreInit() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void onBindData() {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }

    /**
     * Sets the time, location and content text first, then applies one of four status styles. A
     * code outside 001, 003, 002 and 004 keeps the layout's default styling while the text fields
     * are still filled. The thumbnail gallery is filled at the end.
     */
    private void updateStatusUi() {

        //根据aapstaus 的状态来判断显示不同的布局，001,003,002,004 等
        Log.d("123", "carriageNumber1:" + carriageNumber);
        happenTimeView.setText(happenTime);
        // The carriage number is added only when it is non-empty. For example, line "L1", station
        // "S" and carriage "05" give "L1  S  车厢号05", and an empty carriage gives "L1  S".
        if (carriageNumber.length() != 0) {
            happenAddressView.setText(lineName + "  " + stationName + "  车厢号" + carriageNumber);
        } else {
            happenAddressView.setText(lineName + "  " + stationName);
        }
        contentView.setText(content);
        // For 001, the pending-review label gets the highlight color and the big text size while
        // the other two stay grey and small. background1 is hidden, the first dot uses p2 and the
        // others use p3, and imageDone1 is shown.
        if (aapStatus.equals("001")) {
            background1.setVisibility(View.GONE);
            pendingReviewView.setTextColor(Color.parseColor("#00d30f"));
            processingView.setTextColor(Color.parseColor("#b2b2b2"));
            finishedView.setTextColor(Color.parseColor("#b2b2b2"));
            pendingReviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_big_text));
            processingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            finishedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            statusIcon1.setImageResource(R.mipmap.p2);
            statusIcon2.setImageResource(R.mipmap.p3);
            statusIcon3.setImageResource(R.mipmap.p3);
            imageDone1.setVisibility(View.VISIBLE);
            statusView.setText("       状态说明：我们已经接到你的上报，事件已发送至处理中心审核，请你耐心等待。");
        } else if (aapStatus.equals("003")) {
            pendingReviewView.setTextColor(Color.parseColor("#00cdff"));
            processingView.setTextColor(Color.parseColor("#00d30f"));
            finishedView.setTextColor(Color.parseColor("#b2b2b2"));
            pendingReviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            processingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_big_text));
            finishedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            statusIcon1.setImageResource(R.mipmap.p1);
            statusIcon2.setImageResource(R.mipmap.p2);
            statusIcon3.setImageResource(R.mipmap.p3);
            imageDone2.setVisibility(View.VISIBLE);
            statusView.setText("       状态说明：事件正在处理中，已经派发至业务处理系统。");
        } else if (aapStatus.equals("002")) {
            background2.setVisibility(View.GONE);
            pendingReviewView.setTextColor(Color.parseColor("#00cdff"));
            processingView.setTextColor(Color.parseColor("#00cdff"));
            finishedView.setTextColor(Color.parseColor("#00d30f"));
            pendingReviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            processingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            finishedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_big_text));
            statusIcon1.setImageResource(R.mipmap.p1);
            statusIcon2.setImageResource(R.mipmap.p1);
            statusIcon3.setImageResource(R.mipmap.p2);
            imageDone3.setVisibility(View.VISIBLE);
            statusView.setText("       状态说明：你上报的事件已处理完毕，感谢你的参与。");
        } else if (aapStatus.equals("004")) {
            background1.setVisibility(View.GONE);
            pendingReviewView.setTextColor(Color.parseColor("#b2b2b2"));
            processingView.setTextColor(Color.parseColor("#b2b2b2"));
            finishedView.setTextColor(Color.parseColor("#b2b2b2"));
            pendingReviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            processingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            finishedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.
                    getResources().getDimensionPixelSize(R.dimen.event_small_text));
            statusIcon1.setImageResource(R.mipmap.p3);
            statusIcon2.setImageResource(R.mipmap.p3);
            statusIcon3.setImageResource(R.mipmap.p3);
            statusView.setText("       状态说明：你上报的事件为无效的事件，如有疑问请在意见反馈中告诉我们，谢谢！");
        }

        // 如果有图片
        if (url.length() == 0 || attachmentUrls.length == 0) {
            scrollView.setVisibility(View.GONE);
        } else {
            // Only indexes 0 to 4 match a branch, so entries past the fifth are skipped. Each
            // shown view is made visible and loads its path appended to the server base, resized
            // to 90x90 with a center crop, while unused picture views keep their layout
            // visibility.
            for (int i = 0; i < attachmentUrls.length; i++) {
                if (i == 0) {
                    picture1.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(this)
                            .load("http://volunteer.metro.example:8080/volunteer/" + attachmentUrls[0])
                            .resize(90, 90).centerCrop()
                            .into(picture1);
                } else if (i == 1) {
                    picture2.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(this)
                            .load("http://volunteer.metro.example:8080/volunteer/" + attachmentUrls[1])
                            .resize(90, 90).centerCrop()
                            .into(picture2);
                } else if (i == 2) {
                    picture3.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(this)
                            .load("http://volunteer.metro.example:8080/volunteer/" + attachmentUrls[2])
                            .resize(90, 90).centerCrop()
                            .into(picture3);
                } else if (i == 3) {
                    picture4.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(this)
                            .load("http://volunteer.metro.example:8080/volunteer/" + attachmentUrls[3])
                            .resize(90, 90).centerCrop()
                            .into(picture4);
                } else if (i == 4) {
                    picture5.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(this)
                            .load("http://volunteer.metro.example:8080/volunteer/" + attachmentUrls[4])
                            .resize(90, 90).centerCrop()
                            .into(picture5);
                }

            }
        }
    }
}
