/*
 * Collects a metro incident report (line, station or carriage, current and next station, facility
 * or carriage number, a category from waitingRoomTypes, a description of at least ten characters
 * and up to five photos) and posts it to the server through ClassifyService. The tag extra read in
 * onResume decides which fields are shown, and validateInput uses it to decide which fields are
 * required. On submit the button is disabled, and the carriage-number modes first have the number
 * checked by the server. Photos go through uploadRunnable and uploadPhoto, and onPhotoUploaded
 * calls submitEvent once every photo has succeeded. photoFiles and photoNames are parallel lists
 * kept in step with the five image slots through the slot tags, and the failure paths re-enable
 * the submit button.
 */
package com.solvario.peacemetro.views.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.data.bean.CarriageCheckResponse;
import com.solvario.peacemetro.data.bean.EventReportResponse;
import com.solvario.peacemetro.data.bean.Line;
import com.solvario.peacemetro.data.bean.StationInfo;
import com.solvario.peacemetro.model.bean.UserInfoResponse;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.api.ClassifyService;
import com.solvario.peacemetro.api.TypeService;
import com.solvario.peacemetro.views.adapter.LineListAdapter;
import com.solvario.peacemetro.views.adapter.StationListAdapter;
import com.solvario.peacemetro.views.adapter.StringListAdapter;
import com.solvario.peacemetro.views.controls.ActionSheetColor;
import com.solvario.peacemetro.views.controls.ActionSheetDialog;
import com.solvario.peacemetro.views.controls.ConfirmDialog;
import com.solvario.peacemetro.views.controls.LoadingDialog;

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

public class EventCommitActivity0 extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initViews and created again in loadLines; the line list, carriage check, photo
     * upload and report requests all go through it.
     */
    private ClassifyService eventService;
    /**
     * Created in loadUserInfo on each resume and used only for the user profile request.
     */
    private TypeService userService;
    private Volunteer volunteer;
    private LoadingDialog loadingDialog;

    /**
     * Each popup field also serves as an open flag: onClick dismisses a non-null popup and sets
     * the field to null, and it shows a new popup when the field is null.
     */
    PopupWindow linePopup;
    PopupWindow stationTypePopup;
    PopupWindow currentStationPopup;
    PopupWindow nextStationPopup;
    /**
     * Holds the category list popup and also the hint popups from showHintPopup, so the classify
     * toggle in onClick reads whichever of them was shown last.
     */
    PopupWindow classifyPopup;

    /**
     * Refers to the list of the list popup opened most recently, because each show method
     * overwrites it.
     */
    private ListView  popupListView;

    private ImageView backImage;
    private TextView  titleText;
    private TextView  eventShowText;
    private Button    submitButton;

    private ImageView  userIcon;
    private TextView   userNameText;
    private TextView   userPointText;
    /**
     * addImage opens the camera-or-album chooser; addImage1 to addImage5 are the five photo slots,
     * and a slot counts as empty exactly when its drawable is null.
     */
    private ImageView  addImage;
    private ImageView  addImage1;
    private ImageView  addImage2;
    private ImageView  addImage3;
    private ImageView  addImage4;
    private ImageView  addImage5;
    private ImageView  deleteImage1;
    /**
     * Containers of the five slots, made visible when their slot receives a bitmap and set to GONE
     * when its delete button clears it.
     */
    private RelativeLayout   imageLayout1;
    private RelativeLayout   imageLayout2;
    private RelativeLayout   imageLayout3;
    private RelativeLayout   imageLayout4;
    private RelativeLayout   imageLayout5;
    private HorizontalScrollView imageScrollView;
    private ImageView     facilityNumberImage;
    private ImageView     carNumberImage;

    private TextView      lineText;
    private TextView      stationText;
    TextView              currentStationText;
    TextView              nextStationText;
    TextView              classifyText;
    private EditText      facilityNumberEdit;
    private EditText      carNumberEdit;
    private EditText      descriptionEdit;
    private LinearLayout  linearLayout1;
    LinearLayout          linearLayout2;
    LinearLayout          linearLayout3;
    TextView              dividerOne;
    TextView              dividerTwo;
    TextView              dividerThree;
    RelativeLayout        facilityNumberLayout;
    RelativeLayout        extraLayout;

    private String eventClassify;
    private String uuid;
    private String deviceId;
    private String title;
    private String content;
    private String csType;
    private String attachmentAddress;
    private String gaFlag;
    private String gradeId;
    private String gradeName;
    private String point;
    /**
     * Copied from intent extras in onResume and sent unchanged by submitEvent; type2Name and
     * type3Name also make up the report title and the header text.
     */
    private String type1Id;
    private String type1Name;
    private String type2Id;
    private String type2Name;
    private String type3Id;
    private String type3Name;

    /**
     * Package-visible so that other classes can set them; applyLines fills lineId and lineName
     * when exactly one line exists, and submitEvent sends all six (null when never set).
     */
    String nextStationId;
    String nextStationName;
    String stationCode;
    String stationName;
    String lineId;
    String lineName;

    private ArrayList<String> classifyOptions;

    /**
     * In this class both values are compared only with tag: 101 and 102 select two of the
     * validation modes, and 102 also starts the carriage-number check on submit.
     */
    private static final int SCARE_REQ = 102;
    private static final int FACILITY_REQ = 101;
    /**
     * Form mode from the "tag" extra, 0 when the extra is absent; onResume changes which fields
     * are visible for 1 to 5 and 10, and validateInput and the submit handler branch on it.
     */
    int tag = 0;

    /**
     * Parallel lists: index i of photoFiles is the saved file whose upload name is index i of
     * photoNames, so additions and removals always touch both.
     */
    ArrayList<File> photoFiles;
    ArrayList<String> photoNames;

    private int retryFlag = 0;
    /**
     * Overwritten from carNumberEdit before the carriage check and again in submitEvent, so this
     * initial text is never sent.
     */
    private String carNumber = "车厢号";
    private boolean uploading = false;
    private int num = 0;

    /**
     * Replaced by onLinesLoaded; stationList holds the stations of the chosen line and feeds both
     * the current-station and the next-station popups.
     */
    ArrayList<Line> lineList = new ArrayList<>();
    ArrayList<StationInfo> stationList = new ArrayList<>();
    private ArrayList<String> stationTypeOptions;

    private Map<String, String> extraParams = new HashMap<>();
    /**
     * Bound to the main looper, since the activity is constructed on the main thread;
     * uploadRunnable is posted to it to start the photo uploads.
     */
    private Handler handler = new Handler();
    /**
     * Tallies of finished uploads for one submission; onPhotoUploaded compares them with
     * photoNames.size() and sets them back to 0.
     */
    private int count = 0;
    private int failureCount = 0;

    /**
     * Choices for the category popup, which only tag 5 makes visible; initOptionLists copies them
     * into classifyOptions for the list adapter.
     */
    private String[] waitingRoomTypes = {"男厕所", "女厕所", "无障碍厕所"};
    /**
     * The two station-or-carriage choices; tags 1, 2, 4 and 5 fix stationText to the first of them
     * and tag 3 fixes it to the second.
     */
    private String[] stationTypes = {"车站", "列车车厢"};

    /**
     * Set by onCarriageNumberChecked: 1 for a rejected carriage number, which is cleared back to 0
     * at once, and 2 for an accepted one.
     */
    private int validationState = 0;

    /**
     * Posted to handler by the submit click and by onCarriageNumberChecked, but only when at least
     * one photo is waiting.
     */
    Runnable uploadRunnable = new UploadRunnable(this);

    public EventCommitActivity0() {
        super(R.layout.activity_event_commit0);
    }

    /**
     * Only the exact body "success" counts as an uploaded photo; any other body is counted as a
     * failure.
     */
    final void onUploadResult(String result) {
        if (result.equals("success")) {
            onPhotoUploaded(true);
        } else {
            onPhotoUploaded(false);
        }
    }

    /**
     * Called once for each finished upload, from onUploadResult or onUploadFailed, and decides
     * between sending the report, waiting for more results and giving up.
     */
    private void onPhotoUploaded(boolean success) {
        if (success) {
            count++;
        } else {
            failureCount++;
        }

        // The report is sent only when every photo in photoNames has uploaded successfully; the
        // count then starts again from 0, so a report that failed can be submitted again.
        if (photoNames.size() == count) {
            count = 0;
            submitEvent();
        } else {
            uploading = false;
        }

        // Giving up needs every photo to have finished with at least one failure: with 3 photos, 2
        // successes and 1 failure give count 2 and failureCount 1, and 2 + 1 == 3 shows the error
        // and re-enables the button.
        if (failureCount > 0 && count + failureCount == photoNames.size()) {
            loadingDialog.dismiss();
            showToast("事件图片上传失败，请重新提交");
            count = 0;
            failureCount = 0;
            submitButton.setBackgroundResource(R.drawable.yellow_bg_selector);
            submitButton.setClickable(true);
        }
    }

    /**
     * A null response leaves the header unchanged.
     */
    private void showUserInfo(UserInfoResponse userInfo) {
        if (userInfo != null) {
            // A non-empty head path is appended to the server base and loaded by Picasso at 70 by
            // 70 pixels, center-cropped, with the default head image shown while loading and on
            // error; an empty path shows the default image directly.
            if (userInfo.getUser().getHeadPath().length() != 0) {
                String url = "http://server.example:8080/app/" + userInfo.getUser().getHeadPath();
                com.squareup.picasso.Picasso.with(this).load(url).resize(70, 70).centerCrop()
                  .placeholder(R.mipmap.personal_info_head)
                  .error(R.mipmap.personal_info_head)
                  .into(userIcon);
            } else {
                userIcon.setImageResource(R.mipmap.personal_info_head);
            }

            userNameText.setText(userInfo.getUser().getName());
            // The points value is shown with a fixed suffix appended.
            userPointText.setText(userInfo.getUser().getPoints() + "积分");
        }
    }

    /**
     * Sends one saved photo under its generated name together with the user's uuid and the "Event"
     * label; bindActivity delivers the result on the main thread, which is why the handlers can
     * update views directly.
     */
    void uploadPhoto(File file, String fileName) {
        // The file is sent as raw bytes, without a JPEG media type.
        TypedFile typedFile = new TypedFile("application/octet-stream", file);
        subscriptions.add(AppObservable.bindActivity(this, eventService.uploadImage(uuid, fileName, "Event", typedFile))
                .subscribeOn(Schedulers.io())
                .subscribe(
                    this::onUploadResult,
                    this::onUploadFailed
                ));
    }

    /**
     * Shows a one-line hint under editText; hasIcon keeps the extra image, which the
     * carriage-number hint uses and the facility-number hint hides.
     */
    private void showHintPopup(String hint, EditText editText, boolean hasIcon) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_text_new, null);
        TextView popupText = (TextView) popupView.findViewById(R.id.subrouteLines_item_txt);
        ImageView icon = (ImageView) popupView.findViewById(R.id.img_carriage_num);
        if (!hasIcon) {
            icon.setVisibility(View.GONE);
        }
        popupText.setText(hint);

        // The popup is as wide as the field it hangs under, and its height follows its content.
        classifyPopup = new PopupWindow(popupView, editText.getWidth(),
                LayoutParams.WRAP_CONTENT);
        classifyPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.dialog_background_shape));
        classifyPopup.setOutsideTouchable(true);
        classifyPopup.update();
        classifyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        classifyPopup.setTouchable(true);

        classifyPopup.showAsDropDown(editText);
        // Tapping the hint text is handled by HintClickListener, which receives this activity.
        popupText.setOnClickListener(new HintClickListener(this));
    }

    /**
     * Shows the category choices under textView; the item listener receives the list and the field
     * so that it can fill in the chosen entry.
     */
    private void showClassifyPopup(ArrayList<String>  list, TextView textView) {
        View popupView = LayoutInflater.from(this)
                         .inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) popupView.findViewById(R.id.popupWindow_listView);
        StringListAdapter adapter = new StringListAdapter(list, this);
        popupListView.setAdapter(adapter);
        // Fixed 500-pixel height, so longer lists scroll inside the popup.
        classifyPopup = new PopupWindow(popupView, textView.getWidth(), 500);
        classifyPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_window_1));
        classifyPopup.setOutsideTouchable(true);
        classifyPopup.update();
        classifyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        classifyPopup.setTouchable(true);
        // A focusable popup takes input focus from the activity window while it is shown.
        classifyPopup.setFocusable(true);
        classifyPopup.showAsDropDown(textView);
        popupListView.setOnFocusChangeListener(new ClassifyFocusListener(this, textView));
        popupListView.setOnItemClickListener(new ClassifyItemClickListener(this, textView, list));
    }

    // Returns true when a required field is missing; a hint for the first one is shown.
    private boolean validateInput() {
        boolean invalid = true;

        // Checks run top to bottom, and only the first missing field gets a toast: in tag 3 with a
        // line chosen and an empty carriage number, the carriage-number hint appears and true is
        // returned without the description being checked.
        if (tag == 1) {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (currentStationText.getText().length() == 0) {
                showToast("请选择您的当前站");
            } else if (nextStationText.getText().length() == 0) {
                showToast("请选择您的下一站");
            } else if (facilityNumberEdit.getText().length() == 0) {
                showToast("请输入设备号");
            } else if (descriptionEdit.getText().length() < 10) {
                showToast("请完成10个字以上的事件描述");
            } else {
                invalid = false;
            }
        } else if (tag == 2) {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (currentStationText.getText().length() == 0) {
                showToast("请选择您的当前站");
            } else if (facilityNumberEdit.getText().length() == 0) {
                showToast("请输入设备号");
            } else if (descriptionEdit.getText().length() < 10) {
                showToast("请完成10个字以上的事件描述");
            } else {
                invalid = false;
            }
        } else if (tag == 3) {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (carNumberEdit.getText().length() == 0) {
                showToast("请输入车厢号");
            } else if (descriptionEdit.getText().length() < 10) {
                showToast("请完成10个字以上的事件描述");
            } else {
                invalid = false;
            }
        } else if (tag == 4) {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (currentStationText.getText().length() == 0) {
                showToast("请选择您的当前站");
            } else if (nextStationText.getText().length() == 0) {
                showToast("请选择您的下一站");
            } else if (descriptionEdit.getText().length() < 10) {
                showToast("请完成10个字以上的事件描述");
            } else {
                invalid = false;
            }
        } else if (tag == 5) {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (currentStationText.getText().length() == 0) {
                showToast("请选择您的当前站");
            } else if (classifyText.getText().length() == 0) {
                showToast("请输入厕所类别");
            } else if (descriptionEdit.getText().length() < 10) {
                showToast("请完成10个字以上的事件描述");
            } else {
                invalid = false;
            }
        } else if (tag == FACILITY_REQ) {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (stationText.getText().length() == 0) {
                showToast("请选择您要上报事件的车站或车厢");
            } else if (currentStationText.getText().length() == 0) {
                showToast("请选择您的当前站");
            } else if (nextStationText.getText().length() == 0) {
                showToast("请选择您的下一站");
            } else if (descriptionEdit.getText().length() < 10) {
                showToast("请完成10个字以上的事件描述");
            } else {
                invalid = false;
            }
        } else if (tag == SCARE_REQ) {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (stationText.getText().length() == 0) {
                showToast("请选择您要上报事件的车站或车厢");
            } else if (carNumberEdit.getText().length() == 0) {
                showToast("请输入车厢号");
            } else if (descriptionEdit.getText().length() < 10) {
                showToast("请完成10个字以上的事件描述");
            } else {
                invalid = false;
            }
        } else {
            if (lineText.getText().length() == 0) {
                showToast("请选择您要上报事件的轨交线路");
            } else if (stationText.getText().length() == 0) {
                showToast("请选择您要上报事件的车站或车厢");
            } else {
                invalid = false;
            }
        }
        return invalid;
    }

    private void onCarriageNumberChecked(CarriageCheckResponse     response) {
        // An empty content string from the check means the server rejected the number, so the
        // button is restored and nothing is sent.
        if (response.getContent().length() == 0) {
            showToast("请输入正确的车厢号！");
            submitButton.setBackgroundResource(R.drawable.yellow_bg_selector);
            submitButton.setClickable(true);
            loadingDialog.dismiss();
            validationState = 1;
        } else {
            validationState = 2;
        }

        if (validationState == 1) {
            validationState = 0;
        } else {
            // An accepted number continues like a normal submit: send at once without photos, or
            // upload the photos first.
            if (photoNames.size() == 0) {
                submitEvent();
            } else {
                handler.post(uploadRunnable);
            }
        }
    }

    /**
     * The loading dialog is dismissed on both outcomes; only the status "success" shows the
     * confirmation dialog, any other makes the button usable again.
     */
    private void onEventReported(EventReportResponse response) {
        if (response.getStatus().equals("success")) {
            loadingDialog.dismiss();
            showSuccessDialog();
        } else {
            loadingDialog.dismiss();
            showToast("事件上报失败！");
            submitButton.setBackgroundResource(R.drawable.yellow_bg_selector);
            submitButton.setClickable(true);
        }
    }

    /**
     * Shows the lines under textView; the item listener receives the list and the field so that it
     * can apply the chosen line.
     */
    private void showLinePopup(ArrayList<Line>  list, TextView textView) {
        View popupView = LayoutInflater.from(this)
                         .inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) popupView.findViewById(R.id.popupWindow_listView);
        LineListAdapter adapter = new LineListAdapter(list, this);
        popupListView.setAdapter(adapter);
        linePopup = new PopupWindow(popupView, textView.getWidth(), 500);
        linePopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_window_1));
        linePopup.setOutsideTouchable(true);
        linePopup.update();
        linePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        linePopup.setTouchable(true);
        linePopup.setFocusable(true);
        linePopup.showAsDropDown(textView);
        popupListView
                .setOnFocusChangeListener(new LineFocusListener(this, textView));
        popupListView.setOnItemClickListener(new LineItemClickListener(this, list, textView));
    }

    /**
     * Any status other than "success" keeps the previous lineList, so the line field stays as it
     * was.
     */
    final void onLinesLoaded(ApiResponse response) {
        if (response.getStatus().equals("success")) {
            // The response content is cast to a list of Line without checks, so the server must
            // return lines here.
            lineList = (ArrayList<Line>) response.getContent();
            applyLines();
        }
    }

    /**
     * Shows the stations of the chosen line under textView for picking the current station;
     * showNextStationPopup shows the same list for the next station.
     */
    private void showCurrentStationPopup(ArrayList<StationInfo>  list, TextView textView) {
        View popupView = LayoutInflater.from(this)
                         .inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) popupView.findViewById(R.id.popupWindow_listView);
        StationListAdapter adapter = new StationListAdapter(list, this);
        popupListView.setAdapter(adapter);

        currentStationPopup = new PopupWindow(
                popupView, textView.getWidth(), 500);
        currentStationPopup.update();
        currentStationPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        currentStationPopup.setTouchable(true);
        currentStationPopup.setFocusable(true);
        currentStationPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_window_1));
        currentStationPopup.setOutsideTouchable(true);
        currentStationPopup.showAsDropDown(textView);
        popupListView.setOnFocusChangeListener(new CurrentStationFocusListener(this, textView));
        popupListView.setOnItemClickListener(new CurrentStationItemClickListener(this, textView, list));
    }

    /**
     * Needs uuid, so onResume reads it before calling this.
     */
    private void loadUserInfo() {
        userService = retrofit.create(TypeService.class);
        // Errors are passed to ignoreError, so a failed profile request only leaves the header
        // unfilled.
        subscriptions.add(AppObservable.bindActivity(this, userService.getUserInfo(uuid))
                          .subscribeOn(Schedulers.io())
                          .subscribe(this::onUserInfoLoaded, EventCommitActivity0::ignoreError)
                         );
    }

    /**
     * Copies the two option arrays into lists because StringListAdapter takes an ArrayList.
     */
    private void initOptionLists() {
        classifyOptions = new ArrayList<String>();
        for (int i = 0; i < waitingRoomTypes.length; i++) {
            classifyOptions.add(waitingRoomTypes[i]);
        }

        stationTypeOptions = new ArrayList<String>();
        for (int i = 0; i < stationTypes.length; i++) {
            stationTypeOptions.add(stationTypes[i]);
        }
    }

    /**
     * Called on every resume, so the line list is requested again each time the screen comes back.
     */
    private void loadLines() {
        eventService = retrofit.create(ClassifyService.class);
        // Errors are only printed, and lineList then keeps its previous value.
        subscriptions.add(AppObservable.bindActivity(this, eventService.getLines(uuid))
                          .subscribeOn(Schedulers.io())
                          .subscribe(this::onLinesLoaded, EventCommitActivity0::logError)
                         );
    }

    private void applyLines() {
        // A single line is preselected; several lines are chosen from the popup.
        if (!lineList.isEmpty() && lineList.size() < 2) {
            lineId = lineList.get(0).getLineId();
            lineName = lineList.get(0).getLineName();
            // The stations of the only line become the source for both station popups, so the user
            // can choose stations without opening the line popup.
            stationList = lineList.get(0).getStations();
            lineText.setText(lineName);
        }
    }

    /**
     * Shown only after the server returns the status "success"; the submit button stays disabled
     * after a successful report.
     */
    private void showSuccessDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonText("确  定");
        dialog.setMessage("已提交!");
        dialog.setIcon(R.mipmap.dialog_singin_success);
        dialog.setOnConfirmListener(new SuccessDialogListener(this));
        dialog.show();
    }

    /**
     * Opens the camera-or-album sheet while at least one of the five slots is empty, and otherwise
     * shows the five-image limit toast.
     */
    private void showImageChooser() {
        if (addImage1.getDrawable() == null
                || addImage2.getDrawable() == null
                || addImage3.getDrawable() == null
                || addImage4.getDrawable() == null
                || addImage5.getDrawable() == null) {
            new ActionSheetDialog(this)
            .build()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addItem("相机", ActionSheetColor.Dark,
                new CameraOptionListener(this))
            .addItem("相册", ActionSheetColor.Dark,
                new AlbumOptionListener(this))
            .show();
        } else {
            Toast.makeText(this, "一次最多可添加5张图 ！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the report from the form as it is at sending time and posts it; the result goes to
     * onEventReported and a request error goes to onSubmitFailed.
     */
    private void submitEvent() {
        // These values are read here rather than when the form is validated, so edits made while
        // photos upload are included.
        content = descriptionEdit.getText().toString();
        carNumber = carNumberEdit.getText().toString();
        deviceId = facilityNumberEdit.getText().toString();
        csType = classifyText.getText().toString();
        // The title is the second and third type names joined by one space, the same text shown in
        // the header by onResume.
        title = type2Name + " " + type3Name;

        HashMap<String, String> map = new HashMap<>();

        map.put("uuid", uuid);
        map.put("lineId", lineId);
        map.put("lineName", lineName);
        map.put("carriageNumber", carNumber);
        map.put("stationCode", stationCode);
        map.put("stationName", stationName);
        map.put("title", title);
        map.put("content", content);
        map.put("type1Id", type1Id);
        map.put("type1Name", type1Name);
        map.put("type2Id", type2Id);
        map.put("type2Name", type2Name);
        map.put("type3Id", type3Id);
        map.put("type3Name", type3Name);
        map.put("gradeId", gradeId);
        map.put("gradeName", gradeName);
        map.put("gaFlag", gaFlag);
        map.put("nextStId", nextStationId);
        map.put("nextStName", nextStationName);
        map.put("deviceId", deviceId);
        map.put("csType", csType);

        // Joins the upload names with commas, in the order the photos were added: ["a.jpg",
        // "b.jpg"] gives "a.jpg,b.jpg"; with no photos the loop leaves attachmentAddress
        // unchanged.
        for (int i = 0; i < photoNames.size(); i++) {
            if (i == 0) {
                attachmentAddress = photoNames.get(0);
            } else {
                attachmentAddress += "," + photoNames.get(i);
            }
        }

        map.put("appAttachementAddress", attachmentAddress);
        Log.d("EventCommitActivity", "appAttachmentAddress: " + attachmentAddress);

        subscriptions.add(AppObservable.bindActivity(this, eventService.reportEvent(map))
                          .subscribeOn(Schedulers.io())
                          .subscribe(this::onEventReported, this::onSubmitFailed)
                         );
    }

    /**
     * Scrolls the photo strip right by one add-button width plus 20 pixels; it is registered as a
     * global layout listener, so it runs after each layout pass of the image row.
     */
    final void scrollToNextImage() {
        imageScrollView.smoothScrollBy(addImage.getWidth() + 20, 0);
    }

    final void onUserInfoLoaded(UserInfoResponse userInfo) {
        showUserInfo(userInfo);
    }

    /**
     * Shows the stations of the chosen line under textView for picking the next station.
     */
    private void showNextStationPopup(ArrayList<StationInfo>  list, TextView textView) {
        View popupView = LayoutInflater.from(this)
                         .inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) popupView.findViewById(R.id.popupWindow_listView);
        StationListAdapter adapter = new StationListAdapter(list, this);
        popupListView.setAdapter(adapter);
        nextStationPopup = new PopupWindow(
                popupView, textView.getWidth(), 500);
        nextStationPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_window_1));
        nextStationPopup.setOutsideTouchable(true);
        nextStationPopup.update();
        nextStationPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        nextStationPopup.setTouchable(true);
        nextStationPopup.setFocusable(true);

        nextStationPopup.showAsDropDown(textView);
        popupListView.setOnFocusChangeListener(new NextStationFocusListener(this, textView));
        popupListView.setOnItemClickListener(new NextStationItemClickListener(this, textView, list));
    }

    /**
     * Lists the two station-or-carriage choices; unlike the other list popups its height wraps the
     * content, since it has only two entries.
     */
    private void showStationTypePopup(ArrayList<String>  list, TextView textView) {
        View popupView = LayoutInflater.from(this)
                         .inflate(R.layout.popup_window_list, null);
        popupListView = (ListView) popupView.findViewById(R.id.popupWindow_listView);
        StringListAdapter adapter = new StringListAdapter(list, this);
        popupListView.setAdapter(adapter);
        stationTypePopup = new PopupWindow(
                popupView, textView.getWidth(), LayoutParams.WRAP_CONTENT);
        stationTypePopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.dialog_background_shape));
        stationTypePopup.setOutsideTouchable(true);
        stationTypePopup.update();
        stationTypePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        stationTypePopup.setTouchable(true);
        stationTypePopup.setFocusable(true);
        stationTypePopup.showAsDropDown(textView);
        popupListView.setOnFocusChangeListener(new StationTypeFocusListener(this, textView));
        popupListView.setOnItemClickListener(new StationTypeItemClickListener(this, textView, list));
    }

    /**
     * Marks the slot a new photo goes into (the first empty one) with the photo's name, so that its
     * delete button removes that photo from the upload lists whatever was deleted before.
     */
    private void tagFirstEmptySlot(String name) {
        // Walks the slots in the same order as the fill chain in onActivityResult and must run
        // before the bitmap is set, so that the name lands on the slot that then receives the
        // picture.
        for (ImageView slot : new ImageView[]{addImage1, addImage2, addImage3, addImage4, addImage5}) {
            if (slot.getDrawable() == null) {
                slot.setTag(name);
                return;
            }
        }
    }

    /** Removes the photo shown in slot (by the name its slot was marked with) from both lists. */
    private void removePhoto(ImageView slot) {
        // Looks up the name by equals; a slot with no tag gives -1 and leaves both lists
        // untouched.
        int index = photoNames.indexOf(slot.getTag());
        if (index >= 0) {
            photoFiles.remove(index);
            photoNames.remove(index);
        }
        // Clearing the tag prevents a later delete of this slot from matching the removed name.
        slot.setTag(null);
    }

    /**
     * The report did not reach the server: an error toast, and the button is usable again.
     */
    final void onSubmitFailed(Throwable     error) {
        loadingDialog.dismiss();
        showToast("事件请求错误");
        submitButton.setBackgroundResource(R.drawable.yellow_bg_selector);
        submitButton.setClickable(true);
    }

    /**
     * A failed upload request counts the same as a non-success response, so the tallies in
     * onPhotoUploaded still reach photoNames.size().
     */
    final void onUploadFailed(Throwable     error) {
        onPhotoUploaded(false);
    }

    /**
     * The carriage check could not complete: the button is restored and nothing is uploaded or
     * sent.
     */
    final void onCarriageCheckError(Throwable     error) {
        submitButton.setBackgroundResource(R.drawable.yellow_bg_selector);
        submitButton.setClickable(true);
        loadingDialog.dismiss();
        showToast("车厢号请求错误");
    }

    /**
     * Used for the profile request, whose failure needs no user-visible reaction.
     */
    static void ignoreError(Throwable     error) {

    }

    /**
     * Used for the line list request; the stack trace is printed and the form keeps its current
     * lines.
     */
    static void logError(Throwable     error) {
        error.printStackTrace();
    }

    /**
     * Matches View.OnClickListener so that initViews can register it as a method reference on
     * addImage.
     */
    final void onImageChooserClick(View view) {
        showImageChooser();

    }

    /**
     * Writes bitmap as a JPEG at quality 100 to volunteer/pic/ on external storage and returns the
     * file; it returns null when external storage is not mounted, which the callers treat as a
     * failed save.
     */
    public File saveBitmap(Bitmap bitmap, String bitName) throws IOException {
        File file = null;
        if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), "volunteer/pic/");
            file = new File(dir, bitName);
            FileOutputStream fileOutputStream = null;
            try {
                // Creates the missing directories first, because createNewFile throws an
                // IOException when the parent directory does not exist, and that exception reaches
                // the caller.
                dir.mkdirs();
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }  finally {
               // The stream is closed in finally, so it is released whether or not the write
               // succeeded.
               if(fileOutputStream != null) {
                   try {
                       fileOutputStream.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }
            }
        }
        return file;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        eventService = retrofit.create(ClassifyService.class);
        // The soft keyboard starts hidden, so the form is visible first.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initOptionLists();

        // Read from the intent here and not used elsewhere in this class.
        volunteer = getIntent().getParcelableExtra("volunteer");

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
        addImage = (ImageView) findViewById(R.id.eventCommit_imgAddImage);
        addImage1 = (ImageView) findViewById(R.id.eventCommit_imgAddImage1);
        addImage2 = (ImageView) findViewById(R.id.eventCommit_imgAddImage2);
        addImage3 = (ImageView) findViewById(R.id.eventCommit_imgAddImage3);
        addImage4 = (ImageView) findViewById(R.id.eventCommit_imgAddImage4);
        addImage5 = (ImageView) findViewById(R.id.eventCommit_imgAddImage5);

        imageLayout1 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage1);
        imageLayout2 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage2);
        imageLayout3 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage3);
        imageLayout4 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage4);
        imageLayout5 = (RelativeLayout) findViewById(R.id.rl_eventCommit_imgAddImage5);

        imageLayout1.setOnClickListener(this);
        imageLayout2.setOnClickListener(this);
        imageLayout3.setOnClickListener(this);
        imageLayout4.setOnClickListener(this);
        imageLayout5.setOnClickListener(this);

        // addImage goes through onImageChooserClick, while the slots and their containers share
        // the onClick dispatcher.
        addImage.setOnClickListener(this::onImageChooserClick);
        addImage1.setOnClickListener(this);
        addImage2.setOnClickListener(this);
        addImage3.setOnClickListener(this);
        addImage4.setOnClickListener(this);
        addImage5.setOnClickListener(this);

        lineText = (TextView) findViewById(R.id.eventCommit_txtLine);
        stationText = (TextView) findViewById(R.id.eventCommit_txt2);
        currentStationText = (TextView) findViewById(R.id.eventCommit_txt3Station);
        nextStationText = (TextView) findViewById(R.id.eventCommit_txt4NextStation);
        classifyText = (TextView) findViewById(R.id.eventCommit_txtClassify);
        lineText.setOnClickListener(this);
        stationText.setOnClickListener(this);
        currentStationText.setOnClickListener(this);
        nextStationText.setOnClickListener(this);
        classifyText.setOnClickListener(this);

        facilityNumberImage = (ImageView) findViewById(R.id.eventCommit_imgFacilityNumber);
        carNumberImage = (ImageView) findViewById(R.id.eventCommit_imgCarNumber);
        facilityNumberImage.setOnClickListener(this);
        carNumberImage.setOnClickListener(this);

        facilityNumberEdit = (EditText) findViewById(R.id.eventCommit_editFacilityNumber);
        carNumberEdit = (EditText) findViewById(R.id.eventCommit_editCarNumber);
        descriptionEdit = (EditText) findViewById(R.id.eventCommit_editDescription);

        linearLayout1 = (LinearLayout) findViewById(R.id.eventCommit_linear_1);
        linearLayout2 = (LinearLayout) findViewById(R.id.eventCommit_linear_2);
        linearLayout3 = (LinearLayout) findViewById(R.id.eventCommit_linear_3);

        facilityNumberLayout = (RelativeLayout) findViewById(R.id.eventCommit_relative_FacilityNumber);
        extraLayout = (RelativeLayout) findViewById(R.id.eventCommit_relative6);

        dividerOne = (TextView) findViewById(R.id.eventCommit_view_2);
        dividerTwo = (TextView) findViewById(R.id.eventCommit_view_22);
        dividerThree = (TextView) findViewById(R.id.eventCommit_view_3);
        // The category field and its divider start hidden; only tag 5 shows the category field
        // again in onResume.
        dividerTwo.setVisibility(View.GONE);
        classifyText.setVisibility(View.GONE);

        // Both photo lists start empty here and persist across resumes, since onResume does not
        // reset them.
        photoFiles = new ArrayList<>();
        photoNames = new ArrayList<>();
        imageScrollView = (HorizontalScrollView) findViewById(R.id.eventCommit_horizontalScrollView);
        deleteImage1 = (ImageView) findViewById(R.id.eventCommit_imgDelete1);
        deleteImage1.setOnClickListener(this);

        View deleteImage5 = findViewById(R.id.eventCommit_imgDelete5);
        deleteImage5.setOnClickListener(this);

        View deleteImage2 = findViewById(R.id.eventCommit_imgDelete2);
        deleteImage2.setOnClickListener(this);

        View deleteImage3 = findViewById(R.id.eventCommit_imgDelete3);
        deleteImage3.setOnClickListener(this);

        View deleteImage4 = findViewById(R.id.eventCommit_imgDelete4);
        deleteImage4.setOnClickListener(this);

        LinearLayout eventImages = (LinearLayout) findViewById(R.id.event_images);
        // The scroll runs after each layout of the image row, which moves the strip along as
        // photos are added.
        eventImages.getViewTreeObserver().addOnGlobalLayoutListener(this::scrollToNextImage);
    }

    @Override
    protected void onPreLoad() {

    }

    @Override
    protected void onPostLoad() {

    }

    @Override
    protected void onLoadReady() {

    }

    @Override
    protected void onLoadDone() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 380: // 相机
                    if (data != null) {
                        String imageName = DateFormat.format("yyyyMMdd_hhmmss",
                                           Calendar.getInstance(Locale.CHINA)) + ".jpg"; // 照片命名
                        Bundle bundle = data.getExtras();
                        // The camera result carries its Bitmap in the "data" extra of the returned
                        // intent.
                        Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
                        File file = null;

                        try {
                            // The name is "event_", the current milliseconds and a random
                            // six-digit number: a random value of 0.5 gives (4.5 + 1) * 100000 =
                            // 550000, so "event_<millis>_550000.jpg".
                            String name = "event_" + System.currentTimeMillis()
                                          + "_" + (int)((Math.random() * 9 + 1) * 100000)
                                          + ".jpg";
                            file = saveBitmap(bitmap, name);

                            // When the file could not be written to storage the photo is not in
                            // the upload lists, and it gets no slot below.
                            if (file != null && name.length() != 0) {
                                photoFiles.add(file);
                                photoNames.add(name);
                                tagFirstEmptySlot(name);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only a saved photo fills a slot, so the slots, tags and upload lists
                        // stay the same length.
                        if (file == null) {
                            showToast("图片保存失败");
                        } else if (addImage1.getDrawable() == null) {
                            imageLayout1.setVisibility(View.VISIBLE);
                            addImage1.setVisibility(View.VISIBLE);
                            addImage1.setImageBitmap(bitmap);
                        } else if (addImage1.getDrawable() != null
                                   && addImage2.getDrawable() == null) {
                            imageLayout2.setVisibility(View.VISIBLE);
                            addImage2.setVisibility(View.VISIBLE);
                            addImage2.setImageBitmap(bitmap);
                        } else if (addImage1.getDrawable() != null
                                   && addImage2.getDrawable() != null
                                   && addImage3.getDrawable() == null) {
                            imageLayout3.setVisibility(View.VISIBLE);
                            addImage3.setVisibility(View.VISIBLE);
                            addImage3.setImageBitmap(bitmap);
                        } else if (addImage1.getDrawable() != null
                                   && addImage2.getDrawable() != null
                                   && addImage3.getDrawable() != null
                                   && addImage4.getDrawable() == null) {
                            imageLayout4.setVisibility(View.VISIBLE);
                            addImage4.setVisibility(View.VISIBLE);
                            addImage4.setImageBitmap(bitmap);
                        } else if (addImage1.getDrawable() != null
                                   && addImage2.getDrawable() != null
                                   && addImage3.getDrawable() != null
                                   && addImage4.getDrawable() != null
                                   && addImage5.getDrawable() == null) {
                            imageLayout5.setVisibility(View.VISIBLE);
                            addImage5.setVisibility(View.VISIBLE);
                            addImage5.setImageBitmap(bitmap);
                        } else {
                            Toast.makeText(this, "一次最多可添加5张图 ！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

                case 381:// 相册
                    // Decodes the picked image through the content resolver from the returned URI;
                    // any exception is caught below and leaves file null.
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData(); // 获取图片的原始资源地址
                    Bitmap bitmap = null;
                    File file = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        String name = "event_" + System.currentTimeMillis() + "_"
                                      + (int)((Math.random() * 9 + 1) * 100000) + ".jpg";
                        file = saveBitmap(bitmap, name);

                        if (file != null && name.length() != 0) {
                            photoFiles.add(file);
                            photoNames.add(name);
                            tagFirstEmptySlot(name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The same first-empty-slot chain as the camera case, which puts the bitmap in
                    // the slot that tagFirstEmptySlot just tagged.
                    if (file == null) {
                        showToast("图片保存失败");
                    } else if (addImage1.getDrawable() == null) {
                        imageLayout1.setVisibility(View.VISIBLE);
                        addImage1.setVisibility(View.VISIBLE);
                        addImage1.setImageBitmap(bitmap);
                    } else if (addImage1.getDrawable() != null
                               && addImage2.getDrawable() == null) {
                        addImage2.setVisibility(View.VISIBLE);
                        addImage2.setImageBitmap(bitmap);
                        imageLayout2.setVisibility(View.VISIBLE);
                    } else if (addImage1.getDrawable() != null
                               && addImage2.getDrawable() != null
                               && addImage3.getDrawable() == null) {
                        addImage3.setVisibility(View.VISIBLE);
                        addImage3.setImageBitmap(bitmap);
                        imageLayout3.setVisibility(View.VISIBLE);
                    } else if (addImage1.getDrawable() != null
                               && addImage2.getDrawable() != null
                               && addImage3.getDrawable() != null
                               && addImage4.getDrawable() == null) {
                        addImage4.setVisibility(View.VISIBLE);
                        addImage4.setImageBitmap(bitmap);
                        imageLayout4.setVisibility(View.VISIBLE);
                    } else if (addImage1.getDrawable() != null
                               && addImage2.getDrawable() != null
                               && addImage3.getDrawable() != null
                               && addImage4.getDrawable() != null
                               && addImage5.getDrawable() == null) {
                        addImage5.setVisibility(View.VISIBLE);
                        addImage5.setImageBitmap(bitmap);
                        imageLayout5.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(this, "一次最多可添加5张图 ！", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for the back button, the pickers, the hint icons, the delete buttons and
        // submit.
        switch (view.getId()) {
            case R.id.eventCommit_txtLine:
                // The line popup opens only with at least two lines; a single line is already
                // preselected by applyLines.
                if (lineList.size() >= 2 && lineList.size() != 0) {
                    if (linePopup != null) {
                        linePopup.dismiss();
                        lineText
                        .setBackgroundResource(R.mipmap.event_choice_down);
                        linePopup = null;
                    } else {
                        showLinePopup(lineList, lineText);
                        lineText.setBackgroundResource(R.mipmap.event_choice_up);
                    }
                }

                break;

            case R.id.eventCommit_txtClassify:
                // The category can be chosen only after the line, the station-or-carriage choice
                // and the current station, checked in that order.
                if (lineText.getText().length() == 0) {
                    showToast("请先选择轨交线路");
                } else if (stationText.getText().length() == 0) {
                    showToast("请先选择车站或车厢");
                } else if (currentStationText.getText().length() == 0) {
                    showToast("请先选择当前站");
                } else {
                    if (classifyPopup != null) {
                        classifyPopup.dismiss();
                        classifyText.setBackgroundResource(R.mipmap.event_choice_down);
                        classifyPopup = null;
                    } else {
                        showClassifyPopup(classifyOptions, classifyText);
                        classifyText.setBackgroundResource(R.mipmap.event_choice_up);
                    }
                }

                break;

            case R.id.title_img_back:
                finish();
                break;

            case R.id.eventCommit_imgFacilityNumber:
                // The facility hint omits the image, while the carriage hint at the next case
                // keeps it.
                showHintPopup("提示：设备号一般在该设备体上。请仔细查找。", facilityNumberEdit, false);
                break;

            case R.id.eventCommit_imgCarNumber:
                showHintPopup("提示：车厢号一般在列车车厢的头部和尾部段。", carNumberEdit, true);
                break;

            case R.id.eventCommit_imgDelete1:
                // Clearing the drawable marks the slot empty again, so the chooser and the next
                // photo can reuse it; removePhoto then drops the photo from the upload lists.
                if (addImage1.getDrawable() != null) {
                    addImage1.setImageDrawable(null);
                    imageLayout1.setVisibility(View.GONE);
                    removePhoto(addImage1);
                }

                break;

            case R.id.eventCommit_imgDelete2:
                if (addImage2.getDrawable() != null) {
                    addImage2.setImageDrawable(null);
                    imageLayout2.setVisibility(View.GONE);
                    removePhoto(addImage2);
                }

                break;

            case R.id.eventCommit_imgDelete3:

                if (addImage3.getDrawable() != null) {
                    addImage3.setImageDrawable(null);
                    imageLayout3.setVisibility(View.GONE);
                    removePhoto(addImage3);
                }

                break;

            case R.id.eventCommit_imgDelete4:

                if (addImage4.getDrawable() != null) {
                    addImage4.setImageDrawable(null);
                    imageLayout4.setVisibility(View.GONE);
                    removePhoto(addImage4);
                }

                break;

            case R.id.eventCommit_imgDelete5:

                if (addImage5.getDrawable() != null) {
                    addImage5.setImageDrawable(null);
                    imageLayout5.setVisibility(View.GONE);
                    removePhoto(addImage5);
                }

                break;

            case R.id.eventCommit_btnSubmit:
                // validateInput returns true when a field is missing, so the body runs only for a
                // complete form.
                if (!validateInput()) {

                    carNumber = carNumberEdit.getText().toString();

                    // In the carriage modes the number is checked with the server first, and
                    // onCarriageNumberChecked continues the submission.
                    if (tag == SCARE_REQ || tag == 3) {
                        // The button is disabled before the request, so the report cannot be
                        // submitted twice while it is in progress.
                        submitButton.setBackgroundResource(R.drawable.event_commit_btn);
                        submitButton.setClickable(false);
                        loadingDialog.show();
                        subscriptions.add(AppObservable.bindActivity(this, eventService.checkCarriageNumber(uuid, carNumber))
                                          .subscribeOn(Schedulers.io())
                                          .subscribe(
                                              this::onCarriageNumberChecked,
                                              this::onCarriageCheckError
                                          ));
                    } else {
                        submitButton.setBackgroundResource(R.drawable.event_commit_btn);
                        submitButton.setClickable(false);
                        loadingDialog.show();

                        // Without photos the report is sent at once; with photos the report waits
                        // for onPhotoUploaded.
                        if (photoNames.size() == 0) {
                            submitEvent();
                        } else {
                            handler.post(uploadRunnable);
                        }
                    }
                }

                break;

            case R.id.eventCommit_txt2:
                // The station-or-carriage choice needs a line first; tags 1 to 5 make this field
                // unclickable in onResume.
                if (lineText.getText().length() == 0) {
                    showToast("请先选择轨交线路");
                } else {
                    if (stationTypePopup != null) {
                        stationTypePopup.dismiss();
                        stationText.setBackgroundResource(R.mipmap.event_choice_down);
                        stationTypePopup = null;
                    } else {
                        showStationTypePopup(stationTypeOptions, stationText);
                        stationText.setBackgroundResource(R.mipmap.event_choice_up);
                    }
                }

                break;

            case R.id.eventCommit_txt3Station:
                if (lineText.getText().length() == 0) {
                    showToast("请先选择轨交线路");
                } else if (stationText.getText().length() == 0) {
                    showToast("请先选择车站或车厢");
                } else {
                    // With an empty stationList the tap does nothing, because no station list has
                    // been loaded yet.
                    if (stationList.size() != 0) {
                        if (currentStationPopup != null) {
                            currentStationPopup.dismiss();
                            currentStationText.setBackgroundResource(R.mipmap.event_choice_down);
                            currentStationPopup = null;
                        } else {
                            showCurrentStationPopup(stationList, currentStationText);
                            currentStationText.setBackgroundResource(R.mipmap.event_choice_up);
                        }
                    }
                }

                break;

            case R.id.eventCommit_txt4NextStation:
                // The next station needs the line, the station-or-carriage choice and the current
                // station, in that order.
                if (lineText.getText().length() == 0) {
                    showToast("请先选择轨交线路");
                } else if (stationText.getText().length() == 0) {
                    showToast("请先选择车站或车厢");
                } else if (currentStationText.getText().length() == 0) {
                    showToast("请先选择当前车站");
                } else {
                    if (stationList.size() != 0) {
                        if (nextStationPopup != null) {
                            nextStationPopup.dismiss();
                            nextStationText.setBackgroundResource(R.mipmap.event_choice_down);
                            nextStationPopup = null;
                        } else {
                            showNextStationPopup(stationList, nextStationText);
                            nextStationText.setBackgroundResource(R.mipmap.event_choice_up);
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        eventClassify = intent.getStringExtra("eventClassify");
        // Without a tag extra the mode is 0, which keeps every field visible and needs only a line
        // and a station choice.
        tag = intent.getIntExtra("tag", 0);
        uuid = intent.getStringExtra("uuid");
        // uuid is read on the previous line because the profile request sends it.
        loadUserInfo();
        type1Id = intent.getStringExtra("type1Id");
        type1Name = intent.getStringExtra("type1Name");
        type2Id = intent.getStringExtra("type2Id");
        type2Name = intent.getStringExtra("type2Name");
        type3Id = intent.getStringExtra("type3Id");
        type3Name = intent.getStringExtra("type3Name");
        gradeId = intent.getStringExtra("gradeId");
        gradeName = intent.getStringExtra("gradeName");
        gaFlag = intent.getStringExtra("gaFlag");
        eventShowText.setText(type2Name + " " + type3Name);
        point = intent.getStringExtra("point");
        loadLines();

        // Tag 10 hides both station rows; validateInput's final branch then requires only a line
        // and the station-or-carriage choice.
        if (tag == 10) {
            linearLayout2.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.GONE);
        }

        // Tag 1 fixes the station-or-carriage field to the first station type and hides the
        // category and the extra section.
        if (tag == 1) {
            stationText.setText("车站");
            stationText.setClickable(false);
            classifyText.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
        }

        // Tag 2 is tag 1 with the next station hidden as well.
        if (tag == 2) {
            stationText.setText("车站");
            stationText.setClickable(false);
            nextStationText.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
        }

        // Tag 3 fixes the field to the second station type and hides the station row and the
        // facility number, leaving the carriage number.
        if (tag == 3) {
            stationText.setText("列车车厢");
            stationText.setClickable(false);
            linearLayout2.setVisibility(View.GONE);
            facilityNumberLayout.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
        }

        // Tag 4 hides the third row and the category, keeping the current and the next station.
        if (tag == 4) {
            stationText.setText("车站");
            stationText.setClickable(false);
            linearLayout3.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
        }

        // Tag 5 hides the next station and the third row and shows the category field, which
        // validateInput then requires.
        if (tag == 5) {
            stationText.setText("车站");
            stationText.setClickable(false);
            linearLayout3.setVisibility(View.GONE);
            nextStationText.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            classifyText.setVisibility(View.VISIBLE);
        }
    }

}
