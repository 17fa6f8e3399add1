package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.BillItem;

import java.util.ArrayList;

/** The gift list (bill) of one tab: present name, points and the item's state. */
public class PresentAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<BillItem> items;

    public PresentAdapter(Context context, ArrayList<BillItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<BillItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BillItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_present, parent, false);
        }
        BillItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.present_item_txtName)).setText(item.getPresent().getName());
        ((TextView) convertView.findViewById(R.id.present_item_txtPoint)).setText(item.getPresent().getPoint() + " 积分");
        ((TextView) convertView.findViewById(R.id.present_item_txtStatus)).setText(state(item.getStatus()));
        return convertView;
    }

    private static String state(String status) {
        switch (status) {
            case "000": return "待兑换";
            case "001": return "待填地址";
            case "002": return "待发货";
            case "006": return "已发货";
            case "007": return "已收货";
            default: return "";
        }
    }
}
