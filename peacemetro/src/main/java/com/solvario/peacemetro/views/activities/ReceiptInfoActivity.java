/*
 * Confirms a goods exchange and posts the delivery address for it. initViews reads from the intent
 * which list the item came from ("sign"), the item itself and the chosen address index, then loads
 * the current user's stored addresses and fills the goods and address views. A tap on submit shows
 * the loading dialog and sends the exchange call that matches signType; on success the returned
 * bill id is kept and requestReceipt posts the address at checkIndex with it. When that answer is
 * "success" a CloseActivityEvent is posted on the EventBus and the screen finishes.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.dao.Address;
import com.solvario.peacemetro.dao.AddressDao;
import com.solvario.peacemetro.model.bean.BillItem;
import com.solvario.peacemetro.model.bean.DeleteResponse;
import com.solvario.peacemetro.model.bean.ExchangeResponse;
import com.solvario.peacemetro.model.bean.PresentListItem;
import com.solvario.peacemetro.model.event.CloseActivityEvent;
import com.solvario.peacemetro.services.DaoManager;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class ReceiptInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView goodsImage;
	private TextView goodsNameText, pointText, priceText, nameText, phoneText,
			addressText, zipCodeText; // 商品名称，商品爱心分，商品价格，收货人姓名，电话，地址，邮编
	private Button submitButton;
	private ImageView backIcon;
	private TextView titleText;
	private TextView receiptStatusText;
	private PresentListItem presentItem;
	private CouponService receiptService;
	private String signType; // 从上一个界面传进来表示点击的是已购商品，还是商品明细
	private BillItem billItem;
	private String billIdentifier;
	/** The bill of an exchange that went through; a later tap only posts its receipt again. */
	private String exchangedBillId;
	private String userUuid;
	private AddressDao addressDao;
	private List<Address> addresses;
	/**
	 * Index into addresses for the address shown and posted; set once from "checkNum".
	 */
	private int checkIndex;
	private LoadingDialog loadingDialog;
	private boolean hasError = false;

	public ReceiptInfoActivity() {
		super(R.layout.activity_info_confirm);
	}

	// 提交收货地址信息
	private void requestReceipt(String billId) {

		// The address is read at checkIndex when the request is built, so it must be a valid index
		// into addresses; onClick only reaches this once addresses is non-empty.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uuid", userUuid);
		map.put("billid", billId);
		map.put("address", addresses.get(checkIndex).getAddress());
		map.put("name", addresses.get(checkIndex).getName());
		map.put("phone", addresses.get(checkIndex).getPhone());
		map.put("zipcode", addresses.get(checkIndex).getZipCode());

		subscriptions.add(AppObservable
				.bindActivity(this, receiptService.submitReceipt(map))
				.subscribeOn(Schedulers.io())
				.subscribe(this::handleSubmitResult,
						this::onReceiptError));
	}

	/**
	 * Receipt errors only toast: the dialog was already closed by the exchange handler, and
	 * exchangedBillId stays set so another tap retries just the receipt.
	 */
	void onReceiptError(Throwable error) {
		error.printStackTrace();
		showToast("请求错误");
	}

	/**
	 * Failure path of the bill exchange; onSubmitError does the same for the present exchange.
	 * Both close the dialog and leave exchangedBillId null, so the next tap sends the exchange
	 * again.
	 */
	void onSubmitFailure(Throwable error) {
		loadingDialog.dismiss();
		error.printStackTrace();
		showToast("请求失败");
		hasError = true;
	}

	void onSubmitError(Throwable error) {
		loadingDialog.dismiss();
		error.printStackTrace();
		showToast("请求失败");
		hasError = true;
	}

	/**
	 * Answer to the receipt post. Only the exact status "success" closes the screen; anything else
	 * leaves it open for another tap.
	 */
	private void handleSubmitResult(DeleteResponse response) {
		if (response.getStatus().equals("success")) {
			showToast("使用成功");
			// 提交成功后发送关闭事件并关闭本界面
			de.greenrobot.event.EventBus.getDefault().post(new CloseActivityEvent());

			finish();
		} else {
			showToast("请求错误");
		}

	}

	/**
	 * Answer to exchangePresent. The bill id is kept only when the screen was opened for a
	 * present; other statuses show the server's message.
	 */
	void handlePresentResult(ExchangeResponse result) {
		loadingDialog.dismiss();
		if (result.getStatus().equals("success")) {
			if (presentItem != null && signType.equals("presentListItem")) {
				exchangedBillId = result.getData().getBillId();
				requestReceipt(exchangedBillId);
			}

		} else {
			showToast(result.getMessage());
			hasError = true;
		}
	}

	/**
	 * Same as handlePresentResult, for an item opened from the bill list.
	 */
	void handleBillResult(ExchangeResponse result) {
		loadingDialog.dismiss();
		if (result.getStatus().equals("success")) {
			if (billItem != null && signType.equals("billListItems")) {
				exchangedBillId = result.getData().getBillId();
				requestReceipt(exchangedBillId);
			}

		} else {
			showToast(result.getMessage());
			hasError = true;
		}
	}

	/**
	 * signType chooses which exchange call is sent; any other value sends nothing. Each tap on
	 * submit starts a new request until an exchange has gone through.
	 */
	private void loadItemDetail() {
		// 重动明细界面跳转过来的数据
		if (signType.equals("billListItems")) {
			// Uses billItem, which the intent must carry under "billListItems" for this sign.
			subscriptions.add(AppObservable
					.bindActivity(this,
							receiptService
									.exchangeBillItem(userUuid, billItem.getId()))
					.subscribeOn(Schedulers.io())
					.subscribe(this::handleBillResult,
							this::onSubmitFailure));
		}
		if (signType.equals("presentListItem")) {
			// Uses presentItem from the "presentListItem" extra.
			subscriptions.add(AppObservable
					.bindActivity(
							this,
							receiptService
									.exchangePresent(userUuid,
											presentItem.getId()))
					.subscribeOn(Schedulers.io())
					.subscribe(this::handlePresentResult,
							this::onSubmitError));
		}
	}

	@Override
	protected void initViews() {
		signType = getIntent().getStringExtra("sign");
		// Defaults to 0, the first stored address, when the extra is absent.
		checkIndex = getIntent().getIntExtra("checkNum", 0);
		presentItem = (PresentListItem) getIntent().getParcelableExtra(
				"presentListItem");
		billItem = (BillItem) getIntent().getParcelableExtra("billListItems");

		receiptService = retrofit.create(CouponService.class);
		// Read from preferences rather than the intent, unlike PointSelectActivity.
		userUuid = PreferenceUtil.getString(this, "uuid");
		billIdentifier = getIntent().getStringExtra("billId");
		backIcon = (ImageView) findViewById(R.id.title_img_back);
		titleText = (TextView) findViewById(R.id.title_txt_title);
		goodsImage = (ImageView) findViewById(R.id.txt_goods_imgBg);
		goodsNameText = (TextView) findViewById(R.id.text_goods_name);
		pointText = (TextView) findViewById(R.id.text_point);
		priceText = (TextView) findViewById(R.id.text_price);
		nameText = (TextView) findViewById(R.id.txt_name);
		phoneText = (TextView) findViewById(R.id.txt_phone);
		addressText = (TextView) findViewById(R.id.txt_address);
		zipCodeText = (TextView) findViewById(R.id.txt_zip_code);
		receiptStatusText = (TextView) findViewById(R.id.txt_receipt_status);
		submitButton = (Button) findViewById(R.id.btn_submit);

		submitButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		titleText.setText(getString(R.string.text_info_confirm));

		addresses = new ArrayList<Address>();
		addressDao = DaoManager.getInstance(this).getAddressDao();
		// The current user's addresses, as AddressActivity lists them (checkNum indexes that list).
		// If none is stored, the goods and address views are left unfilled.
		addresses = addressDao.queryBuilder().where(AddressDao.Properties.UsernameId.eq(PreferenceUtil.getLongWithDefault(this,"usernameId",0L))).list();

		// Views are filled only when at least one address exists, since the same block also reads
		// addresses.get(checkIndex).
		if (signType.equals("presentListItem")) {
			if (addresses != null && addresses.size() != 0) {
				String imageUrl = ("http://volunteer.metro.example:8080/volunteer/")
						+ presentItem.getImagePath();
				// Picasso loads the image off the main thread and scales it to 193 by 193 pixels,
				// cropping from the centre.
				com.squareup.picasso.Picasso.with(this).load(imageUrl).resize(193, 193)
						.centerCrop().into(goodsImage);

				goodsNameText.setText(presentItem.getName());
				pointText.setText(presentItem.getPoint() + "");
				// 价格以分为单位，显示为元
				priceText.setText(Integer.parseInt(presentItem.getPrice()) / 100
						+ "."
						+ String.format("%02d", Integer.parseInt(presentItem.getPrice()) % 100));
				nameText.setText(addresses.get(checkIndex).getName());
				phoneText.setText(addresses.get(checkIndex).getPhone());
				addressText.setText(addresses.get(checkIndex).getAddress());
				zipCodeText.setText(addresses.get(checkIndex).getZipCode());

			}
		}

		if (signType.equals("billListItems")) {
			if (addresses != null && addresses.size() != 0) {

				String imageUrl = ("http://volunteer.metro.example:8080/volunteer/")
						+ billItem.getItem().getImagePath();
				com.squareup.picasso.Picasso.with(this).load(imageUrl)
						.resize(193, 193).centerCrop()
						.into(goodsImage);

				goodsNameText.setText(billItem.getItem().getName());
				pointText.setText(billItem.getItem().getPoint());
				// Same cents split as the present branch: "1250" shows 12.50 and "5" shows 0.05; a
				// non-numeric price string makes parseInt throw NumberFormatException.
				priceText
						.setText(Integer.parseInt(billItem.getItem().getPrice()) / 100
								+ "."
								+ String.format("%02d", Integer.parseInt(billItem.getItem().getPrice())
								% 100));
				nameText.setText(addresses.get(checkIndex).getName());
				phoneText.setText(addresses.get(checkIndex).getPhone());
				addressText.setText(addresses.get(checkIndex).getAddress());
				zipCodeText.setText(addresses.get(checkIndex).getZipCode());

			}
		}

		// Created last; no request can show it before a tap on submit.
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onActivityResume() {
	}

	@Override
	protected void onActivityPause() {
	}

	@Override
	protected void onActivityStart() {
	}

	@Override
	protected void onActivityStop() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Without a saved address the receipt cannot be posted, so nothing is exchanged.
			if (addresses.size() == 0) {
				showToast(getString(R.string.address_text_not_check_address));
				break;
			}
			// Points were taken already: only the receipt is posted again.
			if (exchangedBillId != null) {
				requestReceipt(exchangedBillId);
				break;
			}
			// The dialog keeps further taps off until the exchange answers.
			loadingDialog.show();
			loadItemDetail();
			break;
		case R.id.title_img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
