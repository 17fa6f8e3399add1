/*
 * Shows the current user's events as a paged, pull-to-refresh list filtered by status. A refresh
 * resets pageNo to 1 and a load-more increments it, and both call loadEvents, which sends service
 * "E02" with the page, page size, user id and status filter. The response replaces the list on
 * page 1 or is appended to it on later pages, and its length decides whether more pages can load.
 * Tapping the title opens a popup that changes the filter and starts a new refresh. Tapping a row
 * opens the detail screen with that event's id and status.
 */
package com.torreren.safeness.event.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.torreren.library.util.ListPopupHelper;
import com.torreren.library.base.BaseListActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.library.widget.recyclerView.OnItemClickListener;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.event.adapter.EventListAdapter;
import com.torreren.safeness.event.vo.EventVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className: EventListActivity
 * @description: 我的事件列表页面
 */
public class EventListActivity extends BaseListActivity<EventVO, EventListAdapter> implements PullToRefreshRecycler.PullToRefreshListener{

    /**
     * 1-based page index shared by refresh, load-more and the failure rollback.
     */
    private int pageNo = 1;
    /**
     * Fixed page size; a response shorter than this is taken as the last page.
     */
    private int pageSize = 10;
    /**
     * The empty string requests all statuses; the start value comes from the intent in initView.
     */
    private String statusFilter = "";//事件状态 002-处置中 004-已处理
    /**
     * Index of the popup item last chosen, used to clear its check mark when another item is
     * picked.
     */
    private int selectedFilterIndex = 0;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_event_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackIcon(R.drawable.left_arrow);
        setTitleText(getIntent().getStringExtra("title"));
        setTitleDrawableRight(R.drawable.arrow_down_white);

        // Replaces the initial empty value; if the extra is missing this is null and no popup item
        // shows as checked.
        statusFilter = getIntent().getStringExtra("status");
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setAutoLoadMore(true);
        recyclerView.setPullToRefreshRecyclerListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // Posting runs the first refresh after the current setup work, once the view's message
        // queue reaches it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.autoRefresh();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position outside dataList raises IndexOutOfBoundsException, which is caught so
                // the tap does nothing.
                try {
                    Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
                    intent.putExtra("id", dataList.get(position).eventId);
                    intent.putExtra("status", dataList.get(position).status);
                    startActivity(intent);
                }catch (IndexOutOfBoundsException e){
                    //Do nothing.
                }
            }
        });
    }

    @Override
    protected void onTitleClick(View v) {
        // The items are rebuilt on every title tap, each checked when its code equals the current
        // filter; indexes 0, 1 and 2 map to "", "002" and "004" in the switch below.
        final List<ListPopupHelper.Item> filters = new ArrayList<>();
        filters.add(new ListPopupHelper.Item("\u5168\u90e8", "".equals(statusFilter)));
        filters.add(new ListPopupHelper.Item("\u5904\u7f6e\u4e2d", "002".equals(statusFilter)));
        filters.add(new ListPopupHelper.Item("\u5df2\u5904\u7406", "004".equals(statusFilter)));
        ListPopupHelper.show(this, toolbar, filters, new ListPopupHelper.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                filters.get(selectedFilterIndex).checked = false;
                filters.get(index).checked = true;
                selectedFilterIndex = index;
                switch (index){
                    case 0:
                        statusFilter = "";
                        break;
                    case 1:
                        statusFilter = "002";
                        break;
                    case 2:
                        statusFilter = "004";
                        break;
				default:break;
                }
                setTitleText(filters.get(index).title);
                // The list reloads with the new filter through a refresh.
                recyclerView.autoRefresh();
            }
        });
    }

    private void loadEvents(){
        Map<String, String> extra = new HashMap<>();
        extra.put("pageSize", String.valueOf(pageSize));
        extra.put("pageNo", String.valueOf(pageNo));
        extra.put("userId", SessionManager.getUserSession().getUserId());
        extra.put("status", statusFilter);
        SoapNetworkClient.create().request("E02", extra, new SoapCallback() {
            @Override
            public void onFailure(String code, String msg) {
                // A failed page is asked for again by the next load-more.
                if (pageNo > 1) {
                    pageNo--;
                }
              // Stops the loading indicator before the message is shown.
              recyclerView.finishLoading();
                showToast(msg);
            }

            @Override
            public void responseEmpty() {
                // No data is an empty page.
                onSuccess(new JSONArray());
            }

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onSuccess(JSONArray response) {
                Gson gson = new Gson();
                // Page 1 replaces the list and decides the empty view; later pages only append, so
                // an empty later page leaves the view unchanged.
                if(pageNo == 1){
                    dataList.clear();
                    if(response.length() == 0){
                        showEmptyView();
                    }else {
                        hideEmptyView();
                    }
                }

                for (int i = 0; i < response.length(); i++){
                    String str = response.optString(i);
                    dataList.add(gson.fromJson(str, EventVO.class));
                }

                adapter.notifyDataSetChanged();

                // For example, with pageSize 10, a response of 7 items turns load-more off, while
                // exactly 10 keeps it on and the next page may come back empty.
                recyclerView.finishLoading();
                if(response.length() < pageSize){//集合大小小于分页参数，禁止加载更多
                    recyclerView.setLoadMoreEnabled(false);
                }else {
                    recyclerView.setLoadMoreEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        // The adapter is given dataList, the same list that loadEvents clears and fills.
        adapter = new EventListAdapter(this, dataList);
    }

    @Override
    public void onPullRefresh() {
        // Refresh always restarts at page 1, so the next response replaces the whole list.
        pageNo = 1;
        loadEvents();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; a failed load rolls it back.
        pageNo ++;
        loadEvents();
    }
}
