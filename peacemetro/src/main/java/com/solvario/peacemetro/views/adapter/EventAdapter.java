/*
 * Fills each event row with the two type names, a status label, the line and station, and the
 * creation time.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.EventItem;

import java.util.ArrayList;

/** Rows of the event list: type, stage (001 待审核, 003 处理中, 002 已办结, 004 无效), place and time. */
public class EventAdapter extends RowAdapter<EventItem> {

    public EventAdapter(Context context, ArrayList<EventItem> events) {
        super(context, events, R.layout.item_event_list);
    }

    /**
     * Swaps the shown list through RowAdapter's setItems.
     */
    public void setData(ArrayList<EventItem> events) {
        setItems(events);
    }

    @Override
    protected void bind(View row, EventItem event, int position) {
        // The two type names are joined by one space, and a null name prints as "null".
        String title = event.getType1Name() + " " + event.getType2Name();
        ((TextView) row.findViewById(R.id.eventItem_txtTitle)).setText(title);
        ((TextView) row.findViewById(R.id.eventItem_txtState)).setText(stateText(event.getAapStatus()));
        ((TextView) row.findViewById(R.id.eventItem_txtPlace)).setText(event.getLineName() + "  "
                + event.getStationName());
        ((TextView) row.findViewById(R.id.eventItem_txtTime)).setText(event.getCreateTime());
    }

    /**
     * Compares each constant against the code, so a null or unknown aapStatus shows an empty
     * label; "004" shows 无效事件.
     */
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
