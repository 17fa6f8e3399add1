/*
 * Shows the events of the user named by the "uuid" extra and opens EventTraceDetailsActivity for a
 * tapped row. The events are fetched from the server whenever the screen resumes and sorted newest
 * first. initViews wires the back arrow and binds EventAdapter to the list field. onResume calls
 * loadEvents, which shows a LoadingDialog and subscribes onEventsLoaded and onLoadFailed to the
 * request. The list field is the one store shared by the adapter, sort and the click listener, so
 * its order decides both what is shown and which item a tap opens.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.EventApi;
import com.solvario.peacemetro.model.bean.EventItem;
import com.solvario.peacemetro.model.bean.EventListResponse;
import com.solvario.peacemetro.views.adapter.EventAdapter;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * 事件列表
 */

public class EventListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Views looked up in initViews. emptyLayout is shown when a successful load returns no events
     * and hidden when it returns some.
     */
    private ListView listView;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout emptyLayout;

    /**
     * A single list instance shared by the adapter, sort and the click listener. It is emptied in
     * onResume and refilled only by a successful load.
     */
    ArrayList<EventItem> list;

    private EventAdapter eventAdapter;

    private LoadingDialog loadingDialog;
    /**
     * Read from the "uuid" extra. It is sent as the key for getEvents and passed on unchanged to
     * the detail screen.
     */
    private String userUuid;
    private EventApi eventService;

    public EventListActivity() {
        super(R.layout.activity_event_list);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        userUuid = intent.getStringExtra("uuid");

        backButton = (ImageView) findViewById(R.id.title_img_back);
        titleView = (TextView) findViewById(R.id.title_txt_title);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_not_event);

        titleView.setText("事件列表");

        listView = (ListView) findViewById(R.id.eventList_listView);
        backButton.setOnClickListener(this);
        list = new ArrayList<>();

        // The adapter gets the same list object, so filling list and calling notifyDataSetChanged
        // is enough to refresh the rows.
        eventAdapter = new EventAdapter(this, list);
        listView.setAdapter(eventAdapter);
        setItemClickListener();
    }

    @Override
    protected void onPreInit() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void onBindData() {

    }

    @Override
    protected void onRelease() {

    }

    // 加载事件内容
    public void loadEvents(){
        // A new dialog is created on each load. The field always refers to the latest one, which
        // every result path dismisses.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The service is created from the inherited retrofit instance on every call, not once.
        eventService = retrofit.create(EventApi.class);

        // The request runs on an io thread. bindActivity brings the result back to the main thread
        // and ties it to this activity, and the subscription is kept in the inherited
        // subscriptions container.
        subscriptions.add(AppObservable.bindActivity(this, eventService.getEvents(userUuid))
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::onEventsLoaded, this::onLoadFailed)
        );
    }

    // 发送请求，结果与错误均不处理
    final void submitEvent(String uuid, String eventId) {
        // Uses the same io-thread, activity-bound pattern as loadEvents.
        eventService = retrofit.create(EventApi.class);

        subscriptions.add(AppObservable.bindActivity(this, eventService.submitEvent(uuid, eventId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> {
                        }, error -> {
                        })
        );
    }

    // 响应事件列表选择动作，进入事件详情界面
    public void setItemClickListener() {
        // position indexes list directly, and the whole EventItem is also passed as
        // "eventContent".
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.setClass(EventListActivity.this, EventTraceDetailsActivity.class);
            intent.putExtra("uuid", userUuid);
            intent.putExtra("carriageNumber", list.get(position).getCarriageNumber());
            intent.putExtra("type1Name", list.get(position).getType1Name());
            intent.putExtra("gradeName", list.get(position).getGradeName());
            intent.putExtra("type2Name", list.get(position).getType2Name());
            intent.putExtra("gradeId", list.get(position).getGradeId());
            intent.putExtra("wrjInfoUuid", list.get(position).getWrjInfoUuid());
            intent.putExtra("gaFlag", list.get(position).getGaFlag());
            intent.putExtra("eventContent", list.get(position));
            intent.putExtra("time", list.get(position).getCreateTime());
            intent.putExtra("AppAttachementAddress", list.get(position).getAppAttachementAddress());
            intent.putExtra("aapstatus", list.get(position).getAapStatus());
            intent.putExtra("lineName", list.get(position).getLineName());
            intent.putExtra("stationName", list.get(position).getStationName());
            intent.putExtra("content", list.get(position).getContent());
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it finishes the screen.
        switch (v.getId()){
            case R.id.title_img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before each reload so that returning from the details screen does not append a
        // second copy of the events.
        list.clear();
        loadEvents();
    }

    private void onEventsLoaded(EventListResponse eventListResponse) {
        // The dialog is dismissed on success, on a non-success status and in onLoadFailed, so it
        // never stays open after a response.
        if (eventListResponse.getStatus().equals("success")) {
            loadingDialog.dismiss();
            // Example: three events arrive, are appended to the just-cleared list, sorted newest
            // first and shown. Zero events only reveal the empty layout.
            if (eventListResponse.getEvents().size() != 0) {
                emptyLayout.setVisibility(View.GONE);
                list.addAll(eventListResponse.getEvents());
                // Sorting before setData keeps adapter positions equal to list indexes, which the
                // item click listener relies on.
                sort();
                // setData receives the same list instance the adapter already holds, before the
                // refresh.
                eventAdapter.setData(list);
                eventAdapter.notifyDataSetChanged();
            } else {
                //没有事件则显示无事件
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    public void sort() {
        // Descending by getCreateTime(), because o2 is compared to o1. A null creation time
        // throws.
        Collections.sort(list, (o1, o2) -> o2.getCreateTime().compareTo(o1.getCreateTime()));
    }

    /**
     * Only closes the dialog. The list stays as onResume cleared it, and no message is shown.
     */
    final void onLoadFailed(Throwable error) {
        loadingDialog.dismiss();
    }
}
