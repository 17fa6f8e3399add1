/*
 * Shows the user's points records for a date range, defaulting to the current month. initViews
 * reads the user uuid, checks the default radio buttons, wires the list to PointAdapter over
 * adapterItems, computes startMonth and endMonth, and calls loadPointData. That sends two requests
 * at once: the records, which handleQueryResult copies into the lists before refreshing the
 * adapter, and the rule pages, from which parseRules keeps the URL and title that the rule link
 * later passes to WebViewActivity. Both subscriptions go into subscriptions and are bound to the
 * activity by AppObservable.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.api.LearnListApi;
import com.solvario.peacemetro.model.entity.LearnListResponse;
import com.solvario.peacemetro.model.entity.PointItem;
import com.solvario.peacemetro.model.entity.PointQueryResult;
import com.solvario.peacemetro.views.adapter.PointAdapter;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

public class PointSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIcon;
	private TextView titleText;
	private RadioGroup groupPeriod, groupOther;
	RadioButton radioPeriodOne, radioPeriodTwo, radioPeriodThree;
	private RadioButton radioPeriodFour, radioPeriodFive, radioPeriodSix;
	private TextView ruleLink;
	private CouponService receiptApi;
	private LoadingDialog loadingDialog;
	private String userUuid;
	private ListView pointListView;
	private LearnListApi queryService;
	private String ruleUrl, ruleTitle;
	/**
	 * Backing list of pointAdapter; it must be changed in place and then notifyDataSetChanged
	 * called for the list view to update.
	 */
	ArrayList<PointItem> adapterItems;
	ArrayList<PointItem> loadedItems;
	PointAdapter pointAdapter;
	private Calendar calendar;
	int year;
	int month;
	String startMonth, endMonth;
	int dayOfMonth;
	private int initialMonth;
	/**
	 * Unlike loadedItems and adapterItems, handleQueryResult appends to this list without clearing
	 * it.
	 */
	ArrayList<PointItem> list;

	public PointSelectActivity() {
		super(R.layout.activity_point_select);
	}

	/**
	 * Runs on the main thread through AppObservable.bindActivity. Any status other than "success"
	 * only closes the dialog and leaves the list as it was.
	 */
	private void handleQueryResult(PointQueryResult result) {
		loadingDialog.dismiss();
		if (result.getStatus().equals("success")) {
			loadedItems.clear();
			loadedItems.addAll(result.getItems());
			adapterItems.clear();
			adapterItems.addAll(result.getItems());
			list.addAll(result.getItems());
			pointAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The rule request's error path shows a toast; the loading dialog is left to the records
	 * request.
	 */
	void onQueryError(Throwable error) {
		showToast("请求错误");
		error.printStackTrace();
	}

	void onQueryFailure(Throwable error) {
		loadingDialog.dismiss();
		showToast("请求错误！");
	}

	/**
	 * Scans every item; when several carry the rule name the last one wins, and when none does
	 * ruleUrl and ruleTitle stay null.
	 */
	private void parseRules(LearnListResponse response) {
		for (int index = 0; index < response.getItems().size(); index++) {
			if (response.getItems().get(index).getName()
					.equals("上海地铁志愿者积分规则")) {
				ruleUrl = response.getItems().get(index).getUrl();
				ruleTitle = response.getItems().get(index).getName();
			}
		}
	}

	void loadPointData() {
		loadingDialog.show();
		// A new CouponService proxy is made on each call, while queryService is made once in
		// initViews.
		receiptApi = retrofit.create(CouponService.class);
		subscriptions.add(AppObservable
				.bindActivity(this,
						receiptApi.getPointRecords(userUuid, startMonth, endMonth))
				.subscribeOn(Schedulers.io())
				.subscribe(this::handleQueryResult,
						this::onQueryFailure));
		// Runs in parallel with the records request; the rule link carries null extras until this
		// answer arrives.
		subscriptions.add(AppObservable
				.bindActivity(this, queryService.getRulePages(userUuid)).subscribeOn(Schedulers.io())
				.subscribe(this::parseRules, this::onQueryError));
	}

	
	/**
	 * Called after initViews has checked the default buttons, so those checks reach no listener;
	 * both listeners receive this activity.
	 */
	private void initRadios(){
		radioPeriodOne = (RadioButton) findViewById(R.id.pointSelect_radioBtn1);
		radioPeriodTwo = (RadioButton) findViewById(R.id.pointSelect_radioBtn2);
		radioPeriodThree = (RadioButton) findViewById(R.id.pointSelect_radioBtn3);

		groupPeriod.setOnCheckedChangeListener(new PeriodCheckListener(this));
		groupOther.setOnCheckedChangeListener(new OtherCheckListener(this));
	}
	
	@Override
	protected void initViews() {
		userUuid = getIntent().getStringExtra("uuid");
		titleText = (TextView) findViewById(R.id.title_txt_title);

		titleText.setText("积分查询");

		backIcon = (ImageView) findViewById(R.id.title_img_back);
		backIcon.setOnClickListener(this);

		queryService = retrofit.create(LearnListApi.class);

		groupPeriod = (RadioGroup) findViewById(R.id.pointSelect_radioGroup1);
		groupOther = (RadioGroup) findViewById(R.id.pointSelect_radioGroup2);
		radioPeriodFour = (RadioButton) findViewById(R.id.pointSelect_radioBtn4);
		radioPeriodFive = (RadioButton) findViewById(R.id.pointSelect_radioBtn5);
		radioPeriodSix = (RadioButton) findViewById(R.id.pointSelect_radioBtn6);

		ruleLink = (TextView) findViewById(R.id.integral_question);
		ruleLink.setOnClickListener(this);

		groupPeriod.check(R.id.pointSelect_radioBtn1);
		groupOther.check(R.id.pointSelect_radioBtn4);
		pointListView = (ListView) findViewById(R.id.pointSelect_listView);
		loadedItems = new ArrayList<PointItem>();
		adapterItems = new ArrayList<PointItem>();
		list = new ArrayList<PointItem>();
		pointAdapter = new PointAdapter(this, adapterItems);
		pointListView.setAdapter(pointAdapter);

		// 刚进入时，表格显示本月积分查询内容
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1. For day 7 of March the range is year_3_1 to
		// year_3_7; month and day are not zero-padded.
		month = calendar.get(Calendar.MONTH) + 1;
		initialMonth = month;
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		startMonth = year + "_" + month + "_1";
		endMonth = year + "_" + month + "_" + dayOfMonth;
		
		initRadios();

		// Created before loadPointData, which shows it straight away.
		loadingDialog = new LoadingDialog(this);
		loadPointData();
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
		case R.id.title_img_back:
			finish();
			break;
		case R.id.integral_question:
			// 跳转到规则页面
			Intent intent = new Intent();
			intent.setClass(PointSelectActivity.this, WebViewActivity.class);
			// Both values are null until parseRules has found the rule entry.
			intent.putExtra("url", ruleUrl);
			intent.putExtra("title", ruleTitle);
			intent.putExtra("uuid", userUuid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
