/*
 * Edit screen for waiting bill items. It receives the waiting list and the uuid from the intent,
 * keeps only the status 000 items and shows them through PresentEditAdapter. It then exchanges or
 * deletes whatever is in selectedItems. Exchange sends one CouponService.exchange request per
 * selected item under one loading dialog, and each successful reply reloads the list from the
 * server and filters it again. Delete sends a single request with all selected ids joined and, on
 * success, removes those items locally without a reload. billItems, selectedItems and allItems are
 * static, so every instance shares them and they outlive the screen.
 */
package com.solvario.peacemetro.views.activities;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.BillItem;
import com.solvario.peacemetro.model.bean.DeleteResponse;
import com.solvario.peacemetro.model.bean.ExchangeResponse;
import com.solvario.peacemetro.model.bean.PresentListResponse;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.views.adapter.PresentEditAdapter;
import com.solvario.peacemetro.views.controls.HintDialog;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import java.util.ArrayList;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPresentsListEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView exchangeText;
    private TextView deleteText;
    private TextView hintText1;
    private TextView hintText2;
    private TextView hintText3;

    private ListView listView;

    private ImageView backImage;
    private TextView titleText;
    private TextView settingsText;

    private CouponService couponService;

    private String uuid;

    /**
     * Replaced by the intent's list in initView and by each reload's list; filterWaitItems and
     * refreshPresents then trim it in place to the status 000 items.
     */
    private static ArrayList<BillItem> billItems = new ArrayList<>();

    /**
     * exchangeSelected and deleteSelected read this list. After a successful delete handleDelete
     * clears it, and no other code in this class empties it or adds to it.
     */
    public static ArrayList<BillItem> selectedItems = new ArrayList<>();
    public static ArrayList<BillItem> allItems = new ArrayList<>();

    /**
     * waitItems is the buffer that billItems is filtered through to keep only the status 000
     * items.
     */
    private ArrayList<BillItem> waitItems;
    private ArrayList<BillItem> exchangeItems;
    private ArrayList<BillItem> otherItems;
    private ArrayList<BillItem> displayItems;

    private PresentEditAdapter editAdapter;
    private LoadingDialog loadingDialog;

    public MyPresentsListEditActivity() {
        super(R.layout.activity_my_presents_list_edit);
    }


    final void onDeleteError(final Throwable throwable) {
        throwable.printStackTrace();
        showToast("删除失败");

    }

    final void onRequestFailed(final Throwable throwable) {
        throwable.printStackTrace();
        showToast("请求失败");

    }

    /**
     * Unlike onDeleteError and onRequestFailed, this also dismisses loadingDialog, which is only
     * created once exchangeSelected has run with a selection.
     */
    final void onRequestError(final Throwable throwable) {
        loadingDialog.dismiss();
        showToast("请求错误！");
        throwable.printStackTrace();
        Log.i("---", "error");
    }

    /**
     * Removal relies on BillItem equality between the selected entries and those in billItems.
     * Because selectedItems is cleared afterward, a delete tap with nothing new selected gets the
     * prompt toast.
     */
    private void handleDelete(DeleteResponse response) {
        if (response.getStatus().equals("success")) {
            billItems.removeAll(selectedItems);
            selectedItems.clear();
            editAdapter.setData(billItems);
        } else {
            showToast(response.getMessage());
        }
    }

    /**
     * A failure status only shows a toast and leaves billItems and the adapter as they were.
     */
    private void handlePresentList(PresentListResponse response) {
        if (response.getStatus().equals("success")) {
            billItems = response.getItems();
            refreshPresents();
        } else {
            showToast("请求失败");
        }
    }

    /**
     * Every reply calls dismiss on the one dialog from exchangeSelected, so with several items the
     * first reply to arrive closes it. Each successful reply starts its own reload, so N successes
     * give N reloads.
     */
    private void handleExchangeResult(ExchangeResponse response) {
        loadingDialog.dismiss();
        if (response.getStatus().equals("success")) {
            reloadPresents();
        } else {
            showToast(response.getMessage());
            editAdapter.setData(billItems);
        }
    }

    private void reloadPresents() {
        subscriptions.add(
                AppObservable.bindActivity(this, couponService.getPresents(uuid))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handlePresentList, ReloadErrorAction.create(this))
        );
    }

    /**
     * Unlike filterWaitItems, this clears waitItems first because it runs on every reload, and it
     * hands the result to the adapter with setData.
     */
    private void refreshPresents() {
        waitItems.clear();
        exchangeItems.clear();
        otherItems.clear();
        for (BillItem item : billItems) {
            if (item.getStatus().equals("000")) {
                waitItems.add(item);
            }
        }
        // billItems can be cleared before addAll because the kept items are held in waitItems, a
        // separate list.
        billItems.clear();
        billItems.addAll(waitItems);
        editAdapter.setData(billItems);

    }

    /**
     * Runs once from initView while waitItems is still empty and trims the intent's list in place.
     * It then calls notifyDataSetChanged because the adapter was constructed with this same list.
     */
    private void filterWaitItems() {
        for (BillItem item : billItems) {
            if (item.getStatus().equals("000")) {
                waitItems.add(item);
            }
        }
        billItems.clear();
        billItems.addAll(waitItems);
        editAdapter.notifyDataSetChanged();
    }

    /**
     * A new LoadingDialog is created on each tap and shown once for the whole batch; nothing is
     * sent when selectedItems is empty.
     */
    private void exchangeSelected() {
        if (selectedItems.size() != 0) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            for (int i = 0; i < selectedItems.size(); i++) {
                subscriptions.add(
                        AppObservable.bindActivity(this, couponService.exchange(uuid, selectedItems.get(i).getId()))
                                .subscribeOn(Schedulers.io())
                                .subscribe(this::handleExchangeResult, ExchangeItemErrorAction.create(this))
                );
            }
        }
        else
            showToast("请选择兑换的礼品");
    }

    private void deleteSelected() {
        if (selectedItems.size() != 0) {
            // comma separated ids of all selected items
            String ids = "";
            for (BillItem item : selectedItems) {
                // Each id is prepended, so selecting a, b and c builds "a,", then "b,a,", then
                // "c,b,a,": the ids come out in reverse order with a trailing comma.
                ids = item.getId() + "," + ids;
            }
            subscriptions.add(
                    AppObservable.bindActivity(this, couponService.delete(uuid, ids))
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::handleDelete, BatchDeleteErrorAction.create(this))
            );
        }
        else
            showToast("请选择删除的礼品");
    }


    @Override
    protected void initView() {

        couponService = retrofit.create(CouponService.class);

        // This list holds the list screen's waiting items with statuses 000 and 001;
        // filterWaitItems narrows it below.
        billItems = getIntent().getParcelableArrayListExtra("BillListItems");

        waitItems = new ArrayList<>();
        exchangeItems = new ArrayList<>();
        otherItems = new ArrayList<>();

        uuid = getIntent().getStringExtra("uuid");

        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        settingsText = (TextView) findViewById(R.id.title_txt_settings);
        titleText.setText("我的礼单");
        settingsText.setVisibility(View.VISIBLE);
        settingsText.setText("完成");
        settingsText.setOnClickListener(this);
        //返回键不可见
        backImage.setVisibility(View.GONE);

        exchangeText = (TextView) findViewById(R.id.myPresentsEdit_txtExchange);
        deleteText = (TextView) findViewById(R.id.myPresentsEdit_txtDelete);
        exchangeText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        displayItems = new ArrayList<>();

        hintText1 = (TextView) findViewById(R.id.myPresentsEdit_txt1);
        hintText2 = (TextView) findViewById(R.id.myPresentsEdit_txt2);
        hintText3 = (TextView) findViewById(R.id.myPresentsEdit_txt3);

        hintText2.setOnClickListener(this);
        hintText3.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.myPresentEdit_listView);

        // filterWaitItems calls editAdapter, so it must run after the adapter is created here.
        editAdapter = new PresentEditAdapter(this, billItems);
        listView.setAdapter(editAdapter);
        filterWaitItems();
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
            // With the back image hidden, this settings text is the on-screen way to leave.
            // Finishing returns to the list screen, whose onResume reloads.
            case R.id.title_txt_settings:
                finish();
                break;
            case R.id.myPresentsEdit_txtExchange:
                exchangeSelected();
                break;
            case R.id.myPresentsEdit_txtDelete:
                deleteSelected();
                break;
            // Both hint texts show the same dialog with the same message and button text.
            case R.id.myPresentsEdit_txt2:
                new HintDialog(this, R.style.customDialog, R.mipmap.dialog_singin_success, 
                        "请点击右上角“完成”再进行操作", "确 认").show();
                break;
            case R.id.myPresentsEdit_txt3:
                new HintDialog(this, R.style.customDialog, R.mipmap.dialog_singin_success, 
                        "请点击右上角“完成”再进行操作", "确 认").show();
                break;
            default:
                break;
        }

    }

}
