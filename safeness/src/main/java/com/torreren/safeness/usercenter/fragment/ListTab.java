/*
 * Base for the user-centre tabs. initView builds a RecyclerView whose RowAdapter defers to the
 * subclass's texts(), and initData sends code() with params() plus the user's userId through
 * SoapNetworkClient. An array answer replaces the items, with each element parsed by Gson as
 * itemClass(), and refreshes the list. A failure shows the empty view and the server's message.
 */
package com.torreren.safeness.usercenter.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.torreren.library.base.BaseFragment;
import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.usercenter.adapter.RowAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A tab page that lists what one service call answers for the logged-in user (fragment_usercenter_list);
 * "暂无数据" when the list is empty, the server's message when the call fails.
 */
public abstract class ListTab<T> extends BaseFragment {

    /**
     * The list handed to the adapter in initView; the callback clears and refills it before
     * calling notifyDataSetChanged().
     */
    protected final ArrayList<T> items = new ArrayList<>();
    private RowAdapter<T> adapter;
    private View emptyView;

    /** The service code and its parameters besides userId. */
    protected abstract String code();

    protected abstract Map<String, String> params();

    protected abstract Class<T> itemClass();

    protected abstract String[] texts(T item, int position);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usercenter_list;
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.tvListEmpty);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rvList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The anonymous adapter forwards texts() to this tab, so subclasses implement only the
        // abstract methods of ListTab.
        adapter = new RowAdapter<T>(getContext(), items) {
            @Override
            protected String[] texts(T item, int position) {
                return ListTab.this.texts(item, position);
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Copied into a HashMap because a subclass may return an unmodifiable map such as
        // Collections.singletonMap, on which put would throw.
        HashMap<String, String> params = new HashMap<>(params());
        // userId is added last, so it replaces any userId a subclass put in params(); when no one
        // is logged in, it is null.
        params.put("userId", SessionManager.getUserId());
        SoapNetworkClient.create().request(code(), params, new SoapCallback() {
            @Override
            public void onSuccess(JSONArray array) {
                super.onSuccess(array);
                items.clear();
                Gson gson = new Gson();
                // Each element is turned back into JSON text with optString and then parsed as
                // itemClass().
                for (int i = 0; i < array.length(); i++) {
                    items.add(gson.fromJson(array.optString(i), itemClass()));
                }
                adapter.notifyDataSetChanged();
                // The callback uses adapter and emptyView, so initView must have run before the
                // answer arrives.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // Only array answers fill the list; an object answer leaves it unchanged.
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(String code, String message) {
                // Any items shown before stay in the list while the empty view is shown.
                emptyView.setVisibility(View.VISIBLE);
                showToast(message);
            }
        });
    }
}
