/*
 * Lists the gift catalogue for the user named by the "uuid" extra, shows that user's point balance
 * and lets the list be re-ordered through drop-down pickers. Each onResume starts three
 * independent requests bound to the activity: the gift list (behind a loading dialog), the point
 * rules (to find the help page's address and title) and the point balance. Gifts are stored in
 * allGifts in server order, and applySort copies them into displayedGifts, the list the adapter
 * draws, in the order named by the sort label. Tapping a gift or a header control opens another
 * screen and forwards the uuid.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.ExchangeApi;
import com.solvario.peacemetro.api.PointsApi;
import com.solvario.peacemetro.data.bean.ExchangeRecord;
import com.solvario.peacemetro.data.bean.Gift;
import com.solvario.peacemetro.data.bean.GiftListResponse;
import com.solvario.peacemetro.data.bean.PointsResponse;
import com.solvario.peacemetro.data.bean.RuleListResponse;
import com.solvario.peacemetro.views.adapter.GiftListAdapter;
import com.solvario.peacemetro.views.controls.LoadingDialog;
import com.solvario.peacemetro.views.popup.PopupListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class ExchangeCenterActivity extends BaseActivity implements View.OnClickListener {

    // API 接口
    private PointsApi pointsApi;
    private ExchangeApi exchangeApi;

    // 控件

    private TextView titleText;
    private ImageView backImage;
    private TextView settingsText;
    private TextView pointText;
    private LinearLayout pointsLayout;
    private RelativeLayout productLayout;
    private RelativeLayout payLayout;
    private RelativeLayout saledLayout;
    private ListView popupListView;
    TextView productTypeText;
    TextView payTypeText;
    TextView saledText;
    private ListView giftListView;

    /**
     * Both stay null until readPointRule finds the matching rule, and the help icon forwards them
     * as they are at tap time.
     */
    private String url;
    private String name;

    private PopupWindow filterPopup;

    String uuid;

    LoadingDialog loadingDialog;

    // 筛选条件数据

    private String[] productTypeOptions = {"全部类型", "实体礼品", "优惠券", "代金券"};
    private String[] payTypeOptions = {"全部类型", "积分兑换", "现金兑换", "积分+现金"};
    private String[] sortOptions = {"综合排序", "销量从高到低", "销量从低到高", "积分从高到低", "积分从低到高"};

    /**
     * Rebuilt from the arrays on every load, and these lists are what the pickers display.
     */
    ArrayList<String> productTypes;
    ArrayList<String> payTypes;
    ArrayList<String> sortTypes;

    // 数据列表

    ArrayList<Gift> displayedGifts;
    /**
     * allGifts keeps the server order and is never sorted itself, while sortedGifts is scratch
     * space for one sort; displayedGifts is the adapter's own backing list, so it is cleared and
     * refilled but never reassigned.
     */
    ArrayList<Gift> allGifts;
    ArrayList<Gift> sortedGifts;

    ArrayList<ExchangeRecord> records;

    /**
     * Holds the most recently shown picker so that its item listener can dismiss it after a
     * choice.
     */
    PopupWindow popupWindow;

    GiftListAdapter giftAdapter;

    public ExchangeCenterActivity() {
        super(R.layout.activity_exchange_center);
    }

    /**
     * Sent to the coupon screen as the "tag" extra.
     */
    String tag = "exchangeCenterActivity";

    @Override
    protected void initViews() {

        // 获取本地

        uuid = getIntent().getStringExtra("uuid");

        // 初始化Api

        pointsApi = retrofit.create(PointsApi.class);
        exchangeApi = retrofit.create(ExchangeApi.class);

        pointsLayout = (LinearLayout) findViewById(R.id.display_points);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("兑换中心");
        backImage = (ImageView) findViewById(R.id.title_img_back);
        backImage.setOnClickListener(this);
        settingsText = (TextView) findViewById(R.id.title_txt_settings);
        settingsText.setVisibility(View.VISIBLE);
        settingsText.setBackgroundResource(R.mipmap.exchange_center_img_present);
        settingsText.setOnClickListener(this);

        pointText = (TextView) findViewById(R.id.exchangeCenter_txtPoint);

        findViewById(R.id.exchangeCenter_imgSearch).setOnClickListener(this);
        findViewById(R.id.exchangeCenter_imgQuestion).setOnClickListener(this);

        productLayout = (RelativeLayout) findViewById(R.id.exchangeCenter_relativeProduct);
        payLayout = (RelativeLayout) findViewById(R.id.exchangeCenter_relativePay);
        saledLayout = (RelativeLayout) findViewById(R.id.exchangeCenter_relativeSaled);

        productLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        saledLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);


        productTypeText = (TextView) findViewById(R.id.exchangeCenter_txtProductType);
        payTypeText = (TextView) findViewById(R.id.exchangeCenter_txtPayType);
        saledText = (TextView) findViewById(R.id.exchangeCenter_txtSaled);

        giftListView = (ListView) findViewById(R.id.exchangeCenter_listView);

        // 设置Adapter

        displayedGifts = new ArrayList<Gift>();
        allGifts = new ArrayList<Gift>();
        sortedGifts = new ArrayList<Gift>();

        // The adapter holds displayedGifts itself, so every change to that list is followed by
        // notifyDataSetChanged.
        giftAdapter = new GiftListAdapter(this, displayedGifts);

        giftListView.setAdapter(giftAdapter);

        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ExchangeCenterActivity.this, CouponsExchangeActivity.class);
                // position indexes displayedGifts in its current order, so the gift opened is the
                // one drawn at the tapped row, even after a re-sort.
                intent.putExtra("PresentListItem", displayedGifts.get(position).getPresent());
                intent.putExtra("tag", tag);
                intent.putExtra("sign", "presentListItem");
                intent.putExtra("use", "exchange");
                intent.putExtra("uuid", uuid);
                //record非空值
                if (displayedGifts.get(position).getRecord()!=null){
                    intent.putExtra("record", displayedGifts.get(position).getRecord().getIndex());
                }
                startActivity(intent);
            }
        });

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

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from an exchange or another screen refreshes both
        // the gifts and the points.
        loadExchangeData();

    }

    /**
     * Each call rebuilds the picker lists and adds three more subscriptions; the responses can
     * arrive in any order because each handler writes different state.
     */
    private void loadExchangeData() {

        // 加载下拉框数据

        productTypes = new ArrayList<>();
        payTypes = new ArrayList<>();
        sortTypes = new ArrayList<>();

        for (int i = 0; i < productTypeOptions.length; i++)
            productTypes.add(productTypeOptions[i]);
        for (int i = 0; i < payTypeOptions.length; i++)
            payTypes.add(payTypeOptions[i]);
        for (int i = 0; i < sortOptions.length; i++)
            sortTypes.add(sortOptions[i]);

        // 加载对话框 (one for the screen: a resume before the gifts arrive shows it again, not a second one)

        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The request runs on an io thread; bindActivity delivers results on the main thread and
        // stops them once the activity is finishing, and gift errors go to onLoadError, the only
        // error handler that closes the loading dialog.
        subscriptions.add(AppObservable.bindActivity(this,
                exchangeApi.getGifts(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onGiftsLoaded, this:: onLoadError));
        // A failed rules request only shows a toast, leaving url and name as they were.
        subscriptions.add(AppObservable.bindActivity(this,
                pointsApi.getRuleList(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::readPointRule, this::onNetworkError));

        // 读取兑换中心的积分

        subscriptions.add(AppObservable.bindActivity(this, pointsApi.getPoints(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onPointsLoaded, this::onRequestFailed));

    }

    /**
     * The content is a PointsInfo, and the points value is shown as the text the server
     * sent, without any formatting.
     */
    final void onPointsLoaded(PointsResponse response) {

        // Any status other than "success" shows a failure toast and leaves the previously shown
        // balance in place.
        if (response.getStatus().equals("success")) {
            pointText.setText(response.getContent().getPoints());
        } else {
            showToast("积分获取失败！");
        }

    }

    final void onNetworkError(Throwable e) {
        showToast("请求错误");
    }

    /**
     * Closes the dialog opened for the gift request; the list keeps whatever it showed before.
     */
    final void onLoadError(Throwable e) {
        loadingDialog.dismiss();
        showToast("请求错误！");
        e.printStackTrace();
        Log.i("---","error");
    }

    final void onRequestFailed(Throwable e) {
        showToast("请求错误");
        e.printStackTrace();
    }

    /**
     * Scans every rule, so if several carry the wanted name the last one wins; no match leaves url
     * and name unchanged (null on a first load).
     */
    private void readPointRule(RuleListResponse response) {
        for (int i = 0; i < response.getRules().size(); i++) {
            if (response.getRules().get(i).getName().equals("上海地铁志愿者积分规则")) {
                url = response.getRules().get(i).getUrl();
                name = response.getRules().get(i).getName();
            }
        }
    }

    private void onGiftsLoaded(GiftListResponse response) {

        // Dismissed before the status is checked, so a failure status also closes it.
        loadingDialog.dismiss();

        if (response.getStatus().equals("success")) {
            displayedGifts.clear();
            displayedGifts.addAll(response.getGifts());

            allGifts.clear();
            allGifts.addAll(response.getGifts());
            // The list is first shown in server order, then applySort re-orders it by the current
            // sort label, so a sort chosen before a reload still applies afterwards.
            giftAdapter.notifyDataSetChanged();

            // 立即执行筛选
            applySort();

        } else {
            showToast("获取积分礼品失败");
        }
    }

    /**
     * Reads only saledText, so the product and pay pickers, which also call it, change nothing
     * about the order. Each branch starts again from allGifts, so sorts never build on one
     * another, and a label matching none of the five leaves displayedGifts as it is.
     */
    final void applySort() {

        // The default label restores the server order.
        if (saledText.getText().equals("综合排序")) {
            sortedGifts.clear();

            displayedGifts.clear();
            displayedGifts.addAll(allGifts);
            giftAdapter.notifyDataSetChanged();
        }

        else if (saledText.getText().equals("销量从高到低")) {

            sortedGifts.clear();
            sortedGifts.addAll(allGifts);

            // Collections.sort is stable, so gifts with equal sales keep their server order.
            Collections.sort(sortedGifts, new Comparator<Gift>() {
                @Override
                public int compare(Gift lhs, Gift rhs) {
                    // Sales are counted as the number of records, with null counting as 0.
                    // Example: A has 3 records and B none, so compare(A, B) = 0 - 3 = -3 and A
                    // comes first.
                    final int lhsCount = lhs.getRecords() == null ? 0 : lhs.getRecords().size();
                    final int rhsCount = rhs.getRecords() == null ? 0 : rhs.getRecords().size();
                    return rhsCount - lhsCount; // 从高到低
                }
            });

            displayedGifts.clear();
            displayedGifts.addAll(sortedGifts);
            giftAdapter.notifyDataSetChanged();

        } else if (saledText.getText().equals("销量从低到高")) {

            sortedGifts.clear();
            sortedGifts.addAll(allGifts);

            Collections.sort(sortedGifts, new Comparator<Gift>() {
                @Override
                public int compare(Gift lhs, Gift rhs) {
                    final int lhsCount = lhs.getRecords() == null ? 0 : lhs.getRecords().size();
                    final int rhsCount = rhs.getRecords() == null ? 0 : rhs.getRecords().size();
                    // Ascending: with the same A and B, compare(A, B) = 3 - 0 = 3, so B comes
                    // first.
                    return lhsCount - rhsCount;
                }
            });

            displayedGifts.clear();
            displayedGifts.addAll(sortedGifts);
            giftAdapter.notifyDataSetChanged();
        }

        else if (saledText.getText().equals("积分从高到低")){
            sortedGifts.clear();
            sortedGifts.addAll(allGifts);
            Collections.sort(sortedGifts, new Comparator<Gift>() {
                @Override
                public int compare(Gift lhs, Gift rhs) {

                    // Example: prices 20 and 50 give compare(20, 50) = 50 - 20 = 30, so the
                    // 50-point gift is listed first.
                    return rhs.getPrice() - lhs.getPrice();
                }
            });

            displayedGifts.clear();
            displayedGifts.addAll(sortedGifts);
            giftAdapter.notifyDataSetChanged();

        }

        else if (saledText.getText().equals("积分从低到高")){
            sortedGifts.clear();
            sortedGifts.addAll(allGifts);
            Collections.sort(sortedGifts, new Comparator<Gift>() {
                @Override
                public int compare(Gift lhs, Gift rhs) {
                    // Ascending by price, the reverse of the previous branch.
                    return lhs.getPrice() - rhs.getPrice();
                }
            });

            displayedGifts.clear();
            displayedGifts.addAll(sortedGifts);
            giftAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Builds a new popup on each call that lists dataList under the anchor view; a pick writes the
     * chosen text into textView, re-sorts and closes the popup.
     */
    private void showFilterPopup(ArrayList<String> dataList, RelativeLayout view, TextView textView) {

        // 初始化

        View mPopView = LayoutInflater.from(this).inflate(R.layout.popup_window_list_store, null);
        popupListView = (ListView) mPopView.findViewById(R.id.popupWindow_listView);

        PopupListAdapter mAdapter = new PopupListAdapter(dataList, this);
        popupListView.setAdapter(mAdapter);

        // The width matches the anchor so the popup lines up with its header cell, and the height
        // fits the list.
        popupWindow = new PopupWindow(mPopView, view.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with the outside-touch and focus flags
        // below, a tap outside the popup dismisses it; being fully transparent, it leaves only the
        // list visible.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 弹出对话框（计算位置）

        int[] location = new int[2];
        // getLocationOnScreen gives the anchor's top-left corner, and the popup is placed 2 px
        // below the anchor's bottom edge. Example: an anchor at y = 300 with height 80 puts the
        // popup top at 382.
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(mPopView, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight() + 2);

        //弹出选择框之后，设置选择结果
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked entry comes from dataList by position, so the label shows exactly the
                // option text that applySort compares against.
                textView.setText(dataList.get(position));
                applySort();

                popupWindow.dismiss(); // 取消popupWindow

            }
        });

    }

    @Override
    public void onClick(View v) {

        // One intent is shared by all cases; each case sets its own target and extras, and the
        // back case leaves it unused.
        Intent intent = new Intent();

        switch (v.getId()) {

            case R.id.title_img_back:
                finish();
                break;

            case R.id.title_txt_settings:
                intent.setClass(this, MyPresentsListActivity.class);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
                break;
            case R.id.display_points:
                intent.setClass(this, PointSelectActivity.class);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
                break;
            // The search icon opens the same screen as the points area.
            case R.id.exchangeCenter_imgSearch:
                intent.setClass(this, PointSelectActivity.class);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
                break;


            case R.id.exchangeCenter_imgQuestion:
                intent.setClass(this, WebViewActivity.class);
                // These are null if the rules have not loaded yet or no rule matched.
                intent.putExtra("url", url);
                intent.putExtra("title", name);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
                break;

            case R.id.exchangeCenter_relativeProduct:

                if(filterPopup != null) {
                    filterPopup.dismiss();
                    filterPopup = null;
                } else {
                    showFilterPopup(productTypes, productLayout, productTypeText);
                }

                break;

            case R.id.exchangeCenter_relativePay:

                if(filterPopup != null) {
                    filterPopup.dismiss();
                    filterPopup = null;
                } else {
                    showFilterPopup(payTypes, payLayout, payTypeText);
                }

                break;

            case R.id.exchangeCenter_relativeSaled:

                if(filterPopup != null) {
                    filterPopup.dismiss();
                    filterPopup = null;
                } else {
                    showFilterPopup(sortTypes, saledLayout, saledText);
                }

                break;


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
