/*
 * Lets a user pick the first step of an event's classification. It fetches the category tree for
 * the user, writes the second-level names onto fourteen buttons and, on a tap, forwards the chosen
 * first-level and second-level IDs, names and grade to the next screen. initViews wires the views
 * once. onResume re-reads the user extras from the launching intent and sends two requests, one
 * for the categories and one for the profile shown in the header. A successful category response
 * fills the categories list and sets typesLoaded, and the tap handlers check these before reading
 * the list. Nine buttons map to the first category's subtypes 0 to 8 and four to the second
 * category's subtypes 0 to 3, while the More button takes the second category's subtype 4 and
 * opens a fuller list instead of the form.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.event.EventMessage;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.EventCategory;
import com.solvario.peacemetro.model.bean.UserInfoResponse;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.api.ClassifyService;
import com.solvario.peacemetro.api.TypeService;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * 事件录入分类一级界面
 */
public class EventClassifyActivity1 extends BaseActivity implements
		OnClickListener {

	private String userUuid; // 用户uuid
	/**
	 * Stays null until a response with success status arrives. Index 0 feeds the nine social
	 * buttons and index 1 the security buttons, so the list must hold at least two entries.
	 */
	private List<EventCategory> categories = null; // 事件分类

	private TextView titleView; // 标题
	private ImageView backIcon; // 返回按钮
	private TextView userNameText; // 用户名
	private TextView userPointText; // 用户积分
	private ImageView userIcon; // 用户头像
	private Button socialButton1; // 社会治安--1
	private Button socialButton2; // 社会治安--2
	private Button socialButton3; // 社会治安--3
	private Button socialButton4; // 社会治安--4
	private Button socialButton5; // 社会治安--5
	private Button socialButton6; // 社会治安--6
	private Button socialButton7; // 社会治安--7
	private Button socialButton8; // 社会治安--8
	private Button socialButton9; // 社会治安--9
	private Button securityButton1; // 运营安全--1
	private Button securityButton2; // 运营安全--2
	private Button securityButton3; // 运营安全--3
	private Button securityButton4; // 运营安全--4
	private Button securityButtonMore; // 运营安全--更多

	private TypeService typeService;
	
	/**
	 * Set only in onCategoriesLoaded and never cleared, so after one good response taps keep
	 * working even if a later refresh fails.
	 */
	private boolean typesLoaded=false; // 一级类型加载完成
	
	private ClassifyService classifyService;
	/**
	 * Selection state written by onClick or openFacilityClassify just before it is put into the
	 * outgoing intent; it holds only the most recent pick.
	 */
	private String type1Name; // 分类一级类型名称
	private String type1Id; // 分类一级类型ID
	private String type2Name; // 分类二级名称
	private String type2Id; // 分类二级ID
	/**
	 * Nothing on this screen assigns the third level, so both stay empty strings in every intent
	 * sent from onClick.
	 */
	private String type3Id = ""; // 分类三级ID
	private String type3Name = ""; // 分类三级名称
	private String gradeId; // 分类等级ID
	private String gradeName; // 分类等级名称
	private String userName;
	private String userPoint;
	private String gaFlag;
	
	/**
	 * Forwarded unchanged in every intent this screen starts.
	 */
	private Volunteer volunteer = null; // 志愿者信息
	
	/**
	 * Hands the layout resource to the superclass, which also supplies the retrofit,
	 * compositeSubscription and showToast members used below.
	 */
	public EventClassifyActivity1() {
		super(R.layout.activity_event_classify1);
	}

	/**
	 * Left empty; this screen does its setup in initViews and its loading in onResume.
	 */
	@Override
	protected void onPreInit() {

	}

	@Override
	protected void initViews() {
		// Pairs with the unregister in onDestroy, so onEventMainThread can receive messages only
		// between the two calls.
		EventBus.getDefault().register(this);// 注册Eventbus

		// The volunteer is read once here but is passed unchanged to both following screens. uuid,
		// userName, point and gaFlag are read in onResume instead.
		volunteer = getIntent().getParcelableExtra("volunteer");

		titleView = (TextView) findViewById(R.id.title_txt_title);
		titleView.setText("事件录入");
		backIcon = (ImageView) findViewById(R.id.title_img_back);
		// The back arrow has its own method reference and so bypasses the onClick switch.
		backIcon.setOnClickListener(this::onBackClick);
		userNameText = (TextView) findViewById(R.id.eventClassify1_txtUserName);
		userPointText = (TextView) findViewById(R.id.eventClassify1_txtUserPoint);
		userIcon = (ImageView) findViewById(R.id.eventClassify1_imgUserIcon);

		socialButton1 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn1);
		socialButton2 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn2);
		socialButton3 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn3);
		socialButton4 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn4);
		socialButton5 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn5);
		socialButton6 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn6);
		socialButton7 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn7);
		socialButton8 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn8);
		socialButton9 = (Button) findViewById(R.id.eventClassify1_shehuizhian_btn9);
		securityButton1 = (Button) findViewById(R.id.eventClassify1_yunyinganquan_btn1);
		securityButton2 = (Button) findViewById(R.id.eventClassify1_yunyinganquan_btn2);
		securityButton3 = (Button) findViewById(R.id.eventClassify1_yunyinganquan_btn3);
		securityButton4 = (Button) findViewById(R.id.eventClassify1_yunyinganquan_btn4);
		securityButtonMore = (Button) findViewById(R.id.eventClassify1_yunyinganquan_btn5_more);

		// The thirteen fixed category buttons share onClick, which tells them apart by view ID.
		socialButton1.setOnClickListener(this);
		socialButton2.setOnClickListener(this);
		socialButton3.setOnClickListener(this);
		socialButton4.setOnClickListener(this);
		socialButton5.setOnClickListener(this);
		socialButton6.setOnClickListener(this);
		socialButton7.setOnClickListener(this);
		socialButton8.setOnClickListener(this);
		socialButton9.setOnClickListener(this);
		securityButton1.setOnClickListener(this);
		securityButton2.setOnClickListener(this);
		securityButton3.setOnClickListener(this);
		securityButton4.setOnClickListener(this);
		// The More button goes to onMoreClick rather than onClick, so it is not handled by the
		// switch.
		securityButtonMore.setOnClickListener(this::onMoreClick);
	}

	@Override
	protected void onBindData() {

	}

	@Override
	protected void onPostInit() {

	}

	@Override
	protected void onRelease() {

	}
	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Stays empty when the types have not loaded; in that case the method returns before an
		// intent is built.
		String eventClassify = ""; // 事件分类名称
		
		switch (v.getId()) {
		
			// Each case copies one subtype. For example, btn3 reads subtype 2 of category 0: its
			// typeId and typeName become the second level, its grade is copied, and category 0's
			// own ID and name become the first level. The button's text, which showCategoryButtons
			// set to that same subtype name, becomes eventClassify.
			case R.id.eventClassify1_shehuizhian_btn1:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(0).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(0).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(0).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(0).getTypeName();
					eventClassify = socialButton1.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn2:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(1).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(1).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(1).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(1).getTypeName();
					eventClassify = socialButton2.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn3:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(2).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(2).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(2).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(2).getTypeName();
					eventClassify = socialButton3.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn4:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(3).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(3).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(3).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(3).getTypeName();
					eventClassify = socialButton4.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn5:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(4).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(4).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(4).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(4).getTypeName();
					eventClassify = socialButton5.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn6:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(5).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(5).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(5).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(5).getTypeName();
					eventClassify = socialButton6.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn7:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(6).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(6).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(6).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(6).getTypeName();
					eventClassify = socialButton7.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn8:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(7).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(7).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(7).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(7).getTypeName();
					eventClassify = socialButton8.getText().toString();
				}
				break;
			case R.id.eventClassify1_shehuizhian_btn9:
				if(typesLoaded){
					type1Id = categories.get(0).getTypeId();
					type1Name = categories.get(0).getTypeName();
					gradeId = categories.get(0).getSubTypes().get(8).getGradeId();
					gradeName = categories.get(0).getSubTypes().get(8).getGradeName();
					type2Id =  categories.get(0).getSubTypes().get(8).getTypeId();
					type2Name = categories.get(0).getSubTypes().get(8).getTypeName();
					eventClassify = socialButton9.getText().toString();
				}
				break;
			// The security cases do the same with category 1, with btn1 to btn4 mapping to
			// subtypes 0 to 3. Subtype 4 is left to the More button.
			case R.id.eventClassify1_yunyinganquan_btn1:
				if(typesLoaded){
					type1Id = categories.get(1).getTypeId();
					type1Name = categories.get(1).getTypeName();
					gradeId = categories.get(1).getSubTypes().get(0).getGradeId();
					gradeName = categories.get(1).getSubTypes().get(0).getGradeName();
					type2Id =  categories.get(1).getSubTypes().get(0).getTypeId();
					type2Name = categories.get(1).getSubTypes().get(0).getTypeName();
					eventClassify = securityButton1.getText().toString();
				}
				break;
			case R.id.eventClassify1_yunyinganquan_btn2:
				if(typesLoaded){
					type1Id = categories.get(1).getTypeId();
					type1Name = categories.get(1).getTypeName();
					gradeId = categories.get(1).getSubTypes().get(1).getGradeId();
					gradeName = categories.get(1).getSubTypes().get(1).getGradeName();
					type2Id =  categories.get(1).getSubTypes().get(1).getTypeId();
					type2Name = categories.get(1).getSubTypes().get(1).getTypeName();
					eventClassify = securityButton2.getText().toString();
				}
				break;
			case R.id.eventClassify1_yunyinganquan_btn3:
				if(typesLoaded){
					type1Id = categories.get(1).getTypeId();
					type1Name = categories.get(1).getTypeName();
					gradeId = categories.get(1).getSubTypes().get(2).getGradeId();
					gradeName = categories.get(1).getSubTypes().get(2).getGradeName();
					type2Id =  categories.get(1).getSubTypes().get(2).getTypeId();
					type2Name = categories.get(1).getSubTypes().get(2).getTypeName();
					eventClassify = securityButton3.getText().toString();
				}
				break;
			case R.id.eventClassify1_yunyinganquan_btn4:
				if(typesLoaded){
					type1Id = categories.get(1).getTypeId();
					type1Name = categories.get(1).getTypeName();
					gradeId = categories.get(1).getSubTypes().get(3).getGradeId();
					gradeName = categories.get(1).getSubTypes().get(3).getGradeName();
					type2Id =  categories.get(1).getSubTypes().get(3).getTypeId();
					type2Name = categories.get(1).getSubTypes().get(3).getTypeName();
					eventClassify = securityButton4.getText().toString();
				}
				break;
		}
		// Before the types have loaded (or after their request failed) a tap opens nothing, as
		// with the More button, so the form never gets an empty classification or null IDs.
		if (!typesLoaded) {
			return;
		}
		// The next screen gets the user extras as read in the last onResume, plus the volunteer,
		// together with the selection just copied.
		Intent intent = new Intent();
		intent.setClass(this, EventCommitActivity0.class);
		intent.putExtra("uuid", userUuid);
		intent.putExtra("eventClassify", eventClassify);
		intent.putExtra("type1Id", type1Id);
		intent.putExtra("type1Name", type1Name);
		intent.putExtra("gradeId", gradeId);
		intent.putExtra("gradeName", gradeName);
		intent.putExtra("type2Id", type2Id);
		intent.putExtra("type2Name", type2Name);
		intent.putExtra("type3Id", type3Id);
		intent.putExtra("type3Name", type3Name);
		intent.putExtra("tag", 10);
		intent.putExtra("gaFlag", gaFlag);
		intent.putExtra("userName", userName);
		intent.putExtra("point", userPoint);
		intent.putExtra("volunteer", volunteer);
		startActivity(intent);
	}
	
	
	/**
	 * 初始化可选类别
	 */
	private void loadCategories() {
		// Called from every onResume, so returning to this screen fetches the tree again and
		// relabels the buttons. The request runs on the IO scheduler, is bound to this activity
		// through AppObservable and is added to compositeSubscription.
		typeService = retrofit.create(TypeService.class);
		compositeSubscription.add(AppObservable.bindActivity(this, typeService.getEventTypes(userUuid))
				.subscribeOn(Schedulers.io())
				.subscribe(this::onCategoriesLoaded, this::onRequestError));
	}

	private void onCategoriesLoaded(ApiResponse result) {
		// Any status other than success is ignored without a message, which leaves the buttons
		// with their layout text and typesLoaded unchanged. The content is cast unchecked to a
		// list of categories.
		if (result.getStatus().equals("success")) {
			typesLoaded=true;
			categories = (List<EventCategory>) result.getContent();
			showCategoryButtons();
		}
	}

	/**
	 * Serves the user-info request only; it shows a toast without printing the stack trace, unlike
	 * onRequestError, which serves the category request.
	 */
	final void onRequestFailure(Throwable ex) {
		showToast("请求错误");
	}
	
	/**
	 * 显示二级类型名称
	 */
	private void showCategoryButtons() {
		// Expects category 0 to have at least nine subtypes and category 1 at least five. These
		// are the same indexes that onClick and openFacilityClassify read later, so each button's
		// label matches the subtype a tap on it sends.
		socialButton1.setText(categories.get(0).getSubTypes().get(0).getTypeName());
		socialButton2.setText(categories.get(0).getSubTypes().get(1).getTypeName());
		socialButton3.setText(categories.get(0).getSubTypes().get(2).getTypeName());
		socialButton4.setText(categories.get(0).getSubTypes().get(3).getTypeName());
		socialButton5.setText(categories.get(0).getSubTypes().get(4).getTypeName());
		socialButton6.setText(categories.get(0).getSubTypes().get(5).getTypeName());
		socialButton7.setText(categories.get(0).getSubTypes().get(6).getTypeName());
		socialButton8.setText(categories.get(0).getSubTypes().get(7).getTypeName());
		socialButton9.setText(categories.get(0).getSubTypes().get(8).getTypeName());
		securityButton1.setText(categories.get(1).getSubTypes().get(0).getTypeName());
		securityButton2.setText(categories.get(1).getSubTypes().get(1).getTypeName());
		securityButton3.setText(categories.get(1).getSubTypes().get(2).getTypeName());
		securityButton4.setText(categories.get(1).getSubTypes().get(3).getTypeName());
		securityButtonMore.setText(categories.get(1).getSubTypes().get(4).getTypeName());
	};

	/**
	 * Error path of the category request: typesLoaded keeps its previous value, so before any
	 * success taps still do nothing.
	 */
	private void onRequestError(Throwable error) {
		showToast("请求错误！");
		error.printStackTrace();
	}
	

	/**
	 * 关闭界面
	 */
	private void closeActivity() {
		// Only the back arrow reaches this; the FinishEvent message calls finish directly.
		finish();
	}
	
	/**
	 * 更多-点击事件
	 */
	final void onMoreClick(View v) {
		openFacilityClassify();
	}
	
	/**
	 * 点击更多去查看全部分类
	 */
	private void openFacilityClassify() {
		// categories becomes non-null only in onCategoriesLoaded, at the same moment typesLoaded
		// turns true, so this guard and the one in onClick agree.
		if(categories != null){ // 加载成功
		Intent intent = new Intent();
		intent.setClass(this, EventFacilityClassifyActivity.class);
		intent.putExtra("uuid", userUuid);
		// The More button's subtype, index 4 of category 1, becomes the second level passed on.
		// Unlike onClick, this intent carries no eventClassify or third-level fields.
		type1Id = categories.get(1).getTypeId();
		type1Name = categories.get(1).getTypeName();
		type2Id =categories.get(1).getSubTypes().get(4).getTypeId();
		type2Name = categories.get(1).getSubTypes().get(4).getTypeName();
		gradeId = categories.get(1).getSubTypes().get(4).getGradeId();
		gradeName = categories.get(1).getSubTypes().get(4).getGradeName();
		intent.putExtra("type1Id", type1Id);
		intent.putExtra("type1Name", type1Name);
		intent.putExtra("type2Id", type2Id);
		intent.putExtra("type2Name", type2Name);
		intent.putExtra("gradeId", gradeId);
		intent.putExtra("gradeName", gradeName);
		intent.putExtra("gaFlag", gaFlag);
		intent.putExtra("userName", userName);
		intent.putExtra("point", userPoint);
		intent.putExtra("volunteer", volunteer);
		startActivity(intent);
		}
	}
	/**
	 * 左上角返回键-点击事件
	 */
	final void onBackClick(View v) {
		closeActivity();
	}
	
	/**
	 * A null response changes nothing. With an empty avatar path the bundled default head is
	 * shown. Otherwise the path is appended to the server's volunteer base address and loaded at
	 * 70 by 70, centre-cropped, with the default head shown while loading and on error.
	 */
	private void bindUserInfo(UserInfoResponse info) {
		if (info != null) {
			if (info.getUser().getAvatarPath().length() != 0) {
				String url="http://app-server.example:8080/volunteer/"+info.getUser().getAvatarPath();
				Picasso.with(this)
						.load(url)
						.resize(70, 70)
				.centerCrop()
						.placeholder(R.mipmap.personal_info_head)
						.error(R.mipmap.personal_info_head)
						.into(userIcon);
			} else {
				userIcon.setImageResource(R.mipmap.personal_info_head);
			}
			userNameText.setText(info.getUser().getUserName());
			// Points are shown with the 积分 suffix, so a value of 120 reads as 120积分.
			userPointText.setText(info.getUser().getPoints()+"积分");
		}
	}
	/**
	 * 用户信息请求完成
	 */
	private void onUserInfoLoaded(UserInfoResponse result) {
		bindUserInfo(result);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from keeping a reference to this destroyed activity and
		// from delivering messages to it.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Called by EventBus on the main thread for each posted EventMessage. Only the exact text
	 * FinishEvent closes this screen, and any other message is ignored.
	 */
	public void onEventMainThread(EventMessage message) {
		if(message.getMessage().equals("FinishEvent")){
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Extras are re-read on every resume, and userUuid must be set before loadCategories and
		// getUserInfo because both requests take it as their parameter.
		Intent intent = getIntent();
		userUuid = intent.getStringExtra("uuid");
		userName = intent.getStringExtra("userName");
		userPoint = intent.getStringExtra("point");
		gaFlag = intent.getStringExtra("gaFlag");
		// 获取数据
		loadCategories();
		// The user-info request also reruns on every resume, so the header's name, points and
		// avatar refresh each time. Its errors go to onRequestFailure.
		classifyService = retrofit.create(ClassifyService.class);
		compositeSubscription.add(AppObservable
				.bindActivity(this,
						classifyService.getUserInfo(userUuid))
				.subscribeOn(Schedulers.io())
				.subscribe(this::onUserInfoLoaded,
						this::onRequestFailure));
	}

}
