/*
 * Shows the steps in list order, one item_event_schedule row each. Each row shows the step's
 * handle time, unit and content exactly as the VO holds them. The adapter holds the caller's list,
 * so the caller must notify after changing it.
 */
package com.torreren.safeness.event.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreren.safeness.R;
import com.torreren.safeness.event.vo.EventScheduleVO;

import java.util.List;

/**
 * An event's handling steps, in the server's order: time, handling unit and what was done.
 */
public class EventScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<EventScheduleVO> steps;

    public EventScheduleAdapter(List<EventScheduleVO> steps) {
        this.steps = steps;
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_schedule, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        // All rows share one view type, so any recycled holder can show any step.
        EventScheduleVO step = steps.get(position);
        ((TextView) v.findViewById(R.id.tvTime)).setText(step.handleTime);
        ((TextView) v.findViewById(R.id.tvUnit)).setText(step.handleUnit);
        ((TextView) v.findViewById(R.id.tvContent)).setText(step.content);
    }
}
