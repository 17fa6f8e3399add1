/*
 * BaseFragment calls initView with the inflated layout. It sets up a vertical
 * MyLinearLayoutManager, an EventListAdapter that shares the events list, refresh, and this class
 * as the listener. onResume calls autoRefresh. A pull refresh resets pageNo to 1 and load more
 * increments it; load then sends E02 through SoapNetworkClient with a page size of 10 and the user
 * id. A first page replaces the list and later pages append to it, while a failed request steps
 * pageNo back. Load more stays on only while a full page comes back.
 */
package com.torreren.safeness.event.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.torreren.library.base.BaseFragment;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.library.widget.recyclerView.OnItemClickListener;
import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.library.widget.recyclerView.layoutmanager.MyLinearLayoutManager;
import com.torreren.safeness.R;
import com.torreren.safeness.event.activity.EventDetailActivity;
import com.torreren.safeness.event.adapter.EventListAdapter;
import com.torreren.safeness.event.vo.EventVO;
import com.torreren.safeness.logic.manager.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home's event tab: the user's reports, newest first, 10 a page (E02), with pull to refresh
 * and load more at the bottom; a row opens its detail; an empty list shows the empty view.
 */
public class EventListFragment extends BaseFragment implements PullToRefreshRecycler.PullToRefreshListener {
    private static final int PAGE_SIZE = 10;

    private PullToRefreshRecycler recycler;
    private View emptyView;
    private final List<EventVO> events = new ArrayList<>();
    private EventListAdapter adapter;
    /**
     * The page being requested, counted from 1.
     */
    private int pageNo = 1;

    public static Fragment newInstance() {
        return new EventListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_list;
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.llEmptyView);
        recycler = (PullToRefreshRecycler) view.findViewById(R.id.pullToRefreshRecycler);
        recycler.setLayoutManager(new MyLinearLayoutManager(getActivity(), MyLinearLayoutManager.VERTICAL, false));
        adapter = new EventListAdapter(getActivity(), events);
        recycler.setAdapter(adapter);
        recycler.setRefreshEnabled(true);
        recycler.setPullToRefreshRecyclerListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Skips -1 from getAdapterPosition and the footer, whose position equals
                // events.size().
                if (position >= 0 && position < events.size()) {
                    startActivity(new Intent(getActivity(), EventDetailActivity.class)
                            .putExtra("id", events.get(position).eventId).putExtra("status", events.get(position).status));
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    /** Reloads whenever the tab comes back, so a new report shows. */
    @Override
    public void onResume() {
        super.onResume();
        // Relies on initView having already set recycler.
        recycler.autoRefresh();
    }

    @Override
    public void onPullRefresh() {
        pageNo = 1;
        load();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        load();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("userId", SessionManager.getUserSession().getUserId());
        // An empty status is sent with every request.
        params.put("status", "");
        // Captures the page this request is for, so the callbacks act on that page even if pageNo
        // changes before the reply arrives.
        final int page = pageNo;
        SoapNetworkClient.create().request("E02", params, new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                // Undoes the increment: a failed page 3 sets pageNo to 2, so the next load more
                // asks for 3 again. A failed page 1 stays at 1.
                pageNo = page == 1 ? 1 : page - 1;
                recycler.finishLoading();
                showToast(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
            }

            // Only the array form of the reply loads events; the object form above does nothing.
            @Override
            public void onSuccess(JSONArray data) {
                if (page == 1) {
                    // A refresh clears the list only when its reply arrives, so the old rows stay
                    // on screen until then.
                    events.clear();
                }
                Gson gson = new Gson();
                for (int i = 0; i < data.length(); i++) {
                    // Each element is read as a string and parsed by Gson into an EventVO.
                    events.add(gson.fromJson(data.optString(i), EventVO.class));
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
                recycler.finishLoading();
                // A full page of 10 keeps load more on, while 7 rows mark the last page and turn
                // it off. If the last page holds exactly 10 rows, load more stays on; the next
                // reply then has 0 rows and turns it off.
                recycler.setLoadMoreEnabled(data.length() == PAGE_SIZE);
            }
        });
    }
}
