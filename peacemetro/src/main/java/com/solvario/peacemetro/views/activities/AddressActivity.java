/*
 * Lists the current user's saved addresses so one can be picked, then forwards that choice with
 * the order item to ReceiptInfoActivity. Rows filtered by the "usernameId" preference go into one
 * list shared with AddressAdapter, and the selection is read from the adapter's static checked
 * map. The screen is registered with EventBus from initViews until onDestroy. AddressChangedEvent
 * reloads the list and resets the selection to the first row, and CloseActivityEvent finishes the
 * screen. The "isAddressManager" extra hides the confirm bar.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.dao.Address;
import com.solvario.peacemetro.dao.AddressDao;
import com.solvario.peacemetro.dao.UserDao;
import com.solvario.peacemetro.model.bean.BillItem;
import com.solvario.peacemetro.model.bean.PresentListItem;
import com.solvario.peacemetro.model.event.AddressChangedEvent;
import com.solvario.peacemetro.model.event.CloseActivityEvent;
import com.solvario.peacemetro.services.DaoManager;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.views.adapter.AddressAdapter;

import de.greenrobot.dao.query.Query;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址选择页面设计的activity
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView txtTitle;
    private TextView txtSettings;
    private ListView listAddress;
    private Button btnSubmit;
    private AddressAdapter adapter;
    private RelativeLayout layoutConfirm;
    private UserDao userDao;
    private AddressDao addressDao;
    /**
     * The adapter holds this same list instance, so reloads clear and refill it instead of
     * replacing it.
     */
    private List<Address> addresses;
    /**
     * Rebuilt on every reload and then handed to the adapter's static map.
     */
    private HashMap<Integer, Boolean> checkedMap;
    /**
     * Holds -1 until confirmSelection finds a checked row.
     */
    private int checkedIndex = -1;
    /**
     * Chooses which order item is forwarded: "presentListItem" or "billListItems".
     */
    private String sign;
    private PresentListItem presentListItem;
    private BillItem billListItem;
    private String billId;

    boolean isAddressManager = false;


    public AddressActivity() {
        super(R.layout.activity_address);
    }

    @Override
    protected void initViews() {
        sign = getIntent().getStringExtra("sign");
        // Both parcelable extras are read, but confirmSelection forwards only the one that matches
        // sign.
        presentListItem = getIntent().getParcelableExtra("presentListItem");
        billListItem = getIntent().getParcelableExtra("billListItems");
        billId = getIntent().getStringExtra("billId");
        btnBack = (ImageView) findViewById(R.id.title_img_back);
        txtTitle = (TextView) findViewById(R.id.title_txt_title);
        txtSettings = (TextView) findViewById(R.id.title_txt_settings);
        listAddress = (ListView) findViewById(R.id.list_address);
        layoutConfirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        userDao = DaoManager.getInstance(this).getUserDao();
        addressDao = DaoManager.getInstance(this).getAddressDao();
        addresses = new ArrayList<>();
        // Uses the same usernameId filter, with a default of 0, as the reload in onEventMainThread
        // and as AddAddressActivity.
        Query<Address> query = addressDao.queryBuilder().where(AddressDao.Properties.UsernameId.eq(PreferenceUtil.getLongWithDefault(this,"usernameId",0L))).build();
        addresses.addAll(query.list());
        adapter = new AddressAdapter(this, addresses);
        txtTitle.setText(getString(R.string.address_text_address_selection));
        btnBack.setOnClickListener(this);
        txtSettings.setText(getString(R.string.address_text_add));
        txtSettings.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        listAddress.setAdapter(adapter);
        listAddress.setOnItemClickListener(new AddressItemClickListener(this));
        // Registration here is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        isAddressManager = getIntent().getBooleanExtra("isAddressManager", false);
        // In manager mode, the confirm bar is hidden, so no selection can be forwarded from this
        // screen.
        if (isAddressManager) {
            layoutConfirm.setVisibility(View.GONE);
        }


    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onBeforeInit() {

    }

    @Override
    protected void onAfterInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                this.finish();
                break;
            case R.id.title_txt_settings:
                Intent intent = new Intent();
                intent.setClass(AddressActivity.this, AddAddressActivity.class);
                // This sets "isAddAddress" and omits "isAddressManager", so AddAddressActivity
                // opens in add mode with its delete action hidden.
                intent.putExtra("isAddAddress", true);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                confirmSelection();
                break;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 自定义方法
    // ///////////////////////////////////////////////////////////////////////////
    private void confirmSelection() {

        // Scans every row, and the last checked position wins: a map of {0:false, 1:true, 2:false}
        // gives 1. Each position from 0 to size - 1 needs an entry in the map, because get(i) is
        // unboxed.
        for (int i = 0; i < addresses.size(); i++) {
            if (AddressAdapter.getCheckedMap().get(i)) {
                checkedIndex = i;
            }
        }

        // A toast is shown instead when the list is empty or no row is checked.
        if (addresses.size() > 0 && checkedIndex != -1) {
            Intent intent = new Intent();
            intent.setClass(this, ReceiptInfoActivity.class);
            // The two checks are independent. Any other sign value forwards only billId and
            // checkNum, and sign must not be null.
            if (sign.equals("presentListItem")) {
                intent.putExtra("sign", "presentListItem");
                intent.putExtra("presentListItem", presentListItem);
            }
            if (sign.equals("billListItems")) {
                intent.putExtra("sign", "billListItems");
                intent.putExtra("billListItems", billListItem);
            }
            intent.putExtra("billId", billId);
            // checkNum is the picked position in this user's filtered list.
            intent.putExtra("checkNum", checkedIndex);
            startActivity(intent);

        } else {
            showToast(getResources().getString(R.string.address_text_not_check_address));
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 活动重写方法
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The list is dropped only after unregistering, so no reload event can touch it
        // afterwards.
        addresses = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // EventBus 回调
    // ///////////////////////////////////////////////////////////////////////////
    public void onEventMainThread(AddressChangedEvent event) {
        // Re-runs the initViews query so that adds, edits and deletes made elsewhere show up here.
        Query<Address> query = addressDao.queryBuilder().where(AddressDao.Properties.UsernameId.eq(PreferenceUtil.getLongWithDefault(this,"usernameId",0L))).build();
        addresses.clear();
        addresses.addAll(query.list());
        // The new map selects the first row by default: 3 rows give {0:true, 1:false, 2:false},
        // and an empty list gives an empty map.
        checkedMap = new HashMap<>();
        for (int i = 0; i < addresses.size(); i++) {
            if (i == 0)
                checkedMap.put(i, true);
            else checkedMap.put(i, false);
        }
        // The map is set before notifyDataSetChanged so that the redrawn rows read the new
        // selection.
        AddressAdapter.setCheckedMap(checkedMap);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(CloseActivityEvent event) {
        // Any CloseActivityEvent closes this screen.
        this.finish();
    }

}
