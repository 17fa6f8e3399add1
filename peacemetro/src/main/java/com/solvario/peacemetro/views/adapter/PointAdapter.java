package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.entity.PointItem;

import java.util.ArrayList;

/** Point records: date, reason and the points gained (+) or spent (-). */
public class PointAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PointItem> items;

    public PointAdapter(Context context, ArrayList<PointItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PointItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_point, parent, false);
        }
        PointItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.point_item_txtDate)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.point_item_txtReason)).setText(item.getReason());
        String points = item.getPoints();
        ((TextView) convertView.findViewById(R.id.point_item_txtPoints)).setText(points.startsWith("-") ? points : "+" + points);
        return convertView;
    }
}
