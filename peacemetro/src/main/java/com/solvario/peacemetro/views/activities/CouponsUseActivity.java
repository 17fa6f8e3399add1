/*
 * Shows one coupon card filled from intent extras and, when staff press the use button, asks them
 * to confirm the exchange in a dialog. initViews reads every extra into fields, binds the views,
 * fills the card according to the sign extra and creates the loading dialog. The sign, billItem,
 * couponInstance and presentListItem fields set there are later read by showConfirmDialog and by
 * the listeners, which are handed this activity. The sign extra must therefore be present before
 * initViews runs, and the confirmation path relies on initViews having run first.
 */
package com.solvario.peacemetro.views.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.model.bean.BillItem;
import com.solvario.peacemetro.model.bean.CouponInstance;
import com.solvario.peacemetro.model.bean.PresentListItem;
import com.solvario.peacemetro.views.controls.LoadingDialog;
import com.squareup.picasso.Picasso;

/**
 * Shows a coupon for staff to confirm its use, either as a single instance or from a bill item.
 */
public class CouponsUseActivity extends BaseActivity implements View.OnClickListener{
    private ImageView btnBack;
    private ImageView imgBg;
    private ImageView imgFront;
    private TextView txtTitle;
    private TextView txtCouponsName;
    private TextView txtSaled;
    private TextView txtTelNumber;
    private Button btnUse;
    private String name;
    private String sign;
    private String count;
    String uuid;
    String billId;
    CouponService couponService;
    LoadingDialog loadingDialog;
    BillItem billItem;
    private Intent intent;
    private PresentListItem presentListItem;
    private CouponInstance couponInstance;

    public CouponsUseActivity() {
        super(R.layout.activity_coupons_use);
    }

    @Override
    protected void onBeforeInit() {

    }

    @Override
    protected void initViews() {
         // sign selects which parcelable extras must be present. couponInstance is required for
         // both known sign values.
         intent =getIntent();
         // retrofit is inherited from BaseActivity. The service proxy built here, like uuid,
         // billId, billItem and loadingDialog, sits in a package-visible field, so the dialog
         // listeners can reach it through the activity reference they receive.
         couponService = retrofit.create(com.solvario.peacemetro.api.CouponService.class);
         count = getIntent().getStringExtra("count");
         name = getIntent().getStringExtra("name");
         uuid = getIntent().getStringExtra("uuid");
         billId = getIntent().getStringExtra("billId");
         billItem = getIntent().getParcelableExtra("BillListItem");
         presentListItem = getIntent().getParcelableExtra("PresentListItem");
         couponInstance= getIntent().getParcelableExtra("Instance");
         sign = getIntent().getStringExtra("sign");
         //初始化控件
        btnBack = (ImageView) findViewById(R.id.title_img_back);

        txtTitle = (TextView) findViewById(R.id.title_txt_title);
        // When the name extra is absent, getStringExtra returns null and the title shows empty
        // text.
        txtTitle.setText(name);


        btnBack.setOnClickListener(this);

        imgBg = (ImageView) findViewById(R.id.couponsUse_imgBg);
        imgFront = (ImageView) findViewById(R.id.couponsUse_imgFront);
        txtCouponsName = (TextView) findViewById(R.id.couponsUse_txtCouponsName);
        txtSaled = (TextView) findViewById(R.id.couponsUse_txtSaled);
        txtTelNumber = (TextView) findViewById(R.id.couponsUse_txtTelNumber);
        btnUse = (Button) findViewById(R.id.couponsUse_btnUse);
        btnUse.setOnClickListener(this);
        // "billbyId" reads presentListItem, and "billbyIds" reads the bill's present. Any other
        // sign leaves name, sold count and phone number empty.
        if(sign.equals("billbyId")){
            if (presentListItem.getImgPath() != null) {
                // The URL is a fixed base followed by the relative image path, so a path "a.png"
                // loads ".../volunteer/a.png". Picasso fetches the image asynchronously into
                // imgBg. A null path skips the load, and the background keeps whatever the layout
                // sets.
                Picasso.with(this).load("http://images.example:8080/volunteer/" + presentListItem.getImgPath()).into(imgBg);
            }
            txtCouponsName.setText(presentListItem.getName());
            // The sold label is the prefix, padded with spaces, followed by the count. The
            // billbyIds branch pads with fewer spaces, so the two cases render slightly
            // differently.
            txtSaled.setText("已售     " + presentListItem.getSoldCount());
            // In both branches the phone number comes from couponInstance, not from the present
            // data used for the other fields.
            txtTelNumber.setText(couponInstance.getTelNumber());
        }
        if(sign.equals("billbyIds")){
            if (billItem.getPresent().getImgPath()!= null) {
                Picasso.with(this).load("http://images.example:8080/volunteer/" + billItem.getPresent().getImgPath()).into(imgBg);
            }
            txtCouponsName.setText(billItem.getPresent().getName());
            txtSaled.setText("已售  " + billItem.getPresent().getSoldCount());
            txtTelNumber.setText(couponInstance.getTelNumber());
        }


        // The loading dialog is only constructed here and is not shown. Its display is left to
        // code that holds this field.
        loadingDialog = new LoadingDialog(this);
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
     * Runs only from the use button in onClick, and reads the sign field that initViews assigned.
     */
    private void showConfirmDialog(){
        // The same prompt is used for both cases. Only the listeners differ: single-coupon
        // listeners for "billbyId" and batch listeners for "billbyIds". Any other sign shows no
        // dialog.
        if(sign.equals("billbyId")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("工作人员请确认志愿者是否兑换");
            // The listeners get the activity itself, so they can read its coupon fields and
            // services when the staff member taps a button.
            builder.setPositiveButton("确定", new CouponUseConfirmListener(this));
            builder.setNegativeButton("取消", new CouponUseCancelListener(this));
            builder.show();
        }
        if(sign.equals("billbyIds")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("工作人员请确认志愿者是否兑换");
            builder.setPositiveButton("确定", new BatchCouponConfirmListener(this));
            builder.setNegativeButton("取消",new BatchCouponCancelListener(this));
            builder.show();
        }


    }
    @Override
    public void onClick(View v) {
        // Both btnBack and btnUse register this activity as their listener, so dispatch is by view
        // id. The last case has no break, but nothing follows it.
        switch (v.getId()){
            case R.id.title_img_back:
                // Back closes the screen directly, with no confirmation.
                finish();
                break;
            case R.id.couponsUse_btnUse:
                //使用前弹出一个 dialog
                	showConfirmDialog();
        }
    }
}
