/*
 * Shows one order's details and lets the user confirm receipt. initViews reads the order keys from
 * the launching intent, builds the service and views, and starts loadOrder. The response goes
 * through onOrderDetailResponse into showOrder, which fills the views and, for a shipped order
 * that is old enough, calls confirmReceipt itself. Both requests run on the io scheduler, are
 * added to compositeSubscription, and share one loadingDialog, which each path shows before the
 * call and dismisses on every outcome. The submit button is locked by showOrder for statuses "002"
 * and "007", and by showReceiptResult after a successful confirmation.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.response.OrderDetailResponse;
import com.solvario.peacemetro.model.response.StatusResponse;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * Gets its layout through the superclass constructor; the views and the service are only usable
 * after initViews has run.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 商品图片
     */
    private ImageView goodsImage;
    /**
     * 商品名称
     */
    private TextView goodsNameText;
    /**
     * 兑换积分
     */
    private TextView pointText;
    /**
     * 价格
     */
    private TextView priceText;
    /**
     * 姓名
     */
    private TextView nameText;
    /**
     * 手机号码
     */
    private TextView phoneText;
    /**
     * 地点
     */
    private TextView addressText;
    /**
     * 邮编
     */
    private TextView zipCodeText;
    /**
     * 时间
     */
    private TextView createdTimeText;
    /**
     * 物流代码
     */
    private TextView expressCodeText;
    /**
     * 物流单号
     */
    private TextView expressNumText;
    /**
     * 备注
     */
    private TextView commentText;

    /**
     * Rows for the courier code, tracking number and note; showOrder makes them visible only for
     * statuses "006" and "007", and otherwise they keep the visibility the layout gives them.
     */
    private LinearLayout expressCodeLayout;
    private LinearLayout expressNumLayout;
    private LinearLayout commentLayout;
    /**
     * 确认收货按钮
     */
    private Button submitButton;
    /**
     * 订单请求
     */
    private CouponService orderService;
    /**
     * 等待弹出框
     */
    private LoadingDialog loadingDialog;

    private ImageView backImage;
    private TextView titleText;

    /**
     * Both come from the launching intent's "uuid" and "id" extras and are passed together to each
     * service call; either is null if its extra is absent.
     */
    private String orderUuid;
    private String orderId;

    private String name;
    public OrderDetailActivity() {
        super(R.layout.activity_order_detail);
    }

    /**
     * Shows the waiting dialog, then fetches the detail on the io scheduler;
     * AppObservable.bindActivity ties delivery to this activity, so the callbacks reach the views
     * on the main thread. The orderId parameter shadows the field of the same name, while
     * orderUuid is read from the field.
     */
    private void loadOrder(String orderId) {
        loadingDialog.show();
        compositeSubscription.add(
                AppObservable.bindActivity(this, orderService.getOrderDetail(orderUuid, orderId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                this::onOrderDetailResponse,
                                this::onOrderLoadError
                        )
        );
    }

    /**
     * Sends the receipt confirmation the same way; it is reached from the submit button and from
     * autoReceiveIfDue, and the result goes to showReceiptResult or onReceiptError.
     */
    private void confirmReceipt(String orderId) {
        loadingDialog.show();
        compositeSubscription.add(
                AppObservable.bindActivity(this, orderService.confirmOrderReceipt(orderUuid, orderId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                this::showReceiptResult,
                                this::onReceiptError
                        )
        );

    }

    /**
     * A failed detail request logs, tells the user and closes the dialog that loadOrder opened;
     * the views keep their layout defaults.
     */
    final void onOrderLoadError(Throwable throwable) {
        throwable.printStackTrace();

        showToast("请求失败");
        loadingDialog.dismiss();
    }


    /**
     * The same handling for a failed confirmation; the button stays clickable, so the user can try
     * again.
     */
    final void onReceiptError(Throwable throwable) {
        throwable.printStackTrace();

        showToast("请求失败");
        loadingDialog.dismiss();
    }

    /**
     * Called only after the response code was "success". The status then decides the rest: "006"
     * or "007" show the shipping rows, "006" (shipped, not yet received) may trigger automatic
     * confirmation, and "002" or "007" lock the submit button.
     */
    private void showOrder(OrderDetailResponse response) {
        if (response != null) {

            // An empty image path skips the load and leaves goodsImage as the layout set it;
            // otherwise Picasso fetches the server base URL followed by the relative path.
            if (response.getData().getGoods().getImage().length() != 0 ) {
                com.squareup.picasso.Picasso.with(this).load("http://volunteer.metro.example:8080/volunteer/"+response.getData().getGoods().getImage()).into(goodsImage);
            }
            goodsNameText.setText(response.getData().getGoods().getName());
            // A point value of 0 shows as "0.0", and any other value as its plain string form.
            String point = response.getData().getGoods().getPoint() != 0 ? response.getData().getGoods().getPoint() + "" : "0.0";
            pointText.setText(point);

            if (response.getData().getGoods().getPrice().length() != 0) {
                // Example: "1205" gives price/100 = 12 and price%100 = 5, padded to "05", so the
                // text is "¥12.05"; "1230" gives "¥12.30". A non-numeric string throws
                // NumberFormatException here.
                int price = Integer.parseInt(response.getData().getGoods().getPrice());
                // 价格以分为单位, 分数补足两位
                priceText.setText("¥"+ price/100 + "." + (price%100 < 10 ? "0" : "") + price%100);
            }

            // Each contact row is a resource label followed by the value; a null value shows as
            // the bare label.
            String name = getResources().getString(R.string.txt_order_name) + (response.getData().getName() != null ? response.getData().getName() : "");
            nameText.setText(name);

            String phone = getResources().getString(R.string.txt_order_phone) + (response.getData().getPhone() != null ? response.getData().getPhone() : "");
            phoneText.setText(phone);

            String address = getResources().getString(R.string.txt_order_address) + (response.getData().getAddress() != null ? response.getData().getAddress() : "");
            addressText.setText(address);

            String zipCode = getResources().getString(R.string.txt_order_zip_code) + (response.getData().getZipCode() != null ? response.getData().getZipCode() : "");
            zipCodeText.setText(zipCode);

            String createdTime = getResources().getString(R.string.txt_order_time) + (response.getData().getCreatedTime() != null ? response.getData().getCreatedTime() : "");
            createdTimeText.setText(createdTime);
        }

        // Only shipped ("006") and received ("007") orders fill and show the courier rows.
        if (response.getData().getStatus().equals("006") || response.getData().getStatus().equals("007")) {

            String expressCode = getResources().getString(R.string.txt_order_express_code) + (response.getData().getExpressCode() != null ? response.getData().getExpressCode() : "");
            expressCodeText.setText(expressCode);

            String expressNum = getResources().getString(R.string.txt_order_express_num) + (response.getData().getExpressNum() != null ? response.getData().getExpressNum() : "");
            expressNumText.setText(expressNum);

            String comment = getResources().getString(R.string.txt_order_commment) + (response.getData().getComment() != null ? response.getData().getComment() : "");
            commentText.setText(comment);

            expressCodeLayout.setVisibility(View.VISIBLE);
            expressNumLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);

            // 检测是否超过7天 自动确认 (a received "007" order is confirmed already)
            if (response.getData().getStatus().equals("006"))
                autoReceiveIfDue(response.getData().getShipTime());
        }

        // setClickable(false) holds because the click listener was attached earlier in initViews;
        // calling setOnClickListener again would make the button clickable once more.
        if (response.getData().getStatus().equals("002")) {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.event_commit_btn);
            submitButton.setText(getResources().getString(R.string.txt_order_shipped));
        }

        if (response.getData().getStatus().equals("007")) {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.event_commit_btn);
            submitButton.setText(getResources().getString(R.string.txt_order_received_goods));
        }

    }

    /**
     * 显示收货结果
     */
    private void showReceiptResult(StatusResponse response) {
        // On success the button is locked the same way as for a "007" order, so it cannot send a
        // second confirmation; any other code leaves it active.
        if (response.getCode().equals("success")) {
            loadingDialog.dismiss();
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.event_commit_btn);
            submitButton.setText(getResources().getString(R.string.txt_order_received_goods));
        } else {
            showToast("请求失败");
            loadingDialog.dismiss();
        }
    }

    /**
     * showOrder runs before dismiss, so if it starts an automatic confirmation, the dialog that
     * confirmReceipt shows is closed here right after that request begins.
     */
    private void onOrderDetailResponse(OrderDetailResponse response) {
        if (response.getCode().equals("success")) {
            showOrder(response);
            loadingDialog.dismiss();
        } else {
            showToast("请求失败");
            loadingDialog.dismiss();
        }
    }

    /**
     * 跟据时间自动确认
     */
    private boolean autoReceiveIfDue(String updatedTime) {
        // Called with the ship time of a "006" order. An empty string skips the check, and a null
        // one throws before the try block.
        if (updatedTime.length() != 0) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = null;
            try {
                // Formatting the current time and parsing it back drops the milliseconds, so both
                // dates share the format's one-second precision.
                curDate = df.parse(df.format(new Date(System.currentTimeMillis())));
                // The ship time must match the same pattern; a mismatch throws ParseException,
                // which is caught below and ignored, so no confirmation is sent.
                Date updateDate = df.parse(updatedTime);
                long l = curDate.getTime() - updateDate.getTime();
                // The gap is split into whole days, leftover hours and leftover minutes. Example:
                // 7 days 3 hours 20 minutes is 616,800,000 ms, giving day 7, hour 3, min 20.
                long day = l / (24 * 60 * 60 * 1000);
                long hour = (l / (60 * 60 * 1000) - day * 24);
                long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);

                // Whenever day is 7 or more the gap is positive, so hour and min are never
                // negative, and the test passes exactly when at least seven full days have
                // elapsed; a ship time in the future gives a negative gap and no confirmation.
                if (day >= 7 && hour >= 0 && min >= 0) {
                    confirmReceipt(orderId);
                }
            } catch (Exception e) {
            }

        }

        // Always returns true, whether or not a confirmation was sent; the caller ignores the
        // value.
        return true;
    }

    /**
     * Runs the setup in order: intent extras, service, view lookups, title, listeners, then the
     * first request.
     */
    @Override
    protected void initViews() {
        // 获取到订单uuid
        orderUuid = getIntent().getStringExtra("uuid");
        orderId = getIntent().getStringExtra("id");

        name = getIntent().getStringExtra("name");
        // 初始化订单请求
        orderService = retrofit.create(CouponService.class);
        // 初始化控件
        goodsImage = (ImageView) findViewById(R.id.txt_goods_imgBg);
        goodsNameText = (TextView) findViewById(R.id.text_goods_name);
        pointText = (TextView) findViewById(R.id.text_point);
        priceText = (TextView) findViewById(R.id.text_price);

        nameText = (TextView) findViewById(R.id.txt_name);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        addressText = (TextView) findViewById(R.id.txt_address);
        zipCodeText = (TextView) findViewById(R.id.txt_zip_code);
        createdTimeText = (TextView) findViewById(R.id.txt_created_time);
        submitButton = (Button) findViewById(R.id.btn_submit);
        backImage = (ImageView) findViewById(R.id.title_img_back);

        expressCodeText = (TextView) findViewById(R.id.txt_express_code);
        expressNumText = (TextView) findViewById(R.id.txt_express_num);
        commentText = (TextView) findViewById(R.id.txt_comment);

        expressCodeLayout = (LinearLayout) findViewById(R.id.layout_express_code);
        expressNumLayout = (LinearLayout) findViewById(R.id.layout_express_num);
        commentLayout = (LinearLayout) findViewById(R.id.layout_comment);

        // 初始化Title
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText(getResources().getString(R.string.txt_order_detail));

        // 设置监听
        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The dialog has to exist before loadOrder, which shows it at once.
        loadingDialog = new LoadingDialog(this);
        loadOrder(orderId);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void releaseData() {

    }

    @Override
    public void onClick(View v) {
        // Submit confirms receipt of the order from the intent, and back closes the screen; once
        // showOrder or showReceiptResult has locked the button, the submit case no longer fires.
        switch (v.getId()) {
            case R.id.btn_submit:
                confirmReceipt(orderId);
                break;

            case R.id.title_img_back:
                finish();
                break;

            default:
                break;
        }
    }
}
