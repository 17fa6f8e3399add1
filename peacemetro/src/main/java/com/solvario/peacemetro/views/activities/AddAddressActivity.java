/*
 * Form for adding a new delivery address for the current user, or for editing or deleting one of
 * their saved addresses. Intent extras choose the mode: "isAddressManager" together with "num"
 * loads the address at that position in the user's list, and "isAddAddress" hides the delete
 * action. Saving or deleting goes through AddressDao, then posts AddressChangedEvent so listening
 * screens can reload, and then closes this screen.
 */
package com.solvario.peacemetro.views.activities;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.dao.Address;
import com.solvario.peacemetro.dao.AddressDao;
import com.solvario.peacemetro.model.event.AddressChangedEvent;
import com.solvario.peacemetro.services.DaoManager;
import com.solvario.peacemetro.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 针对添加地址和修改地址页面设计的activity
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView txtTitle;
    private TextView txtSettings;
    private EditText edtName;
    private EditText edtPhone;
    private EditText edtAddress;
    private EditText edtZipCode;
    private Button btnSubmit;
    private AddressDao addressDao;
    /**
     * Loaded only in edit mode; num is a position in this list, which is built with the same
     * usernameId filter the list screen uses.
     */
    private List<Address> addresses;
    /**
     * Set from the "isAddressManager" extra.
     */
    private boolean isEditMode;
    /**
     * Holds -1 when no position was passed.
     */
    private int num;

    public AddAddressActivity() {
        super(R.layout.activity_add_address);
    }

    @Override
    protected void initViews() {
        // Missing extras default to false and -1, which is the plain add flow.
        isEditMode = getIntent().getBooleanExtra("isAddressManager", false);
        num = getIntent().getIntExtra("num", -1);
        btnBack = (ImageView) findViewById(R.id.title_img_back);
        txtTitle = (TextView) findViewById(R.id.title_txt_title);
        txtSettings = (TextView) findViewById(R.id.title_txt_settings);
        edtName = (EditText) findViewById(R.id.edt_add_address_name);
        edtPhone = (EditText) findViewById(R.id.edt_add_address_phone);
        edtAddress = (EditText) findViewById(R.id.edt_add_address_address);
        edtZipCode = (EditText) findViewById(R.id.edt_add_address_zip_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        txtSettings.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // The title and the right-hand text are the same in every mode; that text acts as the
        // delete action.
        txtTitle.setText(getString(R.string.add_address_title_change_address));
        txtSettings.setText(getString(R.string.add_address_text_cancel));
        addressDao = DaoManager.getInstance(this).getAddressDao();
        // The list is loaded and the fields prefilled only when both the edit flag and a position
        // are present.
        if (isEditMode && num != -1) {
            // Reads the "usernameId" preference with a default of 0. For example, with user 7,
            // only rows whose USERNAME_ID is 7 are listed, and num 1 picks the second of them.
            addresses = addressDao.queryBuilder().where(AddressDao.Properties.UsernameId.eq(PreferenceUtil.getLongWithDefault(this,"usernameId",0L))).list();
            edtName.setText(addresses.get(num).getName());
            edtPhone.setText(addresses.get(num).getPhone());
            edtAddress.setText(addresses.get(num).getAddress());
            edtZipCode.setText(addresses.get(num).getZipcode());
        }
        // In the add flow, the delete text is hidden, so a new address cannot trigger a delete.
        if (getIntent().getBooleanExtra("isAddAddress", false)) {
            txtSettings.setVisibility(View.GONE);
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
                // Deletes only when a position was passed; otherwise the click does nothing.
                if (num !=-1){
                    addressDao.delete(addresses.get(num));
                    showToast("删除收货地址成功");
                    // The event lets any subscribed list screen refresh before this screen closes.
                    EventBus.getDefault().post(new AddressChangedEvent());
                    AddAddressActivity.this.finish();
                }

                break;
            case R.id.btn_submit:
                submitAddress();
                break;

        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 自定义方法
    // ///////////////////////////////////////////////////////////////////////////

    private void submitAddress() {
        // Checks the fields in order and shows a message for the first empty one. Nothing is saved
        // until all four are non-empty; only length is checked, so spaces count as input.
        if (edtName.getText().toString().length() == 0) {
            showToast("请输入姓名");
        } else if (edtPhone.getText().toString().length() == 0) {
            showToast("请输入手机号");
        } else if (edtAddress.getText().toString().length() == 0) {
            showToast("请输入收货地址");
        } else if (edtZipCode.getText().toString().length() == 0) {
            showToast("请输入邮编");
        } else {
            // Edit mode changes the loaded entity in place. It keeps its id, so insertOrReplace
            // overwrites that same row.
            if (isEditMode) {
                addresses.get(num).setName(edtName.getText().toString());
                addresses.get(num).setPhone(edtPhone.getText().toString());
                addresses.get(num).setAddress(edtAddress.getText().toString());
                addresses.get(num).setZipcode(edtZipCode.getText().toString());
                addresses.get(num).setUsernameId(Long.valueOf(PreferenceUtil.getLong(this, "usernameId")));
                addressDao.insertOrReplace(addresses.get(num));
                showToast("修改收货地址成功");
                EventBus.getDefault().post(new AddressChangedEvent());
                AddAddressActivity.this.finish();
            } else {
                // No id is set on this fresh entity, so the row key is left for the insert to
                // assign.
                Address address = new Address();
                address.setName(edtName.getText().toString());
                address.setAddress(edtAddress.getText().toString());
                address.setPhone(edtPhone.getText().toString());
                address.setZipcode(edtZipCode.getText().toString());
                Log.d("123","usernameId :" + PreferenceUtil.getLong(this, "usernameId"));
                address.setUsernameId(Long.valueOf(PreferenceUtil.getLong(this, "usernameId")));
                // After saving, the same path runs as in edit: a toast, a change event, then
                // finish.
                addressDao.insertOrReplace(address);
                showToast("提交收货地址成功");
                EventBus.getDefault().post(new AddressChangedEvent());
                AddAddressActivity.this.finish();
            }
        }
    }

}
