/*
 * Collects an incident report for a rail line and sends it to a SOAP backend in two requests.
 * initData wires the media picker and starts a location lookup that preselects a line and station.
 * Each picked file is Base64-encoded off the main thread and shown as a tile in fileContainer,
 * which holds at most four attachment tiles plus an add button. Buttons and dialogs fill the
 * shared selection fields (line, station, direction stations, category), and switching between
 * station and carriage mode clears the other mode's inputs. On submit, onRightMenuClick validates
 * the fields and uploads the attachments with request "F01"; only after its docId arrives does
 * uploadReport send the report with "E01" and close the screen.
 */
package com.torreren.safeness.event.report.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.util.CodecUtils;
import com.torreren.library.util.ChooseDialog;
import com.torreren.library.util.DateUtils;
import com.torreren.library.util.DisplayUtil;
import com.torreren.library.util.ImagePicker;
import com.torreren.library.util.Logger;
import com.torreren.library.util.StringUtils;
import com.torreren.library.util.VideoCodec;
import com.torreren.library.base.BasePermissActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.library.video.VideoActivity;
import com.torreren.library.widget.AutoLineBreakLayout;
import com.torreren.library.widget.ChooseRecyclerView;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.helper.LineStationSelector;
import com.torreren.safeness.event.report.dialog.EventAddressDialog;
import com.torreren.safeness.event.report.dialog.LineStationDialog;
import com.torreren.safeness.event.report.dialog.NextStationDialog;
import com.torreren.safeness.event.vo.ClassesVO;
import com.torreren.safeness.event.vo.LineVO;
import com.torreren.safeness.event.vo.StationVO;
import com.torreren.safeness.model.basic.TrainInfoModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 事件上报
 */
public class EventReportActivity extends BasePermissActivity {
    private TextView lineStationText;
    private TextView siteText;
    private TextView nextStationText;
    private TextView lastStationText;
    private TextView classesText;
    private EditText locationEdit;
    private EditText carriageEdit;
    private EditText descriptionEdit;
    /**
     * Set either by the location lookup in matchLineStation or by the line-station dialog. Both
     * must be non-null before submission and before the next-station picker will open.
     */
    private LineVO selectedLine;
    private StationVO selectedStation;
    /**
     * Pair chosen in the next-station dialog for carriage reports and sent as "orientation" and
     * "remark2". Both are reset when the mode switches to station or the line and station change.
     */
    private StationVO startStation;
    private StationVO endStation;

    /**
     * Category returned by ChooseClassesActivity under request code 100; its three ids and its
     * name become class1Id to class3Id and title.
     */
    private ClassesVO selectedClass;
    /**
     * Attachment slots, refilled at each submission from the tags of fileContainer's children in
     * display order. A slot stays null when its child is the add button, which carries no tag.
     */
    private SoapNetworkClient.Doc firstDoc;
    private SoapNetworkClient.Doc secondDoc;
    private SoapNetworkClient.Doc thirdDoc;
    private SoapNetworkClient.Doc fourthDoc;
    private AutoLineBreakLayout fileContainer;
    private ImagePicker mediaPicker;
    /**
     * True while an mp4 tile is shown. It is set in addFileView, cleared when that tile is closed,
     * and decides what the add button offers.
     */
    private boolean hasVideo = false;

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity ac) {
        ac.startActivity(new Intent(ac, EventReportActivity.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private boolean isVideoAdded() {
        return hasVideo;
    }

    @Override
    protected void initLayout() {
        setContentViewWithRightMenu(R.layout.activity_commit_event, R.drawable.left_arrow, R.string.event_report, R.string.report);
    }

    /**
     * Binds the form views, then appends the add tile, which must exist before attachment tiles
     * are inserted ahead of it.
     */
    @Override
    protected void initView() {
        lineStationText = (TextView) findViewById(R.id.tvLineStation);
        siteText = (TextView) findViewById(R.id.tvSite);
        nextStationText = (TextView) findViewById(R.id.tvNextStation);
        lastStationText = (TextView) findViewById(R.id.tvLastStation);
        classesText = (TextView) findViewById(R.id.tvClasses);
        locationEdit = (EditText) findViewById(R.id.etNumbe);
        carriageEdit = (EditText) findViewById(R.id.etNumberCar);
        descriptionEdit = (EditText) findViewById(R.id.etEventMsg);
        fileContainer = (AutoLineBreakLayout) findViewById(R.id.containerFile);
        addFileAddButton();
    }

    /**
     * Builds the untagged add tile and appends it at the end of fileContainer. Its null tag is
     * what lets submission and tile removal tell it apart from attachment tiles. Every branch
     * first requests camera, storage and audio permissions and shows a toast if they are refused.
     */
    private void addFileAddButton() {
        int itemWidth = DisplayUtil.dp2px(AppApplication.getInstance(), 85);
        int margin = DisplayUtil.dp2px(AppApplication.getInstance(), 10);
        final View v = View.inflate(this, R.layout.item_file, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a video is attached, the button goes straight to the camera, so recording
                // is only offered while no video is attached.
                if (isVideoAdded()) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new Runnable() {
                        @Override
                        public void run() {
                            mediaPicker.takePhoto();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            showToast("获取权限失败");
                        }
                    });

                    return;
                }
                // Four children here means three attachments plus this button, with no video among
                // them, so the last free slot is used for a video without asking.
                if (fileContainer.getChildCount() == 4) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new Runnable() {
                        @Override
                        public void run() {
                            mediaPicker.recordVideo();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            showToast("获取权限失败");
                        }
                    });

                    return;
                }
                // Otherwise the user chooses: position 0 takes a photo and any other position
                // records a video.
                ChooseDialog.show(EventReportActivity.this, new String[]{"拍照", "录制视频"}, new ChooseRecyclerView.OnChooseListener() {

                    @Override
                    public void onChoose(int pos) {
                        if (pos == 0) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new Runnable() {
                                @Override
                                public void run() {
                                    mediaPicker.takePhoto();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showToast("获取权限失败");
                                }
                            });

                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new Runnable() {
                                @Override
                                public void run() {
                                    mediaPicker.recordVideo();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showToast("获取权限失败");
                                }
                            });

                        }
                    }
                });
            }
        });
        fileContainer.addView(v, new AutoLineBreakLayout.LayoutParams(itemWidth, itemWidth, margin, 0));
    }

    /**
     * mediaPicker must exist before any picker result arrives, because onActivityResult forwards
     * every result to it.
     */
    @Override
    protected void initData() {
        mediaPicker = ImagePicker.create(this);
        mediaPicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(final String path) {
                // The doc holds the local path and a file name taken after the last '/'. Only an
                // "mp4" suffix gives extName "mp4"; every other path is treated as jpg. For
                // example, "/a/b/VID_1.mp4" gives extName "mp4" and fileName "VID_1.mp4".
                final SoapNetworkClient.Doc doc = new SoapNetworkClient.Doc();
                doc.filePath = path;
                if (path.endsWith("mp4")) {
                    doc.extName = "mp4";
                } else {
                    doc.extName = "jpg";
                }
                doc.fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                Logger.debug("#####", path);
                // Encoding waits on storage and camera permissions. If they are refused, only a
                // toast is shown and the picked file gets no tile.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new Runnable() {
                            @Override
                            public void run() {
                                // Encoding runs in doInBackground and the tile is added in
                                // onPostExecute on the main thread. A tile therefore appears only
                                // once its Base64 content is ready, and the loading indicator
                                // covers the wait.
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        showLoading();
                                    }

                                    @Override
                                    protected String doInBackground(Void... params) {
                                        return encode();
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        onEncoded(s);
                                    }

                                    protected String encode() {
                                        if (!path.endsWith("mp4")) {
                                            // Images go through CodecUtils.compressImage with 128L
                                            // before encoding, while videos are encoded whole by
                                            // VideoCodec.
                                            return CodecUtils.encodeBase64(CodecUtils.compressImage(path, 128L));
                                        }
                                        return VideoCodec.toBase64(path);
                                    }

                                    // AsyncTask's own onPostExecute does nothing. The doc receives
                                    // its Base64 content before addFileView stores it as the
                                    // tile's tag, so submission reads a complete doc.
                                    protected void onEncoded(String s) {
                                        super.onPostExecute(s);
                                        doc.base64 = s;
                                        hideLoading();
                                        addFileView(doc);
                                    }
                                }.execute();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                               showToast("获取权限失败");
                            }
                        }
                );
            }
        });

        // The lookup reports a line and station by name, and matchLineStation maps those names
        // onto the line list held by AppApplication.
        new LineStationSelector(this).locate(this, new LineStationSelector.LineStationSelectCallback() {
            @Override
            public void onSelected(int lineId, String lineName, String stationName) {
                matchLineStation(lineName, stationName);
            }
        });
    }
    /**
     * Compares the located names against trimmed line and station names. The first line whose name
     * matches ends the line search, even if none of its stations matches.
     */
    private void matchLineStation(String lineName, String stationName) {
        if (!TextUtils.isEmpty(lineName) && !TextUtils.isEmpty(stationName)) {
            for (LineVO line : AppApplication.getInstance().getLines()) {
                if (lineName.equals(line.lineName.trim())) {
                    selectedLine = line;
                    for (StationVO station : line.stations) {
                        if (stationName.equals(station.stationName.trim())) {
                            selectedStation = station;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Runs when the names were empty or unmatched: the same search is repeated with a fixed
        // default line name and station name.
        if (selectedStation == null) {
            for (LineVO line : AppApplication.getInstance().getLines()) {
                if ("1号线".equals(line.lineName.trim())) {
                    selectedLine = line;
                    for (StationVO station : line.stations) {
                        if ("人民广场".equals(station.stationName.trim())) {
                            selectedStation = station;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // The label changes only when both are set. If the default line is missing, selectedLine
        // may hold a line while selectedStation stays null, which submission rejects.
        if (selectedStation != null && selectedLine != null) {
            lineStationText.setText(selectedLine.lineName + selectedStation.stationName);
        }
    }
    /**
     * Gives the thumbnail for a video tile. getFrameAtTime() with no time lets the retriever pick
     * a representative frame. It runs on the main thread inside addFileView.
     */
    private Bitmap getVideoFrame(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(uri);
        return retriever.getFrameAtTime();
    }

    /**
     * Inserts an attachment tile at index 0, so newer attachments appear first and become firstDoc
     * at submission, while the add button stays last. The doc is stored as the view's tag, which
     * is how removal and submission read it back.
     */
    private void addFileView(final SoapNetworkClient.Doc doc) {
        int itemWidth = DisplayUtil.dp2px(AppApplication.getInstance(), 85);
        int margin = DisplayUtil.dp2px(AppApplication.getInstance(), 10);
        final View v = View.inflate(this, R.layout.item_file, null);
        v.setTag(doc);
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        ImageView ivClose = (ImageView) v.findViewById(R.id.ivClose);
        ImageView ivPlay = (ImageView) v.findViewById(R.id.ivPlay);
        ivClose.setVisibility(View.VISIBLE);
        // Videos get a play overlay and a frame thumbnail and set hasVideo. Images are loaded from
        // their file path with a placeholder drawable.
        if ("mp4".equals(doc.extName)) {
            ivPlay.setVisibility(View.VISIBLE);
            Bitmap bmp = getVideoFrame(doc.filePath);
            iv.setImageBitmap(bmp);
            hasVideo = true;
        } else {
            ImageLoader.load(this, iv, R.drawable.user_headportrait_big, doc.filePath);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoapNetworkClient.Doc tag = (SoapNetworkClient.Doc) v.getTag();
                if ("mp4".equals(tag.extName)) {
                    hasVideo = false;
                }
                // With four tagged tiles the add button is gone, so it is appended again before
                // this tile is removed. For example, with four attachments child 3 is tagged, the
                // button makes five children, and removal leaves three attachments plus the
                // button.
                if (fileContainer.getChildCount() == 4 && fileContainer.getChildAt(3).getTag() != null) {
                    addFileAddButton();
                }
                fileContainer.removeView(v);
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventReportActivity.this, VideoActivity.class);
                intent.putExtra("videoPath", doc.filePath);
                startActivity(intent);
            }
        });
        AutoLineBreakLayout.LayoutParams lp = new AutoLineBreakLayout.LayoutParams(itemWidth, itemWidth, margin, 0);
        fileContainer.addView(v, 0, lp);
        // Five children means a fourth attachment was just inserted. Index 4 is then the add
        // button, and dropping it keeps the container at four tiles.
        if (fileContainer.getChildCount() == 5) {
            fileContainer.removeViewAt(4);
        }
    }

    /**
     * Checks, in order, the line and station, the description, the category, then the fields of
     * the chosen mode, stopping with a toast at the first problem. Params fill up as checks pass,
     * and the map is sent only when every check succeeds.
     */
    @Override
    protected void onRightMenuClick(MenuItem item) {
        final Map<String, String> params = new ArrayMap<>();
        if (selectedLine == null || selectedStation == null) {
            showToast("请选择路线站点");
            return;
        }
        String description = descriptionEdit.getText().toString().trim();
        if (StringUtils.isEmpty(description)) {
            showToast("请输入事件描述");
            return;
        }
        params.put("content", description);
        if (selectedClass == null) {
            showToast("请选择事件分类");
            return;
        }
        // class1Id comes from lastClassId and class2Id from parentId, while class3Id is the chosen
        // class's own id.
        params.put("class1Id", selectedClass.lastClassId);
        params.put("class2Id", selectedClass.parentId);
        params.put("class3Id", selectedClass.classId);
        params.put("title", selectedClass.className);
        params.put("lineId", selectedLine.lineId);
        params.put("stationId", selectedStation.stationId);
        // The mode is read back from the label text that the station and carriage buttons set in
        // onBtnClick. Any other text means no mode was chosen.
        if ("车站".equals(siteText.getText().toString())) {
            String locationText = locationEdit.getText().toString().trim();
            if (StringUtils.isEmpty(locationText)) {
                showToast("请输入位置描述");
                return;
            }
            params.put("remark1", locationText);
        } else if ("车厢".equals(siteText.getText().toString())) {
            if (startStation == null || endStation == null) {
                showToast("请选择下一站");
                return;
            }
            String carNum = carriageEdit.getText().toString().trim();
            if (StringUtils.isEmpty(carNum)) {
                showToast("请输入车厢号");
                return;
            }
            // last character is the carriage index, the rest is the train group number
            String indexText = carNum.substring(carNum.length() - 1, carNum.length());
            // For example, "1053" gives index "3" and group "105", and queryTrainInfo looks that
            // group up on the selected line. A single character leaves an empty group.
            String carGroup = carNum.substring(0, carNum.length() - 1);
            TrainInfoModel model = SessionManager.getInstance().queryTrainInfo(carGroup, selectedLine.lineId);

            if (model == null) {
                showToast("请输入正确的车厢号");
                return;
            }
            if (model != null) {
                try {
                    int index = Integer.parseInt(indexText);
                    // model.groupNo is used as the carriage count. With groupNo "6", index 3
                    // passes, while 0 or 7 is rejected.
                    int carriageCount = Integer.parseInt(model.groupNo);
                    if (index <= 0 || index > carriageCount) {
                        showToast("请输入正确的车厢号");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            params.put("carId", carNum);
            params.put("orientation", startStation.stationId);
            params.put("remark2", endStation.stationId);
        } else {
            showToast("请选择发生地点");
            return;
        }
        // happenTime is the moment of submission, formatted to the second.
        params.put("happenTime", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        params.put("reportPerson", SessionManager.getInstance().getUserId());
        // Slots are cleared first so a tile removed since an earlier attempt is not sent again.
        firstDoc = secondDoc = thirdDoc = fourthDoc = null;
        for (int i = 0; i < fileContainer.getChildCount(); i++) {
            if (i == 0) {
                firstDoc = (SoapNetworkClient.Doc) fileContainer.getChildAt(i).getTag();
            }
            if (i == 1) {
                secondDoc = (SoapNetworkClient.Doc) fileContainer.getChildAt(i).getTag();
            }
            if (i == 2) {
                thirdDoc = (SoapNetworkClient.Doc) fileContainer.getChildAt(i).getTag();
            }
            if (i == 3) {
                fourthDoc = (SoapNetworkClient.Doc) fileContainer.getChildAt(i).getTag();
            }
        }
        // All slots null means only the add button is present.
        if (firstDoc == null && secondDoc == null && thirdDoc == null && fourthDoc == null) {
            showToast("请选择事件上报相关的图片或者视频");
            return;
        }
        showLoading();
        // F01 sends all four slots, null ones included. The loading indicator stays up across both
        // requests and is hidden on each failure path or after E01 completes.
        SoapNetworkClient.create().requestDoc("F01", new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                showToast(message);
            }

            @Override
            public void onSuccess(String code, JSONObject result) {
                // Only a result with code "001" carries the docId that links the files to the
                // report.
                if (result != null && SoapNetworkClient.SUCCESS.equals(code)) {
                    String docId = result.optString("docId");
                    params.put("docId", docId);
                    uploadReport(params);
                    return;
                }
                hideLoading();
                showToast("上传附件失败");
            }

            @Override
            public void responseEmpty() {
                // An empty response is routed to onSuccess with a null result, so it ends in the
                // attachment-failure toast.
                onSuccess(SoapNetworkClient.SUCCESS, null);
            }

            @Override
            public void onSuccess(JSONObject result) {

            }

        }, firstDoc, secondDoc, thirdDoc, fourthDoc);
    }

    /**
     * Adds the session user's longitude and latitude as remark3 and remark4, or "0.0" for both
     * when no user is present, then sends E01. On success, a toast is shown and the screen closes.
     */
    private void uploadReport(Map<String, String> params) {
        if (SessionManager.getInstance().getUser() != null) {
            params.put("remark3", String.valueOf(SessionManager.getInstance().getUser().longitude));
            params.put("remark4", String.valueOf(SessionManager.getInstance().getUser().latitude));
        } else {
            params.put("remark3", "0.0");
            params.put("remark4", "0.0");
        }
        SoapNetworkClient.create().request("E01", params, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                showToast(message);
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                showToast("上报成功");
                finish();
            }
        });
    }

    @Override
    public void onBtnClick(final View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            // The current category is passed as chooseVO. The chosen one comes back through
            // onActivityResult with request code 100.
            case R.id.llEventCategory: {
                Intent intent = new Intent(EventReportActivity.this, ChooseClassesActivity.class);
                intent.putExtra("chooseVO", selectedClass);
                startActivityForResult(intent, 100);
            }
            break;
            // Carriage mode shows the next-station row, hides the location description and clears
            // its text, so only carriage data is submitted.
            case R.id.llCarriage: {
                this.findViewById(R.id.llStationChoose).setVisibility(View.VISIBLE);
                this.findViewById(R.id.llAddressDes).setVisibility(View.GONE);
                siteText.setText("车厢");
                locationEdit.setText("");
            }
            break;
            // Station mode does the reverse. It also clears the carriage number and direction
            // stations so stale values are not sent.
            case R.id.llStation: {
                this.findViewById(R.id.llStationChoose).setVisibility(View.GONE);
                this.findViewById(R.id.llAddressDes).setVisibility(View.VISIBLE);
                siteText.setText("车站");
                carriageEdit.setText("");
                nextStationText.setText("");
                lastStationText.setText("");
                startStation = null;
                endStation = null;
            }
            break;
            // Both rows open the same next-station picker.
            case R.id.llOritationDrive:
                showNextStationPicker();
                break;
            case R.id.llNextStation:
                showNextStationPicker();
                break;
            case R.id.llPathStation:
                showLineStationPicker();
                break;
            case R.id.llEventAddress: {
                EventAddressDialog dialog = new EventAddressDialog();
                dialog.setActivity(this);
                dialog.show(getFragmentManager(), null);
            }
            break;
        }
    }

    /**
     * Opens a non-cancelable dialog seeded with the current line and station. Confirming replaces
     * the selection and clears the carriage number and direction stations, since the next-station
     * picker is seeded from the line and station they were chosen against.
     */
    public void showLineStationPicker() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("dialog_back", false);
        arguments.putBoolean("dialog_cancelable", false);
        arguments.putBoolean("dialog_cancelable_touch_out_side", false);
        arguments.putString("dialog_left", "取消");
        arguments.putString("dialog_right", "确定");
        arguments.putSerializable("line", selectedLine);
        arguments.putSerializable("station", selectedStation);
        LineStationDialog dialog = (LineStationDialog) LineStationDialog.newInstance(LineStationDialog.class, arguments);
        dialog.setCallback(new LineStationDialog.LineStationCallback() {
            @Override
            public void onValueChanged(DialogFragment dialog, String title) {
                Log.i("", "current value: " + title);
            }

            @Override
            public void onConfirm(DialogFragment dialog, LineVO lineVO, StationVO currentStaVO) {
                dialog.dismiss();
                selectedLine = lineVO;
                selectedStation = currentStaVO;
                lineStationText.setText(lineVO.lineName + currentStaVO.stationName);
                carriageEdit.setText("");
                nextStationText.setText("");
                lastStationText.setText("");
                startStation = null;
                endStation = null;
            }

            @Override
            public void onCancel(DialogFragment dialog, LineVO currentVO) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Needs a selected line and station, which seed the dialog. The confirmed pair becomes
     * startStation and endStation and is shown in the next-station and last-station labels.
     */
    public void showNextStationPicker() {
        if (selectedLine == null || selectedStation == null) {
            showToast("请选择路线站点");
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putBoolean("dialog_back", false);
        arguments.putBoolean("dialog_cancelable", false);
        arguments.putBoolean("dialog_cancelable_touch_out_side", false);
        arguments.putSerializable("line", selectedLine);
        arguments.putSerializable("station", selectedStation);
        arguments.putString("dialog_left", "取消");
        arguments.putString("dialog_right", "确定");
        NextStationDialog dialog = (NextStationDialog) NextStationDialog.newInstance(NextStationDialog.class, arguments);
        dialog.setCallback(new NextStationDialog.NextStationCallback() {
            @Override
            public void onValueChanged(DialogFragment dialog, String title) {
                Log.i("", "current value: " + title);
            }

            @Override
            public void onCancel(DialogFragment dialog, StationVO currentVO) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog, StationVO startStationVO, StationVO endStationVO) {
                dialog.dismiss();
                startStation = startStationVO;
                endStation = endStationVO;
                nextStationText.setText(startStationVO.stationName);
                lastStationText.setText(endStationVO.stationName);
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Only a successful result for request 100 that carries data updates the category, and a null
     * extra resets the label to its prompt. Every result, 100 included, is then forwarded to
     * mediaPicker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            selectedClass = (ClassesVO) data.getSerializableExtra("chooseVO");
            if (selectedClass != null) {
                classesText.setText(selectedClass.className);
            } else {
                classesText.setText("请选择分类");
            }
        }
        mediaPicker.onActivityResult(requestCode, resultCode, data);
    }
}
