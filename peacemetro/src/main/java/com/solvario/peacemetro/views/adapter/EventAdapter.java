package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.EventItem;

import java.util.ArrayList;

/** Rows of the event list: type, stage (001 待审核, 003 处理中, 002 已办结, 004 无效), place and time. */
public class EventAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<EventItem> events;

    public EventAdapter(Context context, ArrayList<EventItem> events) {
        this.context = context;
        this.events = events;
    }

    public void setData(ArrayList<EventItem> events) {
        this.events = events;
    }

    @Override
    public int getCount() {
        return events == null ? 0 : events.size();
    }

    @Override
    public EventItem getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list, parent, false);
        }
        EventItem event = getItem(position);
        String title = event.getType1Name() + " " + event.getType2Name();
        ((TextView) convertView.findViewById(R.id.eventItem_txtTitle)).setText(title);
        ((TextView) convertView.findViewById(R.id.eventItem_txtState)).setText(stateText(event.getAapStatus()));
        ((TextView) convertView.findViewById(R.id.eventItem_txtPlace)).setText(event.getLineName() + "  "
                + event.getStationName());
        ((TextView) convertView.findViewById(R.id.eventItem_txtTime)).setText(event.getCreateTime());
        return convertView;
    }

    private static String stateText(String state) {
        if ("001".equals(state)) {
            return "待审核";
        } else if ("003".equals(state)) {
            return "处理中";
        } else if ("002".equals(state)) {
            return "已办结";
        } else if ("004".equals(state)) {
            return "无效事件";
        }
        return "";
    }
}
