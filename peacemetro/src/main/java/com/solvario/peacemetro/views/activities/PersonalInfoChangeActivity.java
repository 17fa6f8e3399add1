/*
 * Lets a volunteer edit their profile (nickname, name, gender, birthday, subroute line, start and
 * end stations, avatar) and apply for identity verification. On creation two requests start: one
 * loads the stored profile into the fields, and one loads the points score that decides the
 * certification button's image and clickability. Fields change through dialogs or child
 * activities, whose answers come back in onActivityResult under request codes 380 to 389. The "完成"
 * title button checks that every field is filled, posts them all as one map, and on success
 * broadcasts the new nickname over EventBus and closes. The state that ties the steps together is
 * lineId, score and avatarFile.
 */
package com.solvario.peacemetro.views.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.PointsContent;
import com.solvario.peacemetro.model.bean.UserInfoResponse;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.model.event.EventMessage;
import com.solvario.peacemetro.util.BitmapUtil;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.views.controls.ActionSheetColor;
import com.solvario.peacemetro.views.controls.ActionSheetDialog;
import com.solvario.peacemetro.views.controls.HintDialog;
import com.solvario.peacemetro.views.controls.ContentDialog;
import com.solvario.peacemetro.views.controls.DatePickerView;
import com.solvario.peacemetro.views.controls.LoadingDialog;
import com.solvario.peacemetro.views.controls.WindowMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import retrofit.mime.TypedFile;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * Screen class: listens for clicks on the title bar, the clear buttons and the certification
 * button itself, while the rows use method-reference handlers.
 */
public class PersonalInfoChangeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private TextView settingsText;

	private LinearLayout nicknameLayout;
	private LinearLayout nameLayout;
	private LinearLayout genderLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout subrouteLayout;
	private LinearLayout startLayout;
	private LinearLayout endLayout;
	private LinearLayout typeLayout;

	ImageView nicknameClearButton;
	ImageView nameClearButton;

	private TextView nicknameText;
	private TextView nameText;
	TextView genderText;
	private TextView typeText;
	private EditText nicknameEdit;
	private EditText nameEdit;
	private TextView startText;
	private TextView endText;
	private TextView subrouteText;
	TextView birthdayText;
	private ImageView avatarView;
	private ImageView certificationButton;
	
	private TypeService volunteerApi;

	private LoadingDialog loadingDialog;
	private String uuid;
	private Volunteer volunteer;
	private String typeName;
	private String typeNumber;
	private CouponService profileApi;
	private String verifyHint;

	private String score;
	/**
	 * Maps a line's display name to its two-digit code, for example "3号线" to "03". fillProfile
	 * uses it to derive lineId from the profile's line text, and the station pickers receive that
	 * code. Lines with no key here leave lineId unchanged.
	 */
	private static HashMap<String,String> lineCodes;
	static {
		lineCodes = new HashMap<>();
		lineCodes.put("1号线", "01");
		lineCodes.put("2号线", "02");
		lineCodes.put("3号线", "03");
		lineCodes.put("4号线", "04");
		lineCodes.put("5号线", "05");
		lineCodes.put("6号线", "06");
		lineCodes.put("7号线", "07");
		lineCodes.put("8号线", "08");
		lineCodes.put("9号线", "09");
		lineCodes.put("10号线", "10");
		lineCodes.put("11号线", "11");
		lineCodes.put("12号线", "12");
		lineCodes.put("13号线", "13");
		lineCodes.put("16号线", "16");
	}

	public PersonalInfoChangeActivity() {
		// The base class is given the layout resource that this screen inflates.
		super(R.layout.activity_change_personal_info);
	}

	/**
	 * Row click handlers wired in initViews. Each either opens a dialog or child activity or does
	 * nothing.
	 */
	final void onAvatarClick(View view) {
		showPhotoDialog();
	}

	final void onNicknameClick(View view) {
		// Clicks on the nickname and name rows, labels and edits do nothing themselves. Editing is
		// driven by the focus listeners instead.
		noOp();
	}

	final void onNameClick(View view) {
		noAction();
	}

	final void onNicknameTextClick(View view) {
		noOp();
	}

	final void onNameTextClick(View view) {
		noAction();
	}

	final void onNicknameEdit(View view) {
		noOp();
	}

	final void onNameEdit(View view) {
		noAction();
	}

	final void onBirthdayClick(View view) {
		showTimePicker();
	}

	final void onStartClick(View view) {
		startStartStationActivity();
	}

	final void onEndClick(View view) {
		startEndStationActivity();
	}

	final void onSubrouteClick(View view) {
		startSubrouteActivity();
	}

	final void onGenderClick(View view) {
		showGenderDialog();
	}

	@Override
	protected void initViews() {
		// The volunteer extra must be present, because its verify status is read further down in
		// this method.
		uuid = getIntent().getStringExtra("uuid");
		volunteer = (Volunteer) getIntent().getParcelableExtra("volunteer");
		backButton = (ImageView) findViewById(R.id.title_img_back);
		titleText = (TextView) findViewById(R.id.title_txt_title);
		settingsText = (TextView) findViewById(R.id.title_txt_settings);
		titleText.setText("修改个人信息");
		settingsText.setVisibility(View.VISIBLE);
		settingsText.setText("完成");
		settingsText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Keeps the keyboard closed when the screen opens, so no field starts in edit mode.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		nicknameLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearNickname);
		nameLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearName);
		genderLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearGender);
		birthdayLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearBirthday);
		subrouteLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearSubroute);
		startLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearStart);
		endLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearEnd);
		typeLayout = (LinearLayout) findViewById(R.id.change_PersonalInfo_linearType);
		certificationButton = (ImageView) findViewById(R.id.apply_certification);
		nicknameLayout.setOnClickListener(this::onNicknameClick);
		nameLayout.setOnClickListener(this::onNameClick);
		genderLayout.setOnClickListener(this::onGenderClick);
		subrouteLayout.setOnClickListener(this::onSubrouteClick);
		startLayout.setOnClickListener(this::onStartClick);
		endLayout.setOnClickListener(this::onEndClick);
		birthdayLayout.setOnClickListener(this::onBirthdayClick);
		nicknameClearButton = (ImageView) findViewById(R.id.change_PersonalInfo_imgNickname_delete);
		nameClearButton = (ImageView) findViewById(R.id.change_PersonalInfo_imgName_delete);
		// Clear buttons stay hidden until a field gains focus. The focus listeners and the gender
		// and date dialogs toggle them after that.
		nicknameClearButton.setVisibility(View.GONE);
		nameClearButton.setVisibility(View.GONE);
		nicknameClearButton.setOnClickListener(this);
		nameClearButton.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.change_PersonalInfo_txtNickname);
		nameText = (TextView) findViewById(R.id.change_PersonalInfo_txtName);
		genderText = (TextView) findViewById(R.id.change_PersonalInfo_txtGender);
		typeText = (TextView) findViewById(R.id.change_PersonalInfo_txtType);
		nicknameText.setOnClickListener(this::onNicknameTextClick);
		nameText.setOnClickListener(this::onNameTextClick);
		nicknameEdit = (EditText) findViewById(R.id.change_PersonalInfo_editNickname);
		nameEdit = (EditText) findViewById(R.id.change_PersonalInfo_editName);
		// The nickname cursor stays hidden until NicknameFocusListener turns it on.
		nicknameEdit.setCursorVisible(false);
		nicknameEdit.setOnClickListener(this::onNicknameEdit);
		nameEdit.setOnClickListener(this::onNameEdit);
		certificationButton.setOnClickListener(this);
		// Attaching the listener made it clickable; the status below or the score (onVerifyStatus) decides.
		certificationButton.setClickable(false);
		subrouteText = (TextView) findViewById(R.id.change_PersonalInfo_txtSubrouteLine);
		startText = (TextView) findViewById(R.id.change_PersonalInfo_txtStart);
		endText = (TextView) findViewById(R.id.change_PersonalInfo_txtEnd);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		avatarView = (ImageView) findViewById(R.id.change_PersonalInfo_imgIcon);
		avatarView.setOnClickListener(this::onAvatarClick);

		// Must be created before onCreate's loadVolunteerInfo and before any submit or upload,
		// since all of them call through it.
		volunteerApi = restAdapter.create(TypeService.class);

		nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener(this));
		nameEdit.setOnFocusChangeListener(new NameFocusListener(this));

		// Status "001" and "002" lock the button with the review or certified image. "003" shows
		// the failed image and stays clickable, so the failure reason can be shown. Other statuses
		// are settled later in onVerifyStatus.
		if(volunteer.getVerifyStatus().equals("001"))
		{
			certificationButton.setImageResource(R.mipmap.review);
			certificationButton.setClickable(false);
		}
		if(volunteer.getVerifyStatus().equals("002"))
		{
			certificationButton.setImageResource(R.mipmap.certified);
			certificationButton.setClickable(false);
		}
		if(volunteer.getVerifyStatus().equals("003"))
		{
			certificationButton.setImageResource(R.mipmap.failed);
			certificationButton.setClickable(true);
		}
		// Once a verification has been sent (case 385 stores isVerify = 1), the review image wins
		// on every later visit, whatever the status shows.
		if(PreferenceUtil.getInt(this,"isVerify", 0)== 1){
			certificationButton.setImageResource(R.mipmap.review);
		}
	}

	@Override
	protected void onPrepareData() {

	}


	@Override
	protected void onBindEvents() {

	}

	@Override
	protected void onRestoreState() {

	}

	@Override
	protected void onReleaseResources() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child activities change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 380:
					if (data != null) {
						Bundle bundle = data.getExtras();
						// With no output file given, the camera returns its picture as a small
						// bitmap in the "data" extra.
						Bitmap bitmap = (Bitmap) bundle.get("data");
						try {
							// The file name comes from the current time. "hh" in this pattern is
							// the 12-hour clock.
							String photoName = DateFormat.format("yyyyMMdd_hhmmss",
									Calendar.getInstance(Locale.CHINA)) + ".jpg";
							// saveBitmap must run first: it sets avatarFile, which uploadAvatar
							// then sends. Any failure here, including the IOException for
							// unmounted storage, ends in the "修改头像失败" toast.
							saveBitmap(BitmapUtil.compressImage(bitmap), photoName);
							uploadAvatar(avatarFile, photoName, BitmapUtil.compressImage(bitmap));
						} catch (Exception e) {
							showToast("修改头像失败");
						}

					}
					break;

				case 381:
					ContentResolver resolver = getContentResolver();
					// Android提供的内容提供器框架使得使用者从相册中得到的所有信息封装 在Uri中，
					// 这里，data.getData()获得相册图像所在照片中的
					Uri originalUri = data.getData();
					try {
						// Android使用内容分解器,可以取得指定 uri源所对应的图片
						Bitmap uploadBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						String photoName = DateFormat.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
						saveBitmap(BitmapUtil.compressImage(uploadBitmap), photoName);
						uploadAvatar(avatarFile, photoName, BitmapUtil.compressImage(uploadBitmap));
					} catch (Exception e) {
						showToast("修改头像失败");
					}
					break;

				case 386:
					// The picker returns the line name under "line" and its code under "station".
					// The old start and end stations are cleared, because they belong to the
					// previous line.
					String subroute = data.getStringExtra("line");
					lineId = data.getStringExtra("station");
					subrouteText.setText(subroute);
					startText.setText("");
					endText.setText("");
					subrouteChanged = true;
					break;

				case 387:
					String startStation = data.getStringExtra("start");
					startText.setText(startStation);
					break;

				case 388:
					// The end picker is the same StationStartActivity as the start picker, so its
					// answer also comes under the "start" key.
					String endStation = data.getStringExtra("start");
					endText.setText(endStation);
					break;
				case 389:
					typeNumber = data.getStringExtra("number");
					typeName = data.getStringExtra("type");
					// An empty number shows only the type name. For example, type "学生" with number
					// "123" shows "学生  123".
					if (typeNumber.length() == 0) {
						typeText.setText(typeName);
					} else {
						typeText.setText(typeName+"  "+typeNumber);
					}
					break;
				case 385:
					// A verification was submitted. The review image is shown and the flag is
					// persisted, so initViews and onVerifyStatus keep showing review from now on.
					certificationButton.setImageResource(R.mipmap.review);
					PreferenceUtil.putInt(this,"isVerify", 1);
					break;
				default:
					break;

			}
		}
	}


	/**
	 * Line code passed to the station pickers. It is set from the profile's line in fillProfile or
	 * from the subroute result (386).
	 */
	private String lineId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_img_back:
				finish();
				break;

			case R.id.change_PersonalInfo_imgName_delete:
				// The clear buttons empty the edit field only. The TextView labels are untouched.
				nameEdit.setText("");
				break;

			case R.id.change_PersonalInfo_imgNickname_delete:
				nicknameEdit.setText("");
				break;

			case R.id.title_txt_settings:
				submitInfo();
				break;

			case R.id.apply_certification:

				// The apply path runs only for status "000" or empty. It relies on score having
				// been filled in by onVerifyStatus. A score of at least 900 (the apply image)
				// opens verification; any other score shows a hint dialog.
				if(volunteer.getVerifyStatus().equals("000")||volunteer.getVerifyStatus().length() == 0){
					if(Integer.parseInt(score)>=900){
						certificationButton.setClickable(true);
						startVerifyIdActivity();
					}else{
						HintDialog confirmDialog = new HintDialog(this,
								R.style.customDialog, R.mipmap.dialog_hint, getResources().getString(R.string.not_apply_certificate_hint),
								getResources().getString(R.string.confirm));
						confirmDialog.setOnConfirmClickListener(new ConfirmHintListener(this));
						confirmDialog.show();
					}

				}
				// For "001" and "002" the click only keeps the button locked.
				if(volunteer.getVerifyStatus().equals("001")){
					certificationButton.setClickable(false);
				}
				if(volunteer.getVerifyStatus().equals("002")){
					certificationButton.setClickable(false);
				}
				// For "003" the stored failure reason is shown, or the default hint when it is
				// empty. Confirming reopens VerifyIdActivity so the user can apply again.
				if(volunteer.getVerifyStatus().equals("003")){
					if(volunteer.getVerifyFailReason().length()!=0){
						verifyHint = volunteer.getVerifyFailReason();
					}else{
						verifyHint = getResources().getString(R.string.verify_id_failed_hint);

					}
					HintDialog confirmDialog = new HintDialog(this,
							R.style.customDialog, R.mipmap.dialog_hint, verifyHint,
							getResources().getString(R.string.confirm));
					confirmDialog.setOnConfirmClickListener(new VerifyFailedListener(this));
					confirmDialog.show();
				}
				break;
			default:
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both loads use volunteerApi and uuid, which initViews sets up. Their results arrive
		// later through the activity-bound observables, by which time loadingDialog below exists.
		// fillProfile dismisses it.
		loadVolunteerInfo();
		loadProfile();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}


	/**
	 * Error handlers for the Rx subscriptions. Only the submit path dismisses the loading dialog,
	 * because submitInfo shows it again just before its request.
	 */
	final void onRequestError(Throwable ignore) {
		showToast("请求错误");
	}

	final void onRequestErrorAndDismiss(Throwable ignore) {
		showToast("请求错误");
		loadingDialog.dismiss();
	}

	final void onLoadError(Throwable ignore) {
		showToast("请求错误");
	}

	final void onProfileLoaded(UserInfoResponse response) {
		fillProfile(response);
	}

	/**
	 * If the score request fails, the certification button stays unclickable.
	 */
	final void onCertificationError(Throwable ignore) {
		certificationButton.setClickable(false);
	}

	/**
	 * Only applies to status "000" or empty, and only while isVerify is 0. Example: score "950"
	 * gives the apply image, and "800" gives the not-certificate image. Both stay clickable, so
	 * onClick can open verification or show the hint. A non-success result locks the button.
	 */
	final void onVerifyStatus(ApiResponse response) {
		if (response.getResult().equals("success")) {
			PointsContent pointsContent = (PointsContent) response.getContent();
			// The score is stored for onClick. Integer.parseInt requires it to be a decimal
			// integer string.
			score = pointsContent.getScore();
			if (volunteer.getVerifyStatus().equals("000")||volunteer.getVerifyStatus().length() == 0){
				if (Integer.parseInt(score) >= 900 && PreferenceUtil.getInt(this,
						"isVerify", 0) == 0) {
					certificationButton.setImageResource(R.mipmap.apply_certificate);
					certificationButton.setClickable(true);
				}else if(PreferenceUtil.getInt(this,"isVerify", 0) == 0){
					certificationButton.setImageResource(R.mipmap.not_certificate);
					certificationButton.setClickable(true);
				}
			}
		} else {
			certificationButton.setClickable(false);
		}
	}

	/**
	 * Request code 385 brings the result back to onActivityResult, which switches the button to
	 * review.
	 */
	final void startVerifyIdActivity() {
		Intent verifyIdIntent = new Intent();
		verifyIdIntent.setClass(this, VerifyIdActivity.class);
		verifyIdIntent.putExtra("uuid", uuid);
		startActivityForResult(verifyIdIntent, 385);
	}

	/**
	 * Nickname and name are trimmed. The other values are sent exactly as the labels show them.
	 */
	private void submitInfo() {
		String newNickname = nicknameEdit.getText().toString().trim();
		String newName = nameEdit.getText().toString().trim();
		String newGender = genderText.getText().toString();
		String newBirthday = birthdayText.getText().toString();
		String newSubroute = subrouteText.getText().toString();
		String newStart = startText.getText().toString();
		String newEnd = endText.getText().toString();

		Log.d("123", "start:" + newStart);
		Log.d("123", "End:" + newEnd);

		HashMap<String, String> submitInfoMap = new HashMap<>();
		submitInfoMap.put("uuid", uuid);
		submitInfoMap.put("nickname", newNickname);
		submitInfoMap.put("name", newName);
		submitInfoMap.put("sex", newGender);
		submitInfoMap.put("birthday", newBirthday);
		submitInfoMap.put("line", newSubroute);
		submitInfoMap.put("lineStart", newStart);
		submitInfoMap.put("lineEnd", newEnd);


		// Every field must be non-empty, and start must differ from end. For example, start "A"
		// with end "A" gets the "起点站与终点站不能相同" toast and sends nothing.
		if (newNickname.length() == 0 ||
				newName.length() == 0 ||
				newGender.length() == 0 ||
				newBirthday.length() == 0 ||
				newSubroute.length() == 0 ||
				newStart.length() == 0 ||
				newEnd.length() == 0) {
			showToast("请完善所有信息资料");
		} else if (newStart.equals(newEnd)) {
			showToast("起点站与终点站不能相同");
		} else {

			loadingDialog.show();

			// The trimmed nickname is captured in the lambda, so onNameUpdated can broadcast
			// exactly the value that was sent.
			subscriptions.add(AppObservable.bindActivity(this, volunteerApi.updatePersonalInfo(submitInfoMap))
					.subscribeOn(Schedulers.io())
					.subscribe(response -> onNameUpdated(newNickname, response), this::onRequestErrorAndDismiss));


		}
	}
	private void loadProfile() {
		// The score comes from a separate service interface from the profile calls.
		profileApi = restAdapter.create(CouponService.class);

		subscriptions.add(AppObservable.bindActivity(this, profileApi.getUserScore(uuid))
				.subscribeOn(Schedulers.io())
				.subscribe(this::onVerifyStatus, this::onCertificationError));
	}

	private void onNameUpdated(final String newNickname, UserInfoResponse response) {
		if (response.getResult().equals("success")) {

			// Other screens subscribed to EventBus receive the new nickname under the "name" tag.
			// The screen closes only on success; on failure it stays open for another try.
			EventBus.getDefault().post(new EventMessage("name", newNickname));

			showToast("修改成功");
			loadingDialog.dismiss();
			finish();

		} else {
			showToast("修改失败");
			loadingDialog.dismiss();
		}
	}

	private void fillProfile(UserInfoResponse response) {
		// The loading dialog shown in onCreate is dismissed here, before any field is filled.
		loadingDialog.dismiss();
		if (response != null) {
			// A non-empty head image is a path relative to the server's volunteer folder. Picasso
			// loads it at 70 by 70, center-cropped, with the default head image as placeholder and
			// on error.
			if(response.getUserInfo().getHeadImage().length() != 0){
				String imgUrl;
				imgUrl = "http://server.example:8080/volunteer/" + response.getUserInfo().getHeadImage();
				com.squareup.picasso.Picasso.with(this).load(imgUrl).resize(70,70).centerCrop().placeholder(R.mipmap.personal_info_head).error(R.mipmap.personal_info_head).into(avatarView);
			}else
			{
				avatarView.setImageResource(R.mipmap.personal_info_head);
			}
			
			nicknameEdit.setText(response.getUserInfo().getNickname());
			nameEdit.setText(response.getUserInfo().getName());
			genderText.setText(response.getUserInfo().getSex());
			birthdayText.setText(response.getUserInfo().getBirthday());
			subrouteText.setText(response.getUserInfo().getLine());
			startText.setText(response.getUserInfo().getLineStart());
			endText.setText(response.getUserInfo().getLineEnd());
			String typeNameForView = response.getUserInfo().getTypeName();
			String typeNumberForView = response.getUserInfo().getTypeNumber();
			// A type number is appended after two spaces. A missing type name shows "社会".
			if(typeNumberForView != null) {
				typeNameForView = typeNameForView+"  "+typeNumberForView;
			}
			if (typeNameForView == null) {
				typeText.setText("社会");
			} else
			{
				typeText.setText(typeNameForView);
			}
			typeText.setTextColor(getResources().getColor(R.color.verigy_id_text_hint_color));
			// The longest matching line name wins, so "11号线" is not taken for "1号线"
			String code = null;
			// Example: for line "11号线", both "1号线" and "11号线" match, and the longer key gives
			// lineId "11".
			for (String key : lineCodes.keySet()) {
				if (response.getUserInfo().getLine().contains(key)
						&& (code == null || key.length() > code.length())) {
					code = key;
				}
			}
			if (code != null) {
				if (lineCodes.containsKey(code))
					lineId = lineCodes.get(code);
			}
		}
	}

	/**
	 * Fills the form through onProfileLoaded and fillProfile.
	 */
	private void loadVolunteerInfo() {
		subscriptions.add(AppObservable.bindActivity(this, volunteerApi.getPersonalInfo(uuid))
				.subscribeOn(Schedulers.io())
				.subscribe(this::onProfileLoaded, this::onLoadError));
	}

	private boolean subrouteChanged = false;

	private void showGenderDialog() {
		// Both clear buttons are hidden while a dialog is open. The chosen option writes straight
		// into genderText.
		nicknameClearButton.setVisibility(View.GONE);
		nameClearButton.setVisibility(View.GONE);
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("男", ActionSheetColor.Blue, new MaleOptionListener(this))
				.addSheetItem("女", ActionSheetColor.Red, new FemaleOptionListener(this)).show();
	}

	/**
	 * Written by saveBitmap and read by uploadAvatar, always in that order in onActivityResult.
	 */
	private File avatarFile;
	/**
	 * Camera answers with request code 380 and album with 381. Both are handled in
	 * onActivityResult.
	 */
	private void showPhotoDialog() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("相机", ActionSheetColor.Blue, new AvatarCameraListener(this))
				.addSheetItem("相册", ActionSheetColor.Blue, new AvatarAlbumListener(this)).show();
	}

	private void startSubrouteActivity() {
		Intent subrouteIntent = new Intent();
		subrouteIntent.setClass(this, SubrouteLinesActivity.class);
		subrouteIntent.putExtra("uuid", uuid);
		// "sign" set to "change" is passed to SubrouteLinesActivity. Its answer returns under code
		// 386.
		subrouteIntent.putExtra("sign", "change");
		startActivityForResult(subrouteIntent, 386);
	}

	/**
	 * The start and end pickers open the same activity with the same extras. Only the request code
	 * (387 or 388) tells onActivityResult which label to fill.
	 */
	private void startStartStationActivity() {
		Intent stationIntent = new Intent();
		stationIntent.setClass(this, StationStartActivity.class);
		stationIntent.putExtra("uuid", uuid);
		stationIntent.putExtra("lineId", lineId);
		startActivityForResult(stationIntent, 387);
	}

	private void startEndStationActivity() {
		Intent stationIntent = new Intent();
		stationIntent.setClass(this, StationStartActivity.class);
		stationIntent.putExtra("uuid", uuid);
		stationIntent.putExtra("lineId", lineId);
		startActivityForResult(stationIntent, 388);
	}

	private void uploadAvatar(File avatarFile, String photoName, final Bitmap bitmap) {
		// The saved JPEG is sent as a generic octet-stream part, together with uuid, the file name
		// and an empty third argument.
		TypedFile file = new TypedFile("application/octet-stream", avatarFile);

		subscriptions.add(AppObservable.bindActivity(this, volunteerApi.uploadHeadImage(uuid, photoName, "", file))
				.subscribeOn(Schedulers.io())
				.subscribe(result -> onAvatarUpdated(bitmap, result), this::onRequestError));
	}

	/**
	 * The upload answers with a plain string. Only "success" updates the avatar and posts the
	 * bitmap under the "bitmap" tag, so other screens can refresh.
	 */
	final void onAvatarUpdated(Bitmap bitmap, String result) {
		if(result.equals("success")){
			avatarView.setImageBitmap(bitmap);
			EventBus.getDefault().post(new EventMessage("bitmap", bitmap));
			showToast("修改头像成功");
		}else{
			showToast("修改头像失败");
		}
	}

	// Writes the picture as JPEG to the picture folder on external storage; unmounted storage throws
	public void saveBitmap(Bitmap bitmap, String photoName) throws IOException {
		// The folder and file are created as needed. The bitmap is written as JPEG at quality 100,
		// and the stream is closed in finally.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream stream = null;
			File dir = new File(Environment.getExternalStorageDirectory(), "volunteer/pic/");
			avatarFile = new File(dir, photoName);
			try {
				dir.mkdirs();
				avatarFile.createNewFile();
				stream = new FileOutputStream(avatarFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			throw new IOException("external storage not mounted");
		}
	}

	private void noOp() {
	}

	private void noAction() {
	}

	DatePickerView timePicker;

	/**
	 * Inflates the picker layout and sizes it from the screen height. Saving copies the picker's
	 * text into birthdayText, and cancelling leaves it unchanged.
	 */
	private void showTimePicker() {
		nicknameClearButton.setVisibility(View.GONE);
		nameClearButton.setVisibility(View.GONE);
		View confirmView;
		LayoutInflater inflater = LayoutInflater.from(this);
		confirmView = inflater.inflate(R.layout.timepicker, null);
		WindowMetrics windowMetrics = new WindowMetrics(this);
		timePicker = new DatePickerView(confirmView);
		timePicker.screenHeight = windowMetrics.getHeight();
		timePicker.initDatePicker(2015, 7, 5);
		ContentDialog contentDialog = new ContentDialog(
				this).builder()
				.setView(confirmView)
				.setNegativeButton("取消", new CancelTimeListener(this));
		contentDialog.setPositiveButton("保存", new SaveTimeListener(this));
		contentDialog.show();
	}

	/**
	 * Shown for status "003". Confirming closes the hint and restarts verification.
	 */
	private class VerifyFailedListener
			implements HintDialog.ConfirmDialogOnClickListener {

		private PersonalInfoChangeActivity activity;

		public VerifyFailedListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view, Dialog dialog) {
			dialog.dismiss();
			activity.startVerifyIdActivity();
		}
	}

	/**
	 * Confirming the not-eligible hint only closes it.
	 */
	private class ConfirmHintListener
			implements HintDialog.ConfirmDialogOnClickListener {

		private PersonalInfoChangeActivity activity;

		public ConfirmHintListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view, Dialog dialog) {
			dialog.dismiss();
		}
	}

	private class SaveTimeListener
			implements View.OnClickListener {

		private PersonalInfoChangeActivity activity;

		public SaveTimeListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			// Whatever string the picker returns is what submitInfo later sends as "birthday".
			activity.birthdayText.setText(activity.timePicker.getTime());
		}
	}

	private class CancelTimeListener
			implements View.OnClickListener {

		private PersonalInfoChangeActivity activity;

		public CancelTimeListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			// do nothing
		}
	}

	/**
	 * On focus it hides the label, shows the cursor with the caret at the end, and shows only this
	 * field's clear button. On blur the label returns, and the clear button stays shown while
	 * there is text.
	 */
	private class NicknameFocusListener
			implements View.OnFocusChangeListener {

		private PersonalInfoChangeActivity activity;

		public NicknameFocusListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				activity.nicknameText.setVisibility(View.GONE);
				activity.nicknameEdit.requestFocus();
				activity.nicknameEdit.setCursorVisible(true);
				activity.nicknameEdit.setSelection(activity.nicknameEdit.length());
				activity.nicknameClearButton.setVisibility(View.VISIBLE);
				activity.nameClearButton.setVisibility(View.GONE);
			} else {
				activity.nicknameText.setVisibility(View.VISIBLE);
				if (activity.nicknameEdit.length() != 0)
					activity.nicknameClearButton.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Mirror of NicknameFocusListener for the name field. It hides the nickname clear button so
	 * that only one is visible at a time.
	 */
	private class NameFocusListener implements View.OnFocusChangeListener {

		private PersonalInfoChangeActivity activity;

		public NameFocusListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				activity.nameText.setVisibility(View.GONE);
				activity.nameEdit.requestFocus();
				activity.nameEdit.setCursorVisible(true);
				activity.nameEdit.setSelection(activity.nameEdit.length());
				activity.nicknameClearButton.setVisibility(View.GONE);
				activity.nameClearButton.setVisibility(View.VISIBLE);
			} else {
				activity.nameText.setVisibility(View.VISIBLE);
				if (activity.nameEdit.length() != 0) {
					activity.nameClearButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Sets the gender label directly. submitInfo sends that text as "sex".
	 */
	private class MaleOptionListener implements ActionSheetDialog.OnSheetItemClickListener {

		private PersonalInfoChangeActivity activity;

		public MaleOptionListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			activity.genderText.setText("男");
		}
	}

	private class FemaleOptionListener implements ActionSheetDialog.OnSheetItemClickListener {

		private PersonalInfoChangeActivity activity;

		public FemaleOptionListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			activity.genderText.setText("女");
		}
	}

	/**
	 * Opens a picker for any image type. The chosen URI returns in getData under request code 381.
	 */
	private class AvatarAlbumListener implements ActionSheetDialog.OnSheetItemClickListener {

		private PersonalInfoChangeActivity activity;

		public AvatarAlbumListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			albumIntent.setType("image/*");
			activity.startActivityForResult(albumIntent, 381);
		}
	}

	/**
	 * No output URI is supplied, so the camera's result holds only the thumbnail read in case 380.
	 */
	private class AvatarCameraListener implements ActionSheetDialog.OnSheetItemClickListener {

		private PersonalInfoChangeActivity activity;

		public AvatarCameraListener(PersonalInfoChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(cameraIntent, 380);
		}
	}
}
