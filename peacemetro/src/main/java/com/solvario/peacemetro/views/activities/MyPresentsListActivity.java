/*
 * Shows the user's bill items fetched from CouponService, limited to the items waiting for
 * exchange, and lets one button exchange them all. onResume shows a loading dialog and calls
 * loadPresents. handlePresentList stores the items, and refreshLists sorts them by status code
 * into three lists, shows the waiting ones and records which ids the button may send. The button
 * sends one exchange request per recorded id, and each successful reply reloads the list. The
 * title's settings text opens MyPresentsListEditActivity with the uuid and the current waiting
 * items.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.BillItem;
import com.solvario.peacemetro.model.bean.ExchangeResponse;
import com.solvario.peacemetro.model.bean.PresentListResponse;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.views.adapter.PresentAdapter;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import java.util.ArrayList;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPresentsListActivity extends BaseActivity implements View.OnClickListener {

    TextView settingsText;
    private Button exchangeButton;
    private RadioGroup radioGroup;
    private ListView listView;

    private ImageView backImage;
    private TextView titleText;

    private CouponService couponService;


    String uuid;
    /**
     * Replaced by each successful response. The four lists below are cleared and refilled from it
     * in refreshLists, so they stay the same objects across reloads.
     */
    private ArrayList<BillItem> billItems;
    ArrayList<BillItem> waitItems;
    ArrayList<BillItem> exchangeItems;
    ArrayList<BillItem> otherItems;
    ArrayList<BillItem> displayItems;
    /**
     * Collects only the ids of waiting items with status 000, so items with status 001 are
     * displayed but never sent by the exchange button.
     */
    private ArrayList<String> waitIds;
    /** The last id of the batch the button sent; a reload may refill waitIds before its replies arrive. */
    private String lastWaitId;

    String tag = "myPresentListAcivity";

    PresentAdapter presentAdapter;
    private LoadingDialog loadingDialog;

    int currentPage = 0;

    public MyPresentsListActivity() {
        super(R.layout.activity_my_presents_list);
    }

    /**
     * Closes the dialog opened in onResume before reporting, so a failed load does not leave it
     * showing.
     */
    final void onListError(final Throwable throwable) {
        loadingDialog.dismiss();
        throwable.printStackTrace();
        showToast("请求失败");
    }

    final void onExchangeError(final Throwable throwable) {
        showToast("请求错误！");
        throwable.printStackTrace();
        Log.i("---", "error");
    }

    private void handlePresentList(PresentListResponse response) {
        // The dialog is dismissed before the status check, so a failure status closes it too.
        loadingDialog.dismiss();
        if (response.getStatus().equals("success")) {
            billItems = response.getItems();
            refreshLists();
        } else {
            showToast("请求失败");
        }
    }

    /**
     * The lambda captures id, so handleExchangeResult can compare each reply against lastWaitId.
     * Each call adds its own subscription, so several requests can be pending at once.
     */
    private void exchangeItem(String id) {
        subscriptions.add(
                AppObservable.bindActivity(this, couponService.exchange(uuid, id))
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> handleExchangeResult(id, response), this::onExchangeError)
        );
    }

    /**
     * Every successful exchange reloads the whole list, so exchanging N ids triggers N reloads.
     * The success toast appears only when the id is the last one the button sent.
     */
    private void handleExchangeResult(String id, ExchangeResponse response) {
        if (response.getStatus().equals("success")) {
            loadPresents();
            // toast only once, after the last item of the batch
            if (id.equals(lastWaitId))
                showToast("一键兑换成功!");
        } else {
            showToast(response.getMessage());
        }
    }

    private void loadPresents() {
        subscriptions.add(
                AppObservable.bindActivity(this, couponService.getPresents(uuid))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handlePresentList, this::onListError)
        );
    }

    private void refreshLists() {
        waitItems.clear();
        exchangeItems.clear();
        otherItems.clear();
        for (BillItem item : billItems) {
            // Example: statuses 000, 001, 002, 007 and 009 give two waiting items, one exchanged
            // item and one other item. The 009 item falls into no list and is not shown.
            if (item.getStatus().equals("000") || item.getStatus().equals("001")) {
                waitItems.add(item);
            } else if (item.getStatus().equals("002")
                    || item.getStatus().equals("006")) {
                exchangeItems.add(item);
            } else if (item.getStatus().equals("007")) {
                otherItems.add(item);
            }
        }
        // After every reload the list shows only the waiting items, whichever tab is checked.
        displayItems.clear();
        displayItems.addAll(waitItems);
        presentAdapter.setData(displayItems);
        presentAdapter.notifyDataSetChanged();
        // waitIds is rebuilt from scratch on every reload, after the display has been updated.
        waitIds.clear();
        for (int i = 0; i < waitItems.size(); i++) if (waitItems.get(i).getStatus().equals("000")) {
            waitIds.add(waitItems.get(i).getId());
        }

    }


    @Override
    protected void initView() {

        couponService = retrofit.create(CouponService.class);

        uuid = getIntent().getStringExtra("uuid");

        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("我的礼单");
        settingsText = (TextView) findViewById(R.id.title_txt_settings);
        settingsText.setVisibility(View.VISIBLE);
        settingsText.setText("编辑");
        settingsText.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.myPresents_PageFragment_listView);


        exchangeButton = (Button) findViewById(R.id.myPresents_btnExchange);
        radioGroup = (RadioGroup) findViewById(R.id.myPresents_radioGroup);

        // These lists must exist before the first loadPresents reply, because refreshLists clears
        // them without null checks; displayItems is also the list the adapter is constructed with.
        displayItems = new ArrayList<>();
        waitItems = new ArrayList<>();
        exchangeItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        waitIds = new ArrayList<>();

        backImage.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);

        // This is checked before PresentTabCheckListener is attached below, so this selection does
        // not notify it; onResume checks the same button again once the listener is in place.
        radioGroup.check(R.id.myPresents_radioBtnWaitExchange);

        presentAdapter = new PresentAdapter(this, displayItems);
        listView.setAdapter(presentAdapter);

        radioGroup.setOnCheckedChangeListener(new PresentTabCheckListener(this));
        listView.setOnItemClickListener(new PresentItemClickListener(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initOthers() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.title_txt_settings:
                Intent intent = new Intent();
                intent.setClass(this, MyPresentsListEditActivity.class);
                intent.putExtra("uuid",uuid);
                // Passes waitItems, which holds statuses 000 and 001; the edit screen keeps only
                // the 000 items.
                intent.putParcelableArrayListExtra("BillListItems",waitItems);
                startActivity(intent);
                break;
            case R.id.myPresents_btnExchange:
                if (waitIds.size() == 0)
                    showToast("没有可兑换的商品!");
                else
                {
                    // Example: waitIds holds a, b and c. lastWaitId becomes c before the three
                    // requests go out, so only a successful reply for c can show the success
                    // toast.
                    lastWaitId = waitIds.get(waitIds.size() - 1);
                    for (int i = 0; i < waitIds.size(); i++) {
                        exchangeItem(waitIds.get(i));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs on every return to this screen, including from the edit screen. It resets to the
     * pending tab and reloads. Each resume shows the screen's one dialog, which handlePresentList
     * or onListError dismisses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        radioGroup.check(R.id.myPresents_radioBtnWaitExchange);
        // The dialog is created once and reused, so repeated resumes show the same instance.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadPresents();
    }
}
