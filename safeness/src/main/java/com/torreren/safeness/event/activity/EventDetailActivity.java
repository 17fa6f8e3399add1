/*
 * Shows the details of one event, named by the "id" extra, in a RecyclerView. initData requests
 * service "E03". If the returned detail has a non-blank docId, it chains a second request to "F03"
 * for attachments before building the adapter; otherwise it builds the adapter at once. The
 * loading indicator shown in initData is hidden at the end of whichever path finishes, and the
 * status row becomes visible only at that point. Tapping the status row opens the schedule for the
 * same event, and the button opens an action dialog.
 */
package com.torreren.safeness.event.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.event.adapter.EventDetailAdapter;
import com.torreren.safeness.event.dialog.EventActionDialog;
import com.torreren.safeness.event.vo.EventDetailVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className: EventDetailActivity
 * @description: 事件详情
 */
public class EventDetailActivity extends BaseActivity{

    /**
     * Read from the intent in initView and sent both to E03 and to the schedule screen.
     */
    private String eventId;
    private RelativeLayout statusLayout;
    private TextView statusText;
    private RecyclerView recyclerView;
    /**
     * Set by the E03 response; F03 results are appended to its files, so loadDocuments must only
     * run after it is set.
     */
    private EventDetailVO eventDetail;
    private Button actionButton;

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_event_detail, R.drawable.left_arrow, R.string.event_detail);
    }

    @Override
    protected void initView() {
        statusLayout = (RelativeLayout) this.findViewById(R.id.rlEventStatus);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        actionButton = (Button) findViewById(R.id.bt);
        // The button and the status row both register this activity as their listener and are told
        // apart by id in onBtnClick.
        actionButton.setOnClickListener(this);
        findViewById(R.id.rlEventStatus).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.tvEventStatus);
        eventId = getIntent().getStringExtra("id");
        String status = getIntent().getStringExtra("status");
        // The label is set for every status except one particular value, which leaves the text the
        // layout defines.
        if(!"\u5904\u7f6e\u4e2d".equals(status)){
            statusText.setText(status);
        }
    }

    @Override
    protected void initData() {
        Map<String, String> extra = new HashMap<>();
        extra.put("eventId", eventId);
        showLoading();
        SoapNetworkClient.create().request("E03", extra, new SoapCallback() {
            @Override
            public void onFailure(String code, String msg) {
                showToast(msg);
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Note that the docId check below uses both the raw and the trimmed value, so a
                // docId of only spaces skips the attachment request.
                eventDetail = new Gson().fromJson(response.toString(), EventDetailVO.class);
                //如果事件详情的docId有值的话，调用服务F03来获取相关附件列表
                if(!TextUtils.isEmpty(eventDetail.docId) && !TextUtils.isEmpty(eventDetail.docId.trim())) {
                    loadDocuments();
                }else {
                    hideLoading();
                    statusLayout.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(new EventDetailAdapter(eventDetail, EventDetailActivity.this));
                }
            }
        });
    }

    /**
     * Runs only from the E03 success path while loading is still shown; every outcome ends by
     * showing the details, so a failed attachment request never leaves the screen empty.
     */
    private void loadDocuments(){
        Map<String, String> extra = new HashMap<>();
        extra.put("docId", eventDetail.docId);
        SoapNetworkClient.create().request("F03", extra, new SoapCallback() {
            @Override
            public void onFailure(String code, String msg) {
                // The failure message is not shown; the details appear without attachments.
                hideLoading();
                statusLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new EventDetailAdapter(eventDetail, EventDetailActivity.this));
            }

			@Override
			public void onSuccess(JSONObject response) {
				// Not a list of files: the details are shown without attachments.
				responseEmpty();
			}

			@Override
            public void onSuccess(JSONArray response) {
                Gson gson = new Gson();
                // Each element is read as a JSON string, parsed into a file entry and appended to
                // the event's files.
                for(int i = 0; i < response.length(); i++){
                    String str = response.optString(i);
                    eventDetail.files.add(gson.fromJson(str, EventDetailVO.FileVO.class));
                }
                hideLoading();
                statusLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new EventDetailAdapter(eventDetail, EventDetailActivity.this));
            }

            @Override
            public void responseEmpty() {
                hideLoading();
                statusLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new EventDetailAdapter(eventDetail, EventDetailActivity.this));
            }
        });
    }

    @Override
    protected void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.rlEventStatus:
                Intent intent = new Intent(EventDetailActivity.this, EventScheduleActivity.class);
                intent.putExtra("id", eventId);
                startActivity(intent);
                break;
            case R.id.bt:
                // The dialog is shown without a tag.
                new EventActionDialog().show(getFragmentManager(), null);
                break;
        }
    }

}
