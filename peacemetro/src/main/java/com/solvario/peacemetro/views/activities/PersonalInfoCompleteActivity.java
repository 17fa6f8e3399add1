/*
 * Runs the volunteer certification form: it reads a uuid and a Volunteer from the launching
 * intent, binds the views in initView, and collects field values from action sheets, a date dialog
 * and child screens started for a result. Each child screen has its own request code (380 to 389),
 * and onActivityResult writes its answer into the matching view or field. A line must be picked
 * (386) before either station picker will open, because that result sets lineId and hasLine.
 * submitInfo validates the visible texts and sends them through TypeService; onSubmitResult then
 * opens the waiting screen and closes this one. An avatar goes from camera or gallery through
 * saveBitmapToFile, which sets avatarFile, then uploadAvatar and onUploadAvatarResult.
 */
package com.solvario.peacemetro.views.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.TypeService;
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
 * Also serves as the shared click listener for the title bar, both delete icons and the
 * certification image; the form rows use lambdas instead.
 */
public class PersonalInfoCompleteActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack;
	private TextView txtTitle;
	private TextView txtSettings;
	private LinearLayout layoutNickname;
	private LinearLayout layoutName;
	private LinearLayout layoutGender;
	private LinearLayout layoutSubroute;
	private LinearLayout layoutStart;
	private LinearLayout layoutEnd;
	private LinearLayout layoutBirthday;
	private LinearLayout layoutType;
	private TextView txtNickname;
	private TextView txtName;
	private TextView txtGenderName;
	TextView txtGender;
	private EditText editNickname;
	private EditText editName;
	private TextView txtSubrouteLine;
	private TextView txtStart;
	private TextView txtEnd;
	private TextView txtType;
	TextView tvBirthday;
	private ImageView imgIcon;
	private ImageView imgCertification;
	ImageView imgNicknameDelete;
	ImageView imgNameDelete;
	
	private TypeService apiService;
	private String uuid;
	/**
	 * Read once from the intent; its state string picks the certification image, and its username
	 * is sent on submit.
	 */
	private Volunteer volunteer;
	
	/**
	 * Comes from the "station" extra of the line picker result; it is forwarded to both station
	 * pickers and submitted as lineno.
	 */
	private String lineId;// 传给各站
	/**
	 * Becomes true only after a line result arrives, and it never goes back to false.
	 */
	private boolean hasLine = false;
	
	/**
	 * Filled from the type picker result and passed back to that picker when it reopens; submitted
	 * as empNumber and typeName.
	 */
	private String typeNumber;
	private String typeName;

	private static HashMap<String,String> lineNumberMap = new HashMap<String,String>();
	static{
		lineNumberMap.put("1号线", "01");
		lineNumberMap.put("2号线", "02");
		lineNumberMap.put("3号线", "03");
		lineNumberMap.put("4号线", "04");
		lineNumberMap.put("5号线", "05");
		lineNumberMap.put("6号线", "06");
		lineNumberMap.put("7号线", "07");
		lineNumberMap.put("8号线", "08");
		lineNumberMap.put("9号线", "09");
		lineNumberMap.put("10号线", "10");
		lineNumberMap.put("11号线", "11");
		lineNumberMap.put("12号线", "12");
		lineNumberMap.put("13号线", "13");
		lineNumberMap.put("16号线", "16");
	}
	
	/**
	 * Hold the last picked avatar bitmap, the file that saveBitmapToFile wrote it to, and the
	 * generated file name.
	 */
	private Bitmap avatarBitmap;
	private File avatarFile;
	private String imageFileName; 
	
	DatePickerView datePicker; // 时间选择器对象

	public PersonalInfoCompleteActivity() {
		// The layout resource is handed to BaseActivity.
		super(R.layout.activity_change_personal_info);
	}

	@Override
	protected void initView() {
		// The volunteer extra must be present, because its state is read further down in this
		// method.
		uuid=getIntent().getStringExtra("uuid");
		volunteer=getIntent().getParcelableExtra("volunteer");
		imgBack=(ImageView) findViewById(R.id.title_img_back);
		txtTitle=(TextView) findViewById(R.id.title_txt_title);
		txtSettings=(TextView) findViewById(R.id.title_txt_settings);
		txtTitle.setText("志愿者认证申请表");
		txtSettings.setVisibility(View.VISIBLE);
		txtSettings.setText("完成");
		txtSettings.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		
		// Keeps the soft keyboard closed when the screen opens, so no edit box pops it up at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		layoutNickname=(LinearLayout) findViewById(R.id.change_PersonalInfo_linearNickname);
		layoutName=(LinearLayout) findViewById(R.id.change_PersonalInfo_linearName);
		layoutGender=(LinearLayout) findViewById(R.id.change_PersonalInfo_linearGender);
		layoutBirthday=(LinearLayout)findViewById(R.id.change_PersonalInfo_linearBirthday);
		layoutSubroute=(LinearLayout) findViewById(R.id.change_PersonalInfo_linearSubroute);
		layoutStart=(LinearLayout) findViewById(R.id.change_PersonalInfo_linearStart);
		layoutEnd=(LinearLayout) findViewById(R.id.change_PersonalInfo_linearEnd);
		imgCertification=(ImageView)findViewById(R.id.apply_certification);

		layoutNickname.setOnClickListener(view->onNicknameFieldClick(view));
		layoutName.setOnClickListener(view-> onNameFieldClick(view));
		layoutGender.setOnClickListener(view-> onGenderClick(view));
		layoutSubroute.setOnClickListener(view->onSubrouteClick(view));
		layoutStart.setOnClickListener(view->onStartFieldClick(view));
		layoutEnd.setOnClickListener(view->onEndFieldClick(view));
		layoutBirthday.setOnClickListener(view->onBirthdayClick(view));
		layoutType=(LinearLayout) findViewById(R.id.change_PersonalInfo_linearType);
		layoutType.setOnClickListener(view->onTypeClick(view));
		
		txtType=(TextView) findViewById(R.id.change_PersonalInfo_txtType);
		
		imgNicknameDelete=(ImageView) findViewById(R.id.change_PersonalInfo_imgNickname_delete);
		imgNameDelete=(ImageView) findViewById(R.id.change_PersonalInfo_imgName_delete);
		imgNicknameDelete.setVisibility(View.GONE);
		imgNameDelete.setVisibility(View.GONE);
		imgNicknameDelete.setOnClickListener(this);
		imgNameDelete.setOnClickListener(this);
		imgCertification.setOnClickListener(this);
		
		txtNickname=(TextView) findViewById(R.id.change_PersonalInfo_txtNickname);
		txtName=(TextView) findViewById(R.id.change_PersonalInfo_txtName);
		txtGenderName=(TextView) findViewById(R.id.change_PersonalInfo_txtGenderName);
		txtGender=(TextView) findViewById(R.id.change_PersonalInfo_txtGender);
		txtNickname.setOnClickListener(view->onLineFieldClick(view));
		txtName.setOnClickListener(view->onStationFieldClick(view));
		editNickname=(EditText) findViewById(R.id.change_PersonalInfo_editNickname);
		editName=(EditText) findViewById(R.id.change_PersonalInfo_editName);
		// The nickname cursor stays hidden until the focus listener below turns it on.
		editNickname.setCursorVisible(false);
		editNickname.setOnClickListener(view->onNicknameEditClick(view));
		editName.setOnClickListener(view->onNameEditClick(view));
		
		txtSubrouteLine=(TextView) findViewById(R.id.change_PersonalInfo_txtSubrouteLine);
		txtStart = (TextView) findViewById(R.id.change_PersonalInfo_txtStart);
		txtEnd = (TextView) findViewById(R.id.change_PersonalInfo_txtEnd);
		
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		
		imgIcon=(ImageView) findViewById(R.id.change_PersonalInfo_imgIcon);
		imgIcon.setOnClickListener(view->onAvatarClick(view));
		
		// The Retrofit instance comes from BaseActivity; every network call here goes through this
		// service.
		apiService=retrofit.create(TypeService.class);
		
		editNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The delete icon shows only while the box has focus and holds text, e.g. focusing
				// an empty nickname keeps it hidden. Text typed after focus is gained does not
				// update it here.
				if (hasFocus) {
					editNickname.setCursorVisible(true);
					editNickname.setFocusableInTouchMode(true);
					editNickname.requestFocus();
					if (editNickname.getText().toString().length() > 0) {
						imgNicknameDelete.setVisibility(View.VISIBLE);
					} else {
						imgNicknameDelete.setVisibility(View.GONE);
					}
				}else{
					imgNicknameDelete.setVisibility(View.GONE);
				}
				
			}
		});
		
		editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (editName.getText().toString().length() > 0) {
						imgNameDelete.setVisibility(View.VISIBLE);
					} else {
						imgNameDelete.setVisibility(View.GONE);
					}
				}else{
					imgNameDelete.setVisibility(View.GONE);
				}
				
			}
		});
		
		// These checks run in order, so a later match overrides an earlier one. State "000" with a
		// stored isVerify of 1 ends on the review image and is not clickable. State "003" sets the
		// failed image but keeps whatever clickability the earlier checks left.
		if (volunteer.getState().equals("000") || volunteer.getState().isEmpty()) {
			imgCertification.setImageResource(R.mipmap.not_certificate);
			imgCertification.setClickable(true);
		}
		
		if (volunteer.getState().equals("001") || PreferenceUtil.getInt(this, "isVerify",0)==1) {
			imgCertification.setImageResource(R.mipmap.review);
			imgCertification.setClickable(false);
		}
		
		if (volunteer.getState().equals("002")) {
			imgCertification.setImageResource(R.mipmap.certified);
			imgCertification.setClickable(false);
		}
		
		if (volunteer.getState().equals("003")) {
			imgCertification.setImageResource(R.mipmap.failed);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_PersonalInfo_imgNickname_delete:
			editNickname.setText("");
			break;

		case R.id.change_PersonalInfo_imgName_delete:
			editName.setText("");
			break;
		case R.id.title_img_back:
			finish();
			break;
		case R.id.title_txt_settings:
			submitInfo();
			break;
		case R.id.apply_certification:
			// Reached only while the image is still clickable. An empty or "000" state shows a
			// hint, and confirming it opens the ID verification screen.
			if (volunteer.getState().equals("000") || volunteer.getState().length()==0) {
				HintDialog confirmDialog = new HintDialog(PersonalInfoCompleteActivity.this, R.style.customDialog,
						R.mipmap.dialog_hint, getResources().getString(R.string.not_apply_certificate_hint),
						getResources().getString(R.string.confirm));
				confirmDialog.setOnConfirmListener(view->{
					openVerifyId();
				});
				confirmDialog.show();
			}
			// These repeat the image and lock that initView already applies for the same states.
			if (volunteer.getState().equals("001")) {
				imgCertification.setImageResource(R.mipmap.review);
				imgCertification.setClickable(false);
			}
			if(volunteer.getState().equals("002")) {
				imgCertification.setImageResource(R.mipmap.certified);
				imgCertification.setClickable(false);
			}
            // State "003" shows the volunteer's reason text, and confirming it lets the user apply
            // again through the same verification screen.
            if (volunteer.getState().equals("003")) {
                imgCertification.setImageResource(R.mipmap.failed);
                HintDialog confirmDialog = new HintDialog(PersonalInfoCompleteActivity.this, R.style.customDialog,
                        R.mipmap.dialog_hint, volunteer.getReason(),
                        getResources().getString(R.string.confirm));
                confirmDialog.setOnConfirmListener(view->{
                    openVerifyId();
                });
                confirmDialog.show();
            }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request 385; an OK result marks the image as under review and stores isVerify as 1 so that
	 * initView keeps it locked next time.
	 */
	final void openVerifyId(){
		Intent intent=new Intent();
		intent.setClass(PersonalInfoCompleteActivity.this, VerifyIdActivity.class);
		intent.putExtra("uuid", uuid);
		
		startActivityForResult(intent, 385);
	}
	
	/**
	 * The camera (380) returns a small bitmap in the "data" extra, while the gallery (381) returns
	 * a content URI; onActivityResult handles both.
	 */
	private void showAvatarPicker(){
		new ActionSheetDialog(PersonalInfoCompleteActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
        .addSheetItem("相机", ActionSheetColor.Blue, which->{
        	Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
        	startActivityForResult(intent, 380);
        	
        })
        .addSheetItem("相册", ActionSheetColor.Blue, which->{
        	Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        	startActivityForResult(intent, 381);
        	
        }).show();
		
	}

	@Override
	protected void onStartHook() {

	}
	
	@Override
	protected void onResumeHook() {

	}

	@Override
	protected void onPauseHook() {

	}

	@Override
	protected void onStopHook() {

	}

	final void onAvatarClick(View view) {
		// 头像选择
		showAvatarPicker();
	}

	final void onNicknameFieldClick(View view) {
		// 字符输入框

		handleInputClick();
	}

	final void onLineFieldClick(View view) {
		handleFieldClick();
	}

	final void onNameFieldClick(View view) {
		// 字符输入框

		handleInputClick();
	}

	final void onNicknameEditClick(View view) {
		handleFieldClick();
	}

	final void onNameEditClick(View view) {
		handleInputClick();
	}

	private void onEndFieldClick(View view) {
		// 常乘终点

		openEndStation();
	}

	final void onGenderClick(View view) {
		// 性别拾取
		showGenderPicker();
	}

	final void onBirthdayClick(View view) {
		// 时间选择器

		this.showBirthdayPicker();
	}

	final void onSubrouteClick(View view) {
		// 子路线选择
		openSubrouteLines();
	}

	private void onStartFieldClick(View view) {
		// 常乘起点

		openStartStation();
	}

	final void onStationFieldClick(View view) {
		handleFieldClick();
	}

	final void onTypeClick(View view) {
		// 选择类型

		openPersonalInfoType();
	}

	private void handleFieldClick() {
	}

	private void handleInputClick() {
	}

	/**
	 * Each sheet item writes its label straight into txtGender, and submitInfo sends that text as
	 * sex.
	 */
	private void showGenderPicker() {
		imgNicknameDelete.setVisibility(View.GONE);
		imgNameDelete.setVisibility(View.GONE);

		new ActionSheetDialog(PersonalInfoCompleteActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("男", ActionSheetColor.Blue, which -> {
					txtGender.setText("男");
				})
				.addSheetItem("女", ActionSheetColor.Red, which -> {
					txtGender.setText("女");
				}).show();
	}

	private void showBirthdayPicker() {
		imgNicknameDelete.setVisibility(View.GONE);
		imgNameDelete.setVisibility(View.GONE);

		// The picker view is inflated fresh on each call, and datePicker is kept as a field so
		// that the save button reads the current selection.
		View timepickerview =LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		WindowMetrics metrics = new WindowMetrics(this);
		datePicker = new DatePickerView(timepickerview);
		datePicker.height = metrics.getHeight();
		
		// 时间默认为当前
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and it is passed to setDate unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker.setDate(year, month, day);
		// 弹出选择器
		ContentDialog dialog = new ContentDialog(this).builder().setView(timepickerview).setNegativeButton("取消", v -> {

		});
		// Cancel leaves the birthday as it was; save writes the formatted picker date into
		// tvBirthday.
		dialog.setPositiveButton("保存", v -> tvBirthday.setText(datePicker.format()));
		dialog.show();
	}

	private void openSubrouteLines() {
		Intent intent=new Intent();
		intent.setClass(PersonalInfoCompleteActivity.this, SubrouteLinesActivity.class);
		intent.putExtra("uuid", uuid);
		// Same "sign" marker as the type picker gets; result 386 supplies the "line" and "station"
		// extras.
		intent.putExtra("sign", "complete");
		startActivityForResult(intent, 386);
	}
	
	private void openStartStation(){
		// Without a chosen line the user only gets a toast, since lineId would be unset.
		if(hasLine==true){
			Intent intent=new Intent();
			intent.setClass(PersonalInfoCompleteActivity.this, StationStartActivity.class);
			intent.putExtra("uuid", uuid);
			intent.putExtra("lineId", lineId);
			
			startActivityForResult(intent, 387);
		}else{
			showToast("请先选择常乘路线");
		}
	}
	
	/**
	 * Opens the same station screen as the start picker but with request 388, so onActivityResult
	 * can tell the two answers apart.
	 */
	private void openEndStation(){
		if(hasLine==true){
			Intent intent=new Intent();
			intent.setClass(PersonalInfoCompleteActivity.this, StationStartActivity.class);
			intent.putExtra("uuid", uuid);
			intent.putExtra("lineId", lineId);

			startActivityForResult(intent, 388);
		}else{
			showToast("请先选择常乘路线");
		}
	}

	private void openPersonalInfoType() {
		Intent intent = new Intent();
		intent.setClass(PersonalInfoCompleteActivity.this, PersonalInfoTypeActivity.class);
		intent.putExtra("uuid", uuid);
		intent.putExtra("sign", "complete");
		intent.putExtra("typeNumber",typeNumber);
		intent.putExtra("typeName",typeName);
		// Request 389; typeNumber and typeName are null until the first result comes back.
		startActivityForResult(intent, 389);

	}

	private void submitInfo(){
		String nickname=editNickname.getText().toString().trim();
		String name=editName.getText().toString().trim();
		String sex=txtGender.getText().toString();
		String birthday=tvBirthday.getText().toString();
		String line=txtSubrouteLine.getText().toString();
		String lineStart=txtStart.getText().toString();
		String lineEnd=txtEnd.getText().toString();
		
		// The map is built before validation, so fields that are never chosen go in as null; it is
		// only sent when every check passes.
		HashMap<String, String> mapData =  new HashMap<String,String>();
		mapData.put("uuid",uuid);
		mapData.put("nickname", nickname);
		mapData.put("username",volunteer.getUsername());
		mapData.put("name", name);
		mapData.put("sex", sex);
		mapData.put("birthday", birthday);
		mapData.put("line", line);
		mapData.put("lineStart", lineStart);
		mapData.put("lineEnd", lineEnd);
		mapData.put("lineno",lineId);
		mapData.put("typeName",typeName);
		mapData.put("empNumber",typeNumber);

		// All seven texts and the type label must be non-empty; e.g. with no birthday saved, the
		// toast shows and nothing is sent. Nickname and name are trimmed first, so text made only
		// of spaces counts as empty.
		if(nickname.length()==0|| name.length()==0||sex.length()==0||
				birthday.length()==0||line.length()==0||lineStart.length()==0||
				lineEnd.length()==0||txtType.getText().length()==0){
			showToast("请完善所有信息资料");
		}else if(lineStart.equals(lineEnd)){
			showToast("起点站与终点站不能相同");
		} else{
			// The request runs on the IO scheduler; bindActivity delivers the response or error on
			// the main thread, tied to this activity.
			subscriptions.add(AppObservable.bindActivity(this,apiService.updatePersonalInfo(mapData))
					.subscribeOn(Schedulers.io())
					.subscribe(
							response->this.onSubmitResult(response),
							error->showSubmitError(error)
							));
		}
	}
	
	/**
	 * Only a "success" result moves on. A data status of "002" sends the approved text to the
	 * waiting screen, and any other status sends the in-review text.
	 */
	final void onSubmitResult(UserInfoResponse response){
		if(response.getResult().equals("success")){
			Intent intent=new Intent();
			intent.setClass(PersonalInfoCompleteActivity.this, WaitingVerifyActivity.class);
			if (response.getData().getStatus().equals("002")) {
				intent.putExtra("status", "审核已通过");
			}else{
			     intent.putExtra("status", "申请审核中......");
			}
			startActivity(intent);
			// Posted before finish so that any registered subscriber learns the profile changed.
			EventBus.getDefault().post(new EventMessage(""));
			finish();
		}else{
			showToast("提交失败");
		}
	}
	
	private void showRequestError(Throwable e) {
		showToast("请求错误");
	}
	
	private void showSubmitError(Throwable e) {
		showToast("请求错误");
	}

	private void uploadAvatar(File file, String fileName, Bitmap avatarBitmap) {
		// The file is sent as raw bytes, and the third argument to uploadImage is always an empty
		// string.
		TypedFile myTypedFile = new TypedFile("application/octet-stream",
				file);

		subscriptions.add(AppObservable
				.bindActivity(
						this,
						apiService.uploadImage(uuid, fileName,
								"", myTypedFile))
				.subscribeOn(Schedulers.io())
				.subscribe(
						response -> this.onUploadAvatarResult(avatarBitmap, response),
						error -> this.showRequestError(error)));

	}

	/**
	 * The bitmap is shown only after the server answers "success", so a failed upload keeps the
	 * old avatar on screen.
	 */
	final void onUploadAvatarResult(Bitmap avatarBitmap, String response) {
		if (response.equals("success")) {
			imgIcon.setImageBitmap(avatarBitmap);
			showToast("上传头像成功");
		} else {
			showToast("上传头像失败");

		}
	}
	
	/**
	 * The file is written only when external storage is mounted; otherwise it throws, so no
	 * earlier avatarFile is uploaded. The parent folder is created first.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String fileName)
			throws IOException {

		FileOutputStream os = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			avatarFile = new File(Environment.getExternalStorageDirectory(), "volunteer/pic/" + fileName);
			try {
				// Creates the volunteer/pic folder under external storage if it does not exist
				// yet.
				avatarFile.getParentFile().mkdirs();
				avatarFile.createNewFile();
				os = new FileOutputStream(avatarFile);
				// Written as JPEG at quality 100, so no further loss is added on top of
				// compressBitmap's output.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			} catch (FileNotFoundException e) {
				// Only FileNotFoundException is caught and logged here, so the caller goes on to
				// upload; an IOException from createNewFile propagates instead.
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						// Flushing and closing in finally releases the stream even if compress
						// fails partway.
						os.flush();
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new IOException("external storage not mounted");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Canceled or failed child screens are ignored, so the form keeps its previous values.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 380:
				if (data != null) {
					// This bitmap is the thumbnail from the camera's "data" extra.
					avatarBitmap = (Bitmap) data.getExtras().get("data");
					// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
					try{
						// The pattern gives a name of the form yyyyMMdd_hhmmss.jpg; in Android's
						// DateFormat, hh is the 12-hour clock.
						imageFileName = DateFormat.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".jpg";

						// saveBitmapToFile must run first, because it sets avatarFile and
						// uploadAvatar reads it. A failed save or load attempts no upload and
						// shows a message.
						saveBitmapToFile(BitmapUtil.compressBitmap(avatarBitmap),
								imageFileName);
						uploadAvatar(avatarFile, imageFileName,
								BitmapUtil.compressBitmap(avatarBitmap));
					} catch (Exception e) {
						showToast("上传头像失败");
					}
				}
				break;

			case 381:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					avatarBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
					imageFileName = DateFormat
							.format("yyyyMMdd_hhmmss",
									Calendar.getInstance(Locale.CHINA))
							+ ".jpg";

					saveBitmapToFile(BitmapUtil.compressBitmap(avatarBitmap),
							imageFileName);
					uploadAvatar(avatarFile, imageFileName,
							BitmapUtil.compressBitmap(avatarBitmap));
				} catch (Exception e) {
					showToast("上传头像失败");
				}
				break;

			case 385:
				// Stores isVerify as 1, which initView reads to lock the image on later visits.
				imgCertification.setImageResource(R.mipmap.review);
				PreferenceUtil.putInt(this, "isVerify",1);
				break;
				
			case 386:
				String line = data.getStringExtra("line");
				lineId = data.getStringExtra("station");
				// Clears the stations on every line change so that stations from a previous line
				// can't be submitted.
				txtStart.setText("");
				txtEnd.setText("");
				txtSubrouteLine.setText(line.trim());
				hasLine=true;
				break;
				
			case 387:
				String start = data.getStringExtra("start");
				txtStart.setText(start);
				break;
				
			case 388:
				// The station screen answers under the "start" key for both requests, so the end
				// value is read from that key too.
				String end = data.getStringExtra("start");
				txtEnd.setText(end);
				break;
			case 389:
				typeNumber = data.getStringExtra("number");
				typeName = data.getStringExtra("type");
				// An empty number shows only the type name; otherwise name and number are joined
				// by two spaces, e.g. type "A" with number "12" shows "A  12".
				if(typeNumber.length()==0){
					txtType.setText(typeName);
				}
				else {
					txtType.setText(typeName+"  "+typeNumber);
				}

				break;
			default:
				break;
			}
		}
		
	}
}
