/*
 * Collects a report from a form and sends it, with up to five attached pictures saved as JPEG
 * files. onResume reads the category fields and an integer "tag" from the intent. The tag decides
 * which form rows are hidden and which SubmitButtonWatchers are attached, and onResume also
 * requests the lines and the user info for the header. Pictures returned to onActivityResult are
 * saved, recorded in the parallel lists imageFiles and imageNames, and shown in the first empty of
 * five thumbnail slots; each slot is tagged with its picture's name so a delete removes the
 * matching entries. Pressing submit disables the button, for some tags checks the carriage number
 * with the server first, then posts submitRunnable; submitEvent builds the field map and sends it,
 * and handleSubmitResult shows a confirm dialog or re-enables the button. The line, station,
 * orientation and classify pickers share the popupWindow field, which onClick uses as an
 * open-or-close toggle.
 */
package com.solvario.peacemetro.views.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.ClassifyService;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.data.bean.CarriageCheckResponse;
import com.solvario.peacemetro.data.bean.EventReportResponse;
import com.solvario.peacemetro.data.bean.Line;
import com.solvario.peacemetro.data.bean.StationInfo;
import com.solvario.peacemetro.model.bean.UserInfoResponse;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.util.SubmitButtonWatchers;
import com.solvario.peacemetro.views.adapter.LineListAdapter;
import com.solvario.peacemetro.views.adapter.StationListAdapter;
import com.solvario.peacemetro.views.adapter.StringListAdapter;
import com.solvario.peacemetro.views.controls.ActionSheetColor;
import com.solvario.peacemetro.views.controls.ActionSheetDialog;
import com.solvario.peacemetro.views.controls.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.mime.TypedFile;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * Extends BaseActivity, which supplies the retrofit, subscriptions and showToast used below
 * without being declared here. It implements OnClickListener so one onClick switch on view id
 * handles the pickers, hints, delete buttons, submit and back; the add-picture view is routed to
 * onAddImageClick instead.
 */
public class EventCommitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private like the other unmodified selection fields, so classes in the same package,
     * such as the listeners constructed with this activity, can read and set them; sent as
     * nextStId and nextStName.
     */
    String nextStationId;
    String nextStationName;
    /**
     * Form variant read from the "tag" extra in onResume, 0 when absent; it picks which rows are
     * shown, and the values 1, 2, 3 and 10 also make submit check the carriage number first.
     */
    private int tag = 0;
    /**
     * Replaced by the carriage edit text on each submit tap and again in submitEvent, so this
     * initial label text is never what gets sent.
     */
    private String carNumber = "车厢号";
    private String uuid;
    private String deviceId;
    private String eventTitle;
    private String eventContent;
    /**
     * Parallel with imageNames: each saved picture adds its file and its name together, and
     * removePhoto drops both at one index, so an index found in imageNames also points at the
     * matching file.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageNames;
    private boolean uploadPending = false;
    private int num = 0;
    /**
     * Both start empty so the size checks in onClick work before the lines request answers;
     * handleLinesLoaded replaces lines and applySingleLine replaces stations with the chosen
     * line's stations.
     */
    ArrayList<Line> lines = new ArrayList<Line>();
    ArrayList<StationInfo> stations = new ArrayList<StationInfo>();
    private TextView lineText;
    private TextView stationText;
    private TextView orientationText;
    private TextView classifyText;
    /**
     * Line and station choice sent with the report; applySingleLine fills lineId and lineName, and
     * package access leaves them open to the picker listeners.
     */
    String lineId;
    String lineName;
    String stationName;
    String stationCode;
    private EditText facilityNumberEdit;
    private EditText carNumberEdit;
    private EditText descriptionEdit;
    private RelativeLayout facilityNumberLayout;
    private RelativeLayout carriageLayout;
    private ImageView facilityNumberImage;
    private ImageView carNumberImage;
    private ImageView addImageView;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private Button submitButton;
    private RelativeLayout thumbnailLayout1;
    private RelativeLayout thumbnailLayout2;
    private RelativeLayout thumbnailLayout3;
    private RelativeLayout thumbnailLayout4;
    private RelativeLayout thumbnailLayout5;
    private ImageView thumbnail1;
    private ImageView thumbnail2;
    private ImageView thumbnail3;
    private ImageView thumbnail4;
    private ImageView thumbnail5;
    private TextView secondDividerText;
    private TextView thirdDividerText;
    /**
     * Category fields copied from the intent extras in onResume and sent unchanged; type2Name and
     * type3Name also make up the title.
     */
    private String type1Id;
    private String type1Name;
    private String type2Id;
    private String type2Name;
    private String type3Id;
    private String type3Name;
    private String gradeId;
    private String gradeName;
    private String gaFlag;
    private TextView eventShowText;
    private String csType;
    private HorizontalScrollView imageScrollView;
    private ImageView deleteButton1;
    private ArrayList<String> classifyList;
    private ListView popupListView;
    /**
     * One field shared by every list popup and the hint popup; onClick reads non-null as a popup
     * still open and closes it on the next picker tap instead of opening another.
     */
    PopupWindow popupWindow;
    private Map<String, String> extraParams = new HashMap<String, String>();
    private ClassifyService eventApi;
    private TypeService lineApi;
    /**
     * submitRunnable is posted through this handler, both from the submit click and from the
     * carriage check result.
     */
    private Handler handler = new Handler();
    /**
     * Uploads finished since the last send, whether they succeeded or not; advanceUpload compares
     * it with imageNames.size().
     */
    private int count = 0;
    /**
     * Picture names joined with commas in submitEvent and sent as the attachment value.
     */
    private String attachmentAddresses;
    private TextView userNameText;
    private TextView userPointText;
    private ImageView userIcon;
    private String pointValue;
    /**
     * Three fixed choices, copied into classifyList by initClassifyOptions for the classify
     * picker.
     */
    private String classifyOptions[] = new String[]{"男厕所", "女厕所", "无障碍厕所"};
    private ImageView backImage;
    private TextView titleText;
    private String classifyName;
    /**
     * 0 before a check, 1 after an empty check reply (put back to 0 at once), 2 after a reply with
     * content; only validateCarNumber uses it.
     */
    private int carNumberState = 0;
    private Volunteer volunteerInfo;

    public EventCommitActivity() {
        super(R.layout.activity_event_commit);
    }

    private void showUserInfo(UserInfoResponse info) {
        // A null response leaves the header as it was.
        if (info != null) {
            String pic = info.getUser().getHeadImage();
            // An empty head-image name shows the bundled default picture without any request.
            if (pic.length() != 0) {
                String path = "http://app.transit.example:8080/files/" + pic;

                // Picasso loads the picture scaled to 70 by 70 pixels with a center crop; the
                // default head shows while loading and again if the load fails.
                Picasso.with(this).load(path).resize(70, 70).centerCrop()
                        .placeholder(R.mipmap.personal_info_head).error(R.mipmap.personal_info_head)
                        .into(this.userIcon);
            } else {
                userIcon.setImageResource(R.mipmap.personal_info_head);
            }

            userNameText.setText(info.getUser().getUserName());
            // The points value is shown with the suffix 积分 (points) appended.
            userPointText.setText(info.getUser().getPoints() + "积分");
        }
    }

    /**
     * Every upload outcome ends here, whether success, failed status or network error, so a bad
     * picture never stalls the report. The report is sent only when the finished count equals the
     * number of recorded names. For example, with three names the first two calls only clear
     * uploadPending and the third calls submitEvent. The count then starts again from 0, so a
     * report that failed can be submitted again with its pictures.
     */
    private void advanceUpload() {
        count++;
        if (imageNames.size() == count) {
            count = 0;
            submitEvent();
        } else {
            uploadPending = false;
        }
    }

    void submitEvent() {

        // Field texts are read here, when the send happens, so they reflect the form at that
        // moment rather than when submit was tapped.
        eventContent = descriptionEdit.getText().toString();
        carNumber = this.carNumberEdit.getText().toString();
        deviceId = this.facilityNumberEdit.getText().toString();
        // csType is the classify view's text, read even for variants where onResume hid that view.
        csType = this.classifyText.getText().toString();

        // For type2Name "A" and type3Name "B" the title is "A B", the same text onResume puts in
        // eventShowText.
        eventTitle = type2Name + " " + type3Name;

        Map<String, String> dataMapForNet = new HashMap<String, String>();

        dataMapForNet.put("uuid", this.uuid);
        dataMapForNet.put("lineId", lineId);
        dataMapForNet.put("lineName", lineName);
        dataMapForNet.put("carriageNumber", carNumber);
        dataMapForNet.put("stationCode", stationCode);
        dataMapForNet.put("stationName", stationName);
        dataMapForNet.put("title", eventTitle);
        dataMapForNet.put("content", eventContent);
        dataMapForNet.put("type1Id", type1Id);
        dataMapForNet.put("type1Name", type1Name);
        dataMapForNet.put("type2Id", type2Id);
        dataMapForNet.put("type2Name", type2Name);
        dataMapForNet.put("type3Id", type3Id);
        dataMapForNet.put("type3Name", type3Name);
        dataMapForNet.put("gradeId", gradeId);
        dataMapForNet.put("gradeName", gradeName);
        dataMapForNet.put("gaFlag", gaFlag);
        dataMapForNet.put("nextStId", nextStationId);
        dataMapForNet.put("nextStName", nextStationName);
        dataMapForNet.put("deviceId", deviceId);
        dataMapForNet.put("csType", csType);

        // Joins names in list order: [x.jpg, y.jpg, z.jpg] gives "x.jpg,y.jpg,z.jpg". With no
        // names the loop does not run and the field keeps the value it held before.
        for(int i=0;i<imageNames.size();i++) {
            if (i ==0) {
                attachmentAddresses = imageNames.get(0);
            } else {
                attachmentAddresses = attachmentAddresses + "," + imageNames.get(i);
            }
        }
        dataMapForNet.put("appAttachementAddress", attachmentAddresses);

        Log.d("EventCommitActivity", "appAttachmentAddress: " + attachmentAddresses);

        // bindActivity ties delivery to this activity, subscribeOn runs the request on the io
        // scheduler, and the subscription is kept in subscriptions like every request here; the
        // answer goes to handleSubmitResult and a failure to onEventRequestError.
        subscriptions.add(AppObservable.bindActivity(this, eventApi.reportEvent(dataMapForNet))
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::handleSubmitResult, this::onEventRequestError)
        );
    }

    final void onUserInfoLoaded(UserInfoResponse response) {
        this.showUserInfo(response);
    }

    final void onImageUploaded(String status) {
        // Unlike handleSubmitResult, a status other than "success" shows no message here; the
        // picture still counts as done.
        if (status.equals("success")) {
            this.advanceUpload();
        } else {
            this.advanceUpload();
        }
    }

    private void validateCarNumber(CarriageCheckResponse response) {
        // An empty content string in the reply is taken to mean the carriage number was not
        // accepted: the toast asks for a correct number and the state becomes 1.
        if (response.getContent().length() == 0) {
            showToast("请输入正确的车厢号！");
            this.carNumberState = 1;
        } else {
            this.carNumberState = 2;
        }

        // State 1 is put back to 0 and nothing is sent; state 2 posts submitRunnable. For content
        // "" the state goes 1 then 0; for any non-empty content it is 2 and the runnable is
        // posted.
        if (this.carNumberState == 1) {
            this.carNumberState = 0;
        } else {
            handler.post(submitRunnable);
        }
    }

    final void onEventRequestError(Throwable err) {
        showToast("事件请求错误");
    }

    final void onAddImageClick(View view) {
        showImagePicker();
    }

    void uploadImage(File file, String name) {
        // The file is sent as application/octet-stream together with uuid, the given name and the
        // fixed category "Event".
        TypedFile typedFile = new TypedFile("application/octet-stream", file);

        // Success goes to onImageUploaded and failure to onImageRequestError; both call
        // advanceUpload, so each finished upload adds one to count.
        subscriptions.add(AppObservable.bindActivity(this, eventApi.uploadPicture(this.uuid, name, "Event", typedFile))
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::onImageUploaded, this::onImageRequestError)
        );
    }

    final void onGenericRequestError(Throwable err) {
        showToast("请求错误");
    }

    final void onImageRequestError(Throwable error) {
        // The failed picture is counted before the toast, so the report is still sent once the
        // other uploads finish.
        this.advanceUpload();
        showToast("图片请求错误");
    }

    final void onUnexpectedError(Throwable err) {
        showToast("请求错误！");
        // The stack trace is printed as well as the toast.
        err.printStackTrace();
    }

    private void onCarNumberRequestError(Throwable err) {
        this.showToast("车厢号请求错误");
    }

    final void scrollImagesForward() {
        // Runs on every global layout of the image row, since the listener is never removed, each
        // time scrolling right by the add button's width plus 20 pixels; a 100-pixel button gives
        // 120 pixels.
        this.imageScrollView.smoothScrollBy(this.addImageView.getWidth() + 20, 0);
    }

    /**
     * Built with this activity and posted from onClick or validateCarNumber once submit may go
     * ahead.
     */
    Runnable submitRunnable = new SubmitRunnable(this);

    private void showSuccessDialog() {
        ConfirmDialog confirm = new ConfirmDialog(EventCommitActivity.this);
        confirm.setButtonText("确  定");
        confirm.setMessage("已提交!");
        confirm.setIcon(R.mipmap.dialog_singin_success);
        // The confirm listener gets this activity, so what follows the user's confirm is handled
        // there.
        confirm.setOnConfirmListener(new ConfirmSuccessListener(this));
        confirm.show();
    }

    /**
     * Only the exact status "success" shows the confirm dialog. Any other status shows the failure
     * toast and makes the button usable again, so the report can be sent again.
     */
    private void handleSubmitResult(EventReportResponse result) {
        if (result.getStatus().equals("success")) {
            showSuccessDialog();
        } else {
            showToast("事件上报失败！");
            submitButton.setBackgroundResource(R.drawable.event_commit_btn);
            submitButton.setClickable(true);
        }
    }

    //初始化视图
    @Override
    protected void initViews() {
        // eventApi is created here so the carriage check in onClick has a service;
        // loadVolunteerInfo later replaces it with another instance of the same interface.
        eventApi = this.retrofit.create(ClassifyService.class);
        // Keeps the soft keyboard hidden when the screen opens, so no field takes input at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // classifyList must be filled before the classify picker can be opened from onClick.
        initClassifyOptions();

        // Read once from the parcelable extra "volunteer".
        volunteerInfo = getIntent().getParcelableExtra("volunteer");

        backImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);
        titleText.setText("事件录入");
        backImage.setOnClickListener(this);

        eventShowText = (TextView) findViewById(R.id.eventCommit_txtEventShow);

        submitButton = (Button) findViewById(R.id.eventCommit_btnSubmit);
        submitButton.setOnClickListener(this);

        userIcon = (ImageView) findViewById(R.id.eventCommit_imgUserIcon);
        userNameText = (TextView) findViewById(R.id.eventCommit_txtUserName);
        userPointText = (TextView) findViewById(R.id.eventCommit_txtUserPoint);

        addImageView = (ImageView) findViewById(R.id.eventCommit_imgAddImage);
        thumbnail1 = (ImageView) findViewById(R.id.eventCommit_imgAddImage1);
        thumbnail2 = (ImageView) findViewById(R.id.eventCommit_imgAddImage2);
        thumbnail3 = (ImageView) findViewById(R.id.eventCommit_imgAddImage3);
        thumbnail4 = (ImageView) findViewById(R.id.eventCommit_imgAddImage4);
        thumbnail5 = (ImageView) findViewById(R.id.eventCommit_imgAddImage5);

        thumbnailLayout1 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage1);
        thumbnailLayout2 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage2);
        thumbnailLayout3 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage3);
        thumbnailLayout4 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage4);
        thumbnailLayout5 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage5);
        thumbnailLayout1.setOnClickListener(this);
        thumbnailLayout2.setOnClickListener(this);
        thumbnailLayout3.setOnClickListener(this);
        thumbnailLayout4.setOnClickListener(this);
        thumbnailLayout5.setOnClickListener(this);
        // The add-picture view goes to onAddImageClick, not to the shared onClick switch.
        addImageView.setOnClickListener(this::onAddImageClick);
        thumbnail1.setOnClickListener(this);
        thumbnail2.setOnClickListener(this);
        thumbnail3.setOnClickListener(this);
        thumbnail4.setOnClickListener(this);
        thumbnail5.setOnClickListener(this);


        lineText = (TextView) findViewById(R.id.eventCommit_txtLine);
        orientationText = (TextView) findViewById(R.id.eventCommit_txtOrientation);
        stationText = (TextView) findViewById(R.id.eventCommit_txtStation);
        classifyText = (TextView) findViewById(R.id.eventCommit_txtClassify);
        lineText.setOnClickListener(this);
        stationText.setOnClickListener(this);
        orientationText.setOnClickListener(this);
        classifyText.setOnClickListener(this);

        facilityNumberImage = (ImageView) findViewById(R.id.eventCommit_imgFacilityNumber);
        carNumberImage = (ImageView) findViewById(R.id.eventCommit_imgCarNumber);
        facilityNumberImage.setOnClickListener(this);
        carNumberImage.setOnClickListener(this);
        facilityNumberEdit = (EditText) findViewById(R.id.eventCommit_editFacilityNumber);
        carNumberEdit = (EditText) findViewById(R.id.eventCommit_editCarNumber);
        descriptionEdit = (EditText) findViewById(R.id.eventCommit_editDescription);

        // Submit starts unclickable; within this class only a failed report result in
        // handleSubmitResult sets it clickable again, and the SubmitButtonWatchers are handed the
        // button in onResume.
        submitButton.setClickable(false);
        linearLayout1 = (LinearLayout) findViewById(R.id.eventCommit_linear_1);
        linearLayout2 = (LinearLayout) findViewById(R.id.eventCommit_linear_2);
        linearLayout3 = (LinearLayout) findViewById(R.id.eventCommit_linear_3);
        facilityNumberLayout = (RelativeLayout) findViewById(R.id.eventCommit_relative_FacilityNumber);
        carriageLayout = (RelativeLayout) findViewById(R.id.eventCommit_relative6);
        secondDividerText = (TextView) findViewById(R.id.eventCommit_view_2);
        thirdDividerText = (TextView) findViewById(R.id.eventCommit_view_3);


        // Created here, before any picture result can arrive, so onActivityResult and removePhoto
        // find lists to work on.
        imageFiles = new ArrayList<File>();
        imageNames = new ArrayList<String>();
        imageScrollView = (HorizontalScrollView) findViewById(R.id.eventCommit_horizontalScrollView);

        // All five delete buttons go to onClick; only the first is also kept in a field.
        deleteButton1 = (ImageView) findViewById(R.id.eventCommit_imgDelete1);
        deleteButton1.setOnClickListener(this);
        findViewById(R.id.eventCommit_imgDelete5).setOnClickListener(this);
        findViewById(R.id.eventCommit_imgDelete2).setOnClickListener(this);
        findViewById(R.id.eventCommit_imgDelete3).setOnClickListener(this);
        findViewById(R.id.eventCommit_imgDelete4).setOnClickListener(this);


        LinearLayout run_container = (LinearLayout) findViewById(R.id.event_images);
        ViewTreeObserver vto = run_container.getViewTreeObserver();
        // scrollImagesForward runs after each layout pass of the image row.
        vto.addOnGlobalLayoutListener(this::scrollImagesForward);

    }

    //初始化数据
    @Override
    protected void initData() {
    }

    //初始化事件
    @Override
    protected void initEvents() {
    }

    //初始化适配器
    @Override
    protected void initAdapters() {
    }

    //初始化其他
    @Override
    protected void initOthers() {
    }

    private void showHintPopup(String hintStr, EditText view, boolean flag) {
        LayoutInflater layoutInflater = LayoutInflater.from(EventCommitActivity.this);
        View viewTemp = layoutInflater.inflate(R.layout.popup_window_text, null);
        TextView popupHintText = (TextView) viewTemp.findViewById(R.id.subrouteLines_item_txt);
        ImageView popupHintPic = (ImageView) viewTemp.findViewById(R.id.img_carriage_num);
        // flag false hides the picture: the facility-number hint passes false and the
        // carriage-number hint passes true.
        if (!flag) {
            popupHintPic.setVisibility(View.GONE);
        }
        popupHintText.setText(hintStr);

        // As wide as the edit text it hangs from and 160 pixels tall.
        popupWindow = new PopupWindow(viewTemp, view.getWidth(), 160);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.popup_window));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);

        // A tap on the hint text goes to HintClickListener, built with this activity.
        popupHintText.setOnClickListener(new HintClickListener(this));


    }

    private void showClassifyPopup(ArrayList<String> optionsList, TextView hintTextView) {
        LayoutInflater layoutInflater = LayoutInflater.from(EventCommitActivity.this);
        View view = layoutInflater.inflate(R.layout.popup_window_list, null);
        // The list popup uses StringListAdapter over the options; like the line and station
        // pickers it is as wide as its anchor, 500 pixels tall and shown below it.
        popupListView = (ListView) view.findViewById(R.id.popupWindow_listView);
        StringListAdapter adapter = new StringListAdapter(optionsList, this);
        popupListView.setAdapter(adapter);

        popupWindow = new PopupWindow(view,
                hintTextView.getWidth(), 500);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_1));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(hintTextView);
        // The focus and item listeners get this activity and the anchor, and the item listener
        // also gets the option list.
        popupListView.setOnFocusChangeListener(new ClassifyFocusListener(this, hintTextView));
        //调用PopupWindow的item的点击事件
        popupListView.setOnItemClickListener(new ClassifyItemClickListener(this, hintTextView, optionsList));
    }

    //线路信息请求成功
    private void handleLinesLoaded(ApiResponse response) {
        // Only the exact status "success" replaces lines; the content is cast to ArrayList<Line>
        // unchecked, and any other status keeps the earlier list.
        if (response.getStatus().equals("success")) {
            lines = (ArrayList<Line>) response.getContent();
            // A single returned line is selected at once; with more, the user picks one from the
            // popup.
            applySingleLine();

        }
    }

    private void applySingleLine() {
        // True only for exactly one line: not empty and fewer than two. That line and its stations
        // become the selection, which is why onClick opens no line picker below two lines.
        if (!lines.isEmpty() && lines.size() < 2) {
            lineId = lines.get(0).getLineId();
            lineName = lines.get(0).getLineName();
            stations = lines.get(0).getStations();
            this.lineText.setText(lineName);
        }
    }


    //显示线路
    private void showLinePopup(ArrayList<Line> list, TextView hintTextView) {
        LayoutInflater layoutInflater = LayoutInflater.from(EventCommitActivity.this);
        View view = layoutInflater.inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) view.findViewById(R.id.popupWindow_listView);
        // LineListAdapter shows the lines; the item listener receives the same list and the anchor
        // view.
        LineListAdapter adapter = new LineListAdapter(list, this);

        popupListView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, hintTextView.getWidth(), 500);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_1));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(hintTextView);

        //设置popupWindow的焦点监听
        popupListView.setOnFocusChangeListener(new LineFocusListener(this, hintTextView));
        //调用PopupWindow的item的点击事件
        popupListView.setOnItemClickListener(new LineItemClickListener(this, list, hintTextView));
    }

    private void loadLines() {

        // A new TypeService is created on each call; as onResume calls this, the lines are fetched
        // again each time the screen resumes.
        lineApi = this.retrofit.create(TypeService.class);

        // The answer goes to handleLinesLoaded and a failure shows the general error toast.
        subscriptions.add(AppObservable.bindActivity(this, lineApi.getLines(uuid))
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::handleLinesLoaded, this::onGenericRequestError)
        );
    }

    private void initClassifyOptions() {
        classifyList = new ArrayList<String>();
        // Copies the three fixed options in order, so the picker lists them as declared.
        for (int i = 0; i < classifyOptions.length; i++) {
            classifyList.add(classifyOptions[i]);
        }
    }

    //获取站点
    private void showStationPopup(ArrayList<StationInfo> array, final TextView hintTextView) {
        LayoutInflater layoutInflater = LayoutInflater.from(EventCommitActivity.this);
        View view = layoutInflater.inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) view.findViewById(R.id.popupWindow_listView);
        // Station picker over the given stations; the item listener receives the same array and
        // the anchor view.
        StationListAdapter adapter = new StationListAdapter(array, this);

        popupListView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, hintTextView.getWidth(), 500);


        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_1));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(hintTextView);

        //设置popupWindow的焦点监听
        popupListView.setOnFocusChangeListener(new StationFocusListener(this, hintTextView));
        //调用PopupWindow的item的点击事件
        popupListView.setOnItemClickListener(new StationItemClickListener(this, hintTextView, array));
    }

    //获取上一站，下一站
    private void showOrientationPopup(ArrayList<StationInfo> array, final TextView hintTextView) {
        LayoutInflater layoutInflater = LayoutInflater.from(EventCommitActivity.this);
        View view = layoutInflater.inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) view.findViewById(R.id.popupWindow_listView);
        // Lists the same stations as the station picker, with its own focus and item listeners.
        StationListAdapter adapter = new StationListAdapter(array, this);

        popupListView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, hintTextView.getWidth(), 500);

        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_1));
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(hintTextView);

        //设置popupWindow的焦点监听
        popupListView.setOnFocusChangeListener(new OrientationFocusListener(this, hintTextView));
        //调用PopupWindow的item的点击事件
        popupListView.setOnItemClickListener(new OrientationItemClickListener(this, hintTextView, array));
    }

    private void loadVolunteerInfo() {
        // Replaces eventApi with a fresh ClassifyService before asking for the user info of uuid.
        eventApi = this.retrofit.create(ClassifyService.class);

        // The result is drawn by showUserInfo; a failure shows a toast and prints the stack trace.
        subscriptions.add(AppObservable.bindActivity(this, eventApi.getUserInfo(uuid))
                        .subscribeOn(Schedulers.io()).subscribe(this::onUserInfoLoaded, this::onUnexpectedError)
        );
    }

    //拍照、相册
    private void showImagePicker() {
        // Fullness is judged from the slots, not the lists: five thumbnails all holding a drawable
        // means the limit of five is reached.
        if ((thumbnail1.getDrawable() != null) && (thumbnail2.getDrawable() != null)
                && (thumbnail3.getDrawable() != null) && (thumbnail4.getDrawable() != null) && (thumbnail5.getDrawable() != null)) {
            Toast.makeText(EventCommitActivity.this, "一次最多可添加5张图 ！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The sheet offers two items whose listeners get this activity; it closes on back or
            // on a touch outside it.
            new ActionSheetDialog(EventCommitActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("相机", ActionSheetColor.Dark,
                            new CameraPickListener(this))
                    .addSheetItem("相册", ActionSheetColor.Dark, new AlbumPickListener(this)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result, such as a cancelled pick, leaves the form
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // This request code reads the picture as a Bitmap from the "data" extra of the
                // returned intent; a null intent is skipped.
                case 380:
                    if (data != null) {
                        Bitmap photo = null;
                        File newFile = null;

                        CharSequence imageName = DateFormat.format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        photo = (Bitmap) data.getExtras().get("data");

                        // Random part: (Math.random() * 9 + 1) * 100000 lies in [100000, 1000000),
                        // so the int has six digits; a random value of 0.5 gives 550000 and a name
                        // like event_<millis>_550000.jpg.
                        String name = "event_" + System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 100000) + ".jpg";

                        try {
                            // saveBitmap returns null when external storage is not mounted; then
                            // nothing is recorded and the toast below reports the failure.
                            newFile = saveBitmap(photo, name);
                            if (newFile != null && (name.length() != 0)) {
                                imageFiles.add(newFile);
                                imageNames.add(name);
                                // The slot is tagged before the bitmap is set, while it is still
                                // empty; both steps use the first-empty rule, so the tag and the
                                // picture land in the same slot.
                                tagFirstEmptySlot(name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Fills the first empty slot, checking 1 to 5 in order. A slot emptied by
                        // delete is reused before any later one. A picture that could not be
                        // saved gets no slot, since it would not be reported.
                        if (newFile == null) {
                            showToast("图片保存失败");
                        } else if (thumbnail1.getDrawable() == null) {
                            thumbnailLayout1.setVisibility(View.VISIBLE);
                            thumbnail1.setVisibility(View.VISIBLE);
                            thumbnail1.setImageBitmap(photo);
                        } else if (thumbnail1.getDrawable() != null && thumbnail2.getDrawable() == null) {
                            thumbnailLayout2.setVisibility(View.VISIBLE);
                            thumbnail2.setVisibility(View.VISIBLE);
                            thumbnail2.setImageBitmap(photo);
                        } else if ((thumbnail1.getDrawable() != null) && (thumbnail2.getDrawable() != null)
                                && (thumbnail3.getDrawable() == null)) {
                            thumbnailLayout3.setVisibility(View.VISIBLE);
                            thumbnail3.setVisibility(View.VISIBLE);
                            thumbnail3.setImageBitmap(photo);
                        } else if ((thumbnail1.getDrawable() != null) && (thumbnail2.getDrawable() != null)
                                && (thumbnail3.getDrawable() != null) && (thumbnail4.getDrawable() == null)) {
                            thumbnailLayout4.setVisibility(View.VISIBLE);
                            thumbnail4.setVisibility(View.VISIBLE);
                            thumbnail4.setImageBitmap(photo);
                        } else if ((thumbnail1.getDrawable() != null) && (thumbnail2.getDrawable() != null)
                                && (thumbnail3.getDrawable() != null) && (thumbnail4.getDrawable() != null)
                                && (thumbnail5.getDrawable() == null)) {
                            thumbnailLayout5.setVisibility(View.VISIBLE);
                            thumbnail5.setVisibility(View.VISIBLE);
                            thumbnail5.setImageBitmap(photo);
                        } else {
                            Toast.makeText(EventCommitActivity.this, "一次最多可添加5张图 ！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 381:
                    // This request code decodes the image at the returned content Uri through the
                    // ContentResolver.
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    Bitmap photo = null;
                    File newFile = null;
                    try {
                        // If decoding or saving throws, newFile stays null and no name is
                        // recorded, so the picture gets no slot below.
                        photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                        // Same naming scheme as the other branch, so names from both sources have
                        // one form.
                        String name = "event_" + System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 100000) + ".jpg";
                        try {
                            newFile = saveBitmap(photo, name);
                            if (newFile != null && (name.length() != 0)) {
                                imageFiles.add(newFile);
                                imageNames.add(name);
                                // Tagged before the bitmap is set, as in the other branch.
                                tagFirstEmptySlot(name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (newFile == null) {
                        showToast("图片保存失败");
                    } else if (thumbnail1.getDrawable() == null) {
                        thumbnailLayout1.setVisibility(View.VISIBLE);
                        thumbnail1.setVisibility(View.VISIBLE);
                        thumbnail1.setImageBitmap(photo);
                    } else if (thumbnail1.getDrawable() != null && thumbnail2.getDrawable() == null) {
                        thumbnail2.setVisibility(View.VISIBLE);
                        thumbnail2.setImageBitmap(photo);
                        thumbnailLayout2.setVisibility(View.VISIBLE);
                    } else if ((thumbnail1.getDrawable() != null) && (thumbnail2.getDrawable() != null)
                            && (thumbnail3.getDrawable() == null)) {
                        thumbnail3.setVisibility(View.VISIBLE);
                        thumbnail3.setImageBitmap(photo);
                        thumbnailLayout3.setVisibility(View.VISIBLE);
                    } else if ((thumbnail1.getDrawable() != null) && (thumbnail2.getDrawable() != null)
                            && (thumbnail3.getDrawable() != null) && (thumbnail4.getDrawable() == null)) {
                        thumbnail4.setVisibility(View.VISIBLE);
                        thumbnail4.setImageBitmap(photo);
                        thumbnailLayout4.setVisibility(View.VISIBLE);
                    } else if ((thumbnail1.getDrawable() != null) && (thumbnail2.getDrawable() != null)
                            && (thumbnail3.getDrawable() != null) && (thumbnail4.getDrawable() != null)
                            && (thumbnail5.getDrawable() == null)) {
                        thumbnail5.setVisibility(View.VISIBLE);
                        thumbnail5.setImageBitmap(photo);
                        thumbnailLayout5.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(EventCommitActivity.this, "一次最多可添加5张图 ！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 under <external storage>/volunteer/pic/ with the given name.
     * It returns null when external storage is not mounted. A FileNotFoundException is printed and
     * the File is still returned, while other IOExceptions propagate to the caller. The stream is
     * closed in finally on both paths.
     */
    public File saveBitmap(Bitmap bitmap, String name) throws IOException {
        // 判断是否有SD卡
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), "volunteer/pic/");
            file = new File(dir, name);
            FileOutputStream stream = null;

            try {
                // mkdirs creates the folder and any missing parents.
                dir.mkdirs();

                // createNewFile does nothing for an existing file; the FileOutputStream opened
                // next truncates it, so an older file with the same name is overwritten.
                file.createNewFile();

                // 打开文件输出流
                stream = new FileOutputStream(file);
                // 用位图的compress方法保存位图到输出流中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Quality 100 is the highest JPEG setting; flush pushes the written bytes out
                // before the close in finally.
                stream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // stream stays null if opening failed, so close is only called on a stream that
                // was opened.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * Marks the slot a new photo goes into (the first empty one) with the photo's name, so that its
     * delete button removes that photo from the upload lists whatever was deleted before.
     */
    private void tagFirstEmptySlot(String name) {
        // Slots are checked 1 to 5: with slots 1 and 3 filled, slot 2 gets the name. With all five
        // filled nothing is tagged.
        for (ImageView slot : new ImageView[]{thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5}) {
            if (slot.getDrawable() == null) {
                slot.setTag(name);
                return;
            }
        }
    }

    /** Removes the photo shown in slot (by the name its slot was marked with) from both lists. */
    private void removePhoto(ImageView slot) {
        // For names [a, b, c] and a slot tagged b the index is 1, so both lists lose their second
        // entry and names become [a, c]. A slot with no tag gives -1 and the lists stay as they
        // are.
        int index = imageNames.indexOf(slot.getTag());
        if (index >= 0) {
            imageFiles.remove(index);
            imageNames.remove(index);
        }
        // The emptied slot is left without a name until tagFirstEmptySlot marks it again.
        slot.setTag(null);
    }

    //响应单击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eventCommit_txtLine:
                // Fewer than two lines opens nothing: one line is already chosen by
                // applySingleLine, and with none there is nothing to pick.
                if (lines.size() < 2 || lines.size() == 0) {
                    return;
                }
                // A non-null popupWindow counts as open: this tap dismisses it, turns the arrow
                // back down and clears the field, and only the next tap opens a picker.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    lineText.setBackgroundResource(R.mipmap.event_choice_down);
                    popupWindow = null;
                } else {
                    showLinePopup(lines, this.lineText);
                    lineText.setBackgroundResource(R.mipmap.event_choice_up);
                }
                break;
            case R.id.eventCommit_txtOrientation:
                // Orientation and station pickers need the chosen line's stations and return at
                // once while that list is empty.
                if (stations.size() == 0) {
                    return;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    orientationText.setBackgroundResource(R.mipmap.event_choice_down);
                    popupWindow = null;
                } else {
                    showOrientationPopup(stations, orientationText);
                    orientationText.setBackgroundResource(R.mipmap.event_choice_up);
                }

                break;
            case R.id.eventCommit_txtStation:
                if (stations.size() == 0) {
                    return;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    stationText.setBackgroundResource(R.mipmap.event_choice_down);
                    popupWindow = null;
                } else {
                    showStationPopup(stations, stationText);
                    stationText.setBackgroundResource(R.mipmap.event_choice_up);
                }
                break;
            case R.id.eventCommit_txtClassify:
                // The classify picker has no data check, since classifyList is filled with the
                // three fixed options in initViews.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    classifyText.setBackgroundResource(R.mipmap.event_choice_down);
                    popupWindow = null;
                } else {
                    showClassifyPopup(classifyList, classifyText);
                    classifyText.setBackgroundResource(R.mipmap.event_choice_up);
                }
                break;
            case R.id.eventCommit_imgFacilityNumber:
                // The facility hint opens without its picture, the carriage hint with it.
                showHintPopup("提示：设备号一般在该设备体上。请仔细查找。", facilityNumberEdit, false);
                break;
            case R.id.eventCommit_imgCarNumber:
                showHintPopup("提示：车厢号一般在列车车厢的头部和尾部段。", carNumberEdit, true);
                break;
            // 图片删除监听
            case R.id.eventCommit_imgDelete1:
                // Deleting slot n removes the photo its slot was marked with from both lists. The
                // drawable check stops removal from an empty slot.
                if (thumbnail1.getDrawable() != null) {
                    thumbnail1.setImageDrawable(null);
                    thumbnailLayout1.setVisibility(View.GONE);
                    // The drawable is cleared before removePhoto, so the emptied slot counts as
                    // free for the next picture.
                    removePhoto(thumbnail1);
                }
                break;
            case R.id.eventCommit_imgDelete2:
                if (thumbnail2.getDrawable() != null) {
                    thumbnail2.setImageDrawable(null);
                    thumbnailLayout2.setVisibility(View.GONE);
                    removePhoto(thumbnail2);
                }
                break;
            case R.id.eventCommit_imgDelete3:
                if (thumbnail3.getDrawable() != null) {
                    thumbnail3.setImageDrawable(null);
                    thumbnailLayout3.setVisibility(View.GONE);
                    removePhoto(thumbnail3);
                }
                break;
            case R.id.eventCommit_imgDelete4:
                if (thumbnail4.getDrawable() != null) {
                    thumbnail4.setImageDrawable(null);
                    thumbnailLayout4.setVisibility(View.GONE);
                    removePhoto(thumbnail4);
                }
                break;
            case R.id.eventCommit_imgDelete5:
                if (thumbnail5.getDrawable() != null) {
                    thumbnail5.setImageDrawable(null);
                    thumbnailLayout5.setVisibility(View.GONE);
                    removePhoto(thumbnail5);
                }
                break;
            case R.id.eventCommit_btnSubmit:
                // The button is disabled and restyled first, so another tap cannot start a second
                // check or send while this one runs; handleSubmitResult restores it after a failed
                // report.
                submitButton.setBackgroundResource(R.drawable.yellow_bg_selector);
                submitButton.setClickable(false);

                // carNumber is read now for the check; submitEvent reads the field again when
                // sending.
                carNumber = this.carNumberEdit.getText().toString();
                // 这些类型需先校验车厢号
                if (tag == 10 || tag == 1 || tag == 2 || tag == 3) {
                    // These variants wait for validateCarNumber, which posts submitRunnable only
                    // for a reply with content; a request failure shows a toast instead.
                    subscriptions.add(AppObservable.bindActivity(this, eventApi.checkCarriageNumber(uuid, carNumber))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(this::validateCarNumber, this::onCarNumberRequestError)
                    );
                } else {
                    // Every other variant posts submitRunnable at once.
                    handler.post(submitRunnable);
                }
                break;
            case R.id.title_img_back:
                // Back closes the screen without sending anything.
                EventCommitActivity.this.finish();
                break;
            default:
                break;
        }
    }

    // 收集传过来的值
    @Override
    protected void onResume() {
        // Runs on every return to the foreground as well as at start, so the extras are read again
        // and the lines and user-info requests are sent each time.
        super.onResume();
        Intent intent = getIntent();
        classifyName = intent.getStringExtra("eventClassify");
        // Without a "tag" extra the value is 0, which matches none of the variant branches below,
        // so every row stays visible and no watcher is added.
        tag = intent.getIntExtra("tag", 0);
        uuid = intent.getStringExtra("uuid");

        // loadLines uses uuid, so it comes after uuid is read.
        loadLines();

        type1Id = intent.getStringExtra("type1Id");
        type1Name = intent.getStringExtra("type1Name");
        type2Id = intent.getStringExtra("type2Id");
        type2Name = intent.getStringExtra("type2Name");
        type3Id = intent.getStringExtra("type3Id");
        type3Name = intent.getStringExtra("type3Name");
        gradeId = intent.getStringExtra("gradeId");
        gradeName = intent.getStringExtra("gradeName");
        gaFlag = intent.getStringExtra("gaFlag");

        // Shows the same "type2 type3" text that submitEvent later uses as the title.
        eventShowText.setText(type2Name + " " + type3Name);
        pointValue = intent.getStringExtra("point");

        // Also uses uuid, read above.
        loadVolunteerInfo();

        // Tag 10 hides the facility-number row, the classify view and both dividers; the
        // description and carriage fields both get the primary watcher over line, orientation,
        // station and carriage.
        if (tag == 10) {
            facilityNumberLayout.setVisibility(View.GONE);
            thirdDividerText.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            secondDividerText.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit,
                    submitButton, lineText, orientationText, stationText, carNumberEdit));
            carNumberEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit,
                    submitButton, lineText, orientationText, stationText, carNumberEdit));
        }

        // Tag 1 hides the same views as tag 10 but gives the description field the secondary
        // watcher; the carriage field keeps the primary one.
        if (tag == 1) {
            thirdDividerText.setVisibility(View.GONE);
            secondDividerText.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            facilityNumberLayout.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.secondary(descriptionEdit, submitButton,
                    lineText, orientationText, stationText, carNumberEdit));
            carNumberEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit,
                    submitButton, lineText, orientationText, stationText, carNumberEdit));
        }
        // Tag 2 keeps the facility-number row and adds that field to the watched views of both
        // primary watchers.
        if (tag == 2) {
            secondDividerText.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit,
                    submitButton, lineText, orientationText, stationText, facilityNumberEdit,
                    carNumberEdit));
            carNumberEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit,
                    submitButton, lineText, orientationText, stationText, facilityNumberEdit,
                    carNumberEdit));
        }

        // Tag 3 hides the same views as tag 10 and uses the tertiary watcher on both fields.
        if (tag == 3) {
            secondDividerText.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            thirdDividerText.setVisibility(View.GONE);
            facilityNumberLayout.setVisibility(View.GONE);
            carNumberEdit.addTextChangedListener(SubmitButtonWatchers.tertiary(descriptionEdit,
                    submitButton, lineText, orientationText, stationText, carNumberEdit));
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.tertiary(descriptionEdit,
                    submitButton, lineText, orientationText, stationText, carNumberEdit));
        }

        // Tag 4 hides linearLayout2 and linearLayout3 and watches only the description, together
        // with line and orientation.
        if (tag == 4) {
            linearLayout2.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit, submitButton,
                    lineText, orientationText));
        }

        // Tag 5 hides linearLayout2, the third divider and the carriage row, and watches the
        // description with line, orientation and facility number.
        if (tag == 5) {
            linearLayout2.setVisibility(View.GONE);
            thirdDividerText.setVisibility(View.GONE);
            carriageLayout.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit, submitButton,
                    lineText, orientationText, facilityNumberEdit));
        }
        // Tag 6 hides linearLayout3, the second divider and the station view, and adds the
        // classify view to the watched views.
        if (tag == 6) {
            linearLayout3.setVisibility(View.GONE);
            secondDividerText.setVisibility(View.GONE);
            stationText.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.primary(descriptionEdit, submitButton,
                    lineText, orientationText, classifyText));
        }
        // Tag 7 hides the classify view, its divider and linearLayout3, and uses the secondary
        // watcher with line, orientation and station.
        if (tag == 7) {
            secondDividerText.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.secondary(descriptionEdit, submitButton,
                    lineText, orientationText, stationText));
        }
        // Tag 8 hides the same rows as tag 5 and puts the secondary watcher on both the
        // description and facility-number fields.
        if (tag == 8) {
            linearLayout2.setVisibility(View.GONE);
            thirdDividerText.setVisibility(View.GONE);
            carriageLayout.setVisibility(View.GONE);
            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.secondary(descriptionEdit, submitButton,
                    lineText, orientationText, facilityNumberEdit));
            facilityNumberEdit.addTextChangedListener(SubmitButtonWatchers.secondary(descriptionEdit, submitButton,
                    lineText, orientationText, facilityNumberEdit));
        }
        // Tag 101 hides linearLayout2, the third divider and the facility-number row, with the
        // secondary watcher on the description and carriage fields; it is not among the tags that
        // check the carriage number before submit.
        if (tag == 101) {
            linearLayout2.setVisibility(View.GONE);
            thirdDividerText.setVisibility(View.GONE);
            facilityNumberLayout.setVisibility(View.GONE);

            descriptionEdit.addTextChangedListener(SubmitButtonWatchers.secondary(descriptionEdit, submitButton,
                    lineText, orientationText, carNumberEdit));

            carNumberEdit.addTextChangedListener(SubmitButtonWatchers.secondary(descriptionEdit, submitButton,
                    lineText, orientationText, carNumberEdit));
        }
    }
}
