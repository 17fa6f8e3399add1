/*
 * Implements BaseRecyclerAdapter's row hooks. Each event gets one inflated item_event_list row,
 * bound from the EventVO's title, status, report time and content, with the site name looked up by
 * SessionManager.getSiteName from the line and station ids. The footer and tap handling stay in
 * the base class.
 */
package com.torreren.safeness.event.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreren.library.widget.recyclerView.BaseRecyclerAdapter;
import com.torreren.safeness.R;
import com.torreren.safeness.event.vo.EventVO;
import com.torreren.safeness.logic.manager.SessionManager;

import java.util.List;

/**
 * Rows of my events: category, status, line and station, report time and the description.
 */
public class EventListAdapter extends BaseRecyclerAdapter<EventVO> {

    public EventListAdapter(Context context, List<EventVO> dataList) {
        super(context, dataList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Inflates with the base class's context; the parent is used only for the layout params.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_event_list, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, EventVO item, int position) {
        // The position argument is not used; the row depends only on the item.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tvEventTitle)).setText(item.title);
        ((TextView) v.findViewById(R.id.tvStatus)).setText(item.status);
        ((TextView) v.findViewById(R.id.tvSite)).setText(SessionManager.getSiteName(item.lineId, item.stationId));
        ((TextView) v.findViewById(R.id.tvTime)).setText(item.reportTime);
        ((TextView) v.findViewById(R.id.tvContent)).setText(item.content);
    }
}
