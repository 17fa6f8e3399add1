/*
 * Shows the schedule entries of one event, named by the "id" extra, in a vertical list. The "E04"
 * request is sent from initView, and initData does nothing. A JSON array response is parsed item
 * by item into EventScheduleVO objects and set as a new adapter. A failure only shows a toast.
 */
package com.torreren.safeness.event.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.event.adapter.EventScheduleAdapter;
import com.torreren.safeness.event.vo.EventScheduleVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className: EventScheduleActivity
 * @description: 事件排班列表
 */
public class EventScheduleActivity extends BaseActivity{

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_event_schedule, R.drawable.left_arrow, R.string.event_schedule);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Declared final so the callback below can set the adapter on it.
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        String eventId = getIntent().getStringExtra("id");
        Map<String, String> extra = new HashMap<>();
        extra.put("eventId", eventId);
        SoapNetworkClient.create().request("E04", extra, new SoapCallback() {
            @Override
            public void onFailure(String code, String msg) {
                showToast(msg);
            }

            // An object response sets no adapter, so the list stays empty.
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onSuccess(JSONArray response) {
                // Each element is read as a JSON string and parsed on its own; an empty array
                // gives an adapter with no rows.
                Gson gson = new Gson();
                List<EventScheduleVO> list = new ArrayList<>();
                for(int i = 0; i < response.length(); i++){
                    String item = response.optString(i);
                    list.add(gson.fromJson(item, EventScheduleVO.class));
                }
                recyclerView.setAdapter(new EventScheduleAdapter(list));
            }
        });
    }
}
