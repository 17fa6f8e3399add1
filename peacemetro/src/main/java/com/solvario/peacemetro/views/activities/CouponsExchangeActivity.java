/*
 * Shows the details of one gift or coupon and lets the user add it to their gift list or go on to
 * the address page. The "sign" extra chooses the source: a present-list item, or a bill item whose
 * nested present is read instead. initViews reads the intent extras, finds the views, opens the
 * loading dialog and loads the image. It then sets the button states from "sign", "use" and "tag",
 * and calls bindData last, which fills the texts and closes the dialog. The add button calls the
 * coupon service off the main thread and closes the screen on success. The screen also closes
 * whenever a CloseActivityEvent arrives while it is registered on the EventBus.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.BillItem;
import com.solvario.peacemetro.model.bean.ExchangeResponse;
import com.solvario.peacemetro.model.bean.PresentListItem;
import com.solvario.peacemetro.model.event.CloseActivityEvent;
import com.solvario.peacemetro.views.controls.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * 我的优惠券兑换(优惠券详情)
 */
public class CouponsExchangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * address intent参数
     **/
    private BillItem billItem;
    /**
     * Read from the intent; only used when sign is "presentListItem".
     */
    private PresentListItem presentListItem;
    /**
     * Chooses which of the two items drives the screen and is compared with "presentListItem" or
     * "billListItems" in initViews, bindData and openAddressPage, so the extra must be present.
     */
    private String sign;
    /**
     * "expires" disables both buttons; "usered" swaps the exchange layout for the logistics info
     * layout.
     */
    private String use;
    /**
     * Sent as the first argument of addPresentToBill together with the present id.
     */
    private String uuid;
    private String point;
    /**
     * Only "exchangeCenterActivity" has an effect: it turns on the surplus check in initViews.
     */
    private String tag;
    private LinearLayout exchangeLayout;
    private LinearLayout logisticsInfoLayout;
    private Button btnAdd,btnExchange;
    private ImageView btnBack;
    private ImageView imgBg;
    private ImageView imgFront;
    private TextView txtTitle;
    private TextView txtCouponsName;
    private TextView txtSaled;
    private TextView txtPrice;
    private TextView txtSurplus;
    private TextView txtPoint;
    private TextView txtContent;
    private com.solvario.peacemetro.api.CouponService couponService;
    private LoadingDialog loadingDialog;
    private int num;
    private boolean enabled = true;

    /**
     * Hands the layout to BaseActivity, which inflates it.
     */
    public CouponsExchangeActivity() {
        super(R.layout.activity_coupons_exchange);
    }

    /**
     * 请求兑换结果
     */
    private void requestExchange() {
        // Every path closes this dialog: both the success callback and the error callback dismiss
        // it.
        loadingDialog.show();
        // subscribeOn(io) runs the request off the main thread, and bindActivity ties delivery to
        // this activity because both callbacks touch views. The subscription is kept in the
        // inherited subscriptions collection.
        subscriptions.add(AppObservable.bindActivity(this, couponService.addPresentToBill(uuid, presentListItem.getId()))
                .subscribeOn(Schedulers.io())
                .subscribe(this::showExchangeSuccess, this::showExchangeError));
    }


    /**
     * 显示兑换结果
     *
     * @param exchangeResponse
     */
    private void showExchangeSuccess(ExchangeResponse exchangeResponse) {
        loadingDialog.dismiss();
        showToast("成功加入我的礼单");
        // The add button is greyed and disabled before finish, so a second tap cannot send the
        // request again.
        btnAdd.setBackgroundResource(R.drawable.event_commit_btn);
        btnAdd.setClickable(false);
        finish();

    }

    /**
     * 显示兑换失败
     *
     * @param throwable
     */
    private void showExchangeError(Throwable throwable) {
        loadingDialog.dismiss();
        // Only logs the error and shows a toast; the buttons stay as they were, so the user can
        // tap add again.
        throwable.printStackTrace();
        showToast("请求失败");
    }

    private void bindData() {

        // Only the branch that matches sign is filled in; if neither matches, the views keep what
        // initViews set.
        if (presentListItem != null && sign.equals("presentListItem")) {
            // Type codes "000" to "003" map to title labels; any other code leaves the title "优惠券"
            // set in initViews.
            if (presentListItem.getType().equals("000")) {
                txtTitle.setText("未上线");
            } else if (presentListItem.getType().equals("001")) {
                txtTitle.setText("实体礼品");
            } else if (presentListItem.getType().equals("002")) {
                txtTitle.setText("优惠券");
            } else if (presentListItem.getType().equals("003")) {
                txtTitle.setText("代金券");
            }
            txtCouponsName.setText(presentListItem.getName());
            txtSaled.setText("已售 " + presentListItem.getSoldCount());
            txtPoint.setText(presentListItem.getPoint() + "");
            txtContent.setText(presentListItem.getDescription());
            // 价格以分为单位
            txtPrice.setText(Integer.parseInt(presentListItem.getPrice()) / 100 + "." + String.format(Locale.US, "%02d", Integer.parseInt(presentListItem.getPrice()) % 100));
            // Surplus is already a string and is shown as is.
            txtSurplus.setText(presentListItem.getSurplus());
        }
        // Same mapping as above, but read from the present nested inside the bill item.
        if (billItem != null && sign.equals("billListItems")) {
           if (billItem.getPresent().getType().equals("000")) {
                txtTitle.setText("未上线");
            } else if (billItem.getPresent().getType().equals("001")) {
                txtTitle.setText("实体礼品");
            } else if (billItem.getPresent().getType().equals("002")) {
                txtTitle.setText("优惠券");
            } else if (billItem.getPresent().getType().equals("003")) {
                txtTitle.setText("代金券");
            }
            txtCouponsName.setText(billItem.getPresent().getName());
            txtSaled.setText("已售 " + billItem.getPresent().getSoldCount());
            txtPoint.setText(billItem.getPresent().getPoint() + "");
            txtContent.setText(billItem.getPresent().getDescription());
            txtPrice.setText(Integer.parseInt(billItem.getPresent().getPrice()) / 100 + "." + String.format(Locale.US, "%02d", Integer.parseInt(billItem.getPresent().getPrice()) % 100));
            txtSurplus.setText(billItem.getPresent().getSurplus());
        }
        // Closes the dialog opened in initViews, once the texts are in place.
        loadingDialog.dismiss();
    }

    /**
     * Passes the item under the key that matches sign, plus sign itself, so AddressActivity knows
     * which one to read. It is started without a request code.
     */
    private void openAddressPage() {
        if (billItem != null && sign.equals("billListItems")) {
            Intent intent = new Intent();
            intent.setClass(CouponsExchangeActivity.this, AddressActivity.class);
            intent.putExtra("billListItems", billItem);
            intent.putExtra("sign", "billListItems");
            startActivity(intent);
        }
        if (presentListItem != null && sign.equals("presentListItem")) {
            Intent intent = new Intent();
            intent.setClass(CouponsExchangeActivity.this, AddressActivity.class);
            intent.putExtra("presentListItem", presentListItem);
            intent.putExtra("sign", "presentListItem");
            startActivity(intent);
        }


    }

    @Override
    protected void onBeforeInit() {

    }

    @Override
    protected void initViews() {
        // Built from the retrofit instance inherited from BaseActivity.
        couponService = retrofit.create(com.solvario.peacemetro.api.CouponService.class);
        tag = getIntent().getStringExtra("tag");
        sign = getIntent().getStringExtra("sign");
        use = getIntent().getStringExtra("use");
        uuid = getIntent().getStringExtra("uuid");
        point = getIntent().getStringExtra("point");
        // The extra keys here are "PresentListItem" and "BillListItems"; the sign values compared
        // below are lower-camel strings.
        presentListItem = getIntent().getParcelableExtra("PresentListItem");
        billItem = getIntent().getParcelableExtra("BillListItems");
        num = getIntent().getIntExtra("num", 0);
        //初始化控件
        btnBack = (ImageView) findViewById(R.id.title_img_back);
        txtTitle = (TextView) findViewById(R.id.title_txt_title);
        btnBack.setOnClickListener(this);
        txtTitle.setText("优惠券");
        imgBg = (ImageView) findViewById(R.id.couponsExchange_imgBg);
        imgFront = (ImageView) findViewById(R.id.couponsExchange_imgFront);
        txtSaled = (TextView) findViewById(R.id.couponsExchange_txtSaled);
        btnAdd = (Button) findViewById(R.id.couponsExchange_btnAdd);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtSurplus = (TextView) findViewById(R.id.txt_surplus);
        exchangeLayout = (LinearLayout) findViewById(R.id.exchange_layout);
        logisticsInfoLayout = (LinearLayout) findViewById(R.id.logistics_info_layout);

        // Both buttons start enabled; the checks below can only disable them.
        btnAdd.setClickable(true);
        btnExchange = (Button) findViewById(R.id.couponsExchange_btnExchange);
        btnExchange.setClickable(true);

        btnExchange.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        txtCouponsName = (TextView) findViewById(R.id.couponsExchange_txtCouponsName);
        txtPoint = (TextView) findViewById(R.id.couponsExchange_txtPoint1);
        txtContent = (TextView) findViewById(R.id.tv_content);

        // Shown before the data is bound and dismissed at the end of bindData.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The image URL is a fixed base plus imgPath; when imgPath is null, nothing is loaded into
        // imgBg.
        if (sign.equals("presentListItem")) {
            if (presentListItem.getImgPath() != null) {
                Log.d("123", "http://images.example:8080/volunteer/" + presentListItem.getImgPath());
                Picasso.with(this).load("http://images.example:8080/volunteer/" + presentListItem.getImgPath()).into(imgBg);
            }
        } else if (sign.equals("billListItems")) {
            if (billItem.getPresent().getImgPath() != null) {
                Picasso.with(this).load("http://images.example:8080/volunteer/" + billItem.getPresent().getImgPath()).into(imgBg);
            }
            // For bill items the add button is always greyed and disabled, so only the exchange
            // path stays open.
            btnAdd.setBackgroundResource(R.drawable.event_commit_btn);
            btnAdd.setClickable(false);
        }
        // These checks run in order and only disable or hide, so any one of them can turn a button
        // off that an earlier step left on.
        if (use.equals("expires")) {
            btnAdd.setBackgroundResource(R.drawable.event_commit_btn);
            btnExchange.setBackgroundResource(R.drawable.event_commit_btn);
            btnAdd.setClickable(false);
            btnExchange.setClickable(false);
        }
        // Hides the exchange buttons' layout and shows the logistics info instead.
        if (use.equals("usered")) {
            exchangeLayout.setVisibility(View.GONE);
            logisticsInfoLayout.setVisibility(View.VISIBLE);
        }
        //当从兑换中心进入时
        if(tag.equals("exchangeCenterActivity")){
            // Surplus is parsed as an int; zero disables both buttons. This path reads
            // presentListItem, so it must be set when tag is "exchangeCenterActivity".
            if(Integer.parseInt(presentListItem.getSurplus())==0){
                btnAdd.setBackgroundResource(R.drawable.event_commit_btn);
                btnExchange.setBackgroundResource(R.drawable.event_commit_btn);

                btnAdd.setClickable(false);
                btnExchange.setClickable(false);
            }

        }
        // Runs last so its texts, including the type title, replace the defaults set above.
        bindData();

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


    /**
     * Request code 131 with RESULT_OK marks the item as exchanged and greys out and disables both
     * buttons; other codes or results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 131:
                    btnExchange.setText("已兑换");
                    btnAdd.setBackgroundResource(R.drawable.event_commit_btn);
                    btnExchange.setBackgroundResource(R.drawable.event_commit_btn);
                    btnAdd.setClickable(false);
                    btnExchange.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; this activity is the listener for back, add and exchange.
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;

            case R.id.couponsExchange_btnAdd:
                requestExchange();
                break;
            case R.id.couponsExchange_btnExchange:
                openAddressPage();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so close events only reach a live screen.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus finds this handler by its onEventMainThread name and runs it on the main thread;
     * any posted CloseActivityEvent closes the screen.
     */
    public void onEventMainThread(CloseActivityEvent event) {
        finish();
    }
}
