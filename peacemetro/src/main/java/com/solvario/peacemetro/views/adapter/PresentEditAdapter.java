package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.BillItem;
import com.solvario.peacemetro.views.activities.MyPresentsListEditActivity;

import java.util.ArrayList;

/**
 * The edit mode's rows, each with a check box; the checked items are
 * MyPresentsListEditActivity.selectedItems and the listed ones allItems.
 */
public class PresentEditAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<BillItem> items;

    public PresentEditAdapter(Context context, ArrayList<BillItem> items) {
        this.context = context;
        this.items = items;
        MyPresentsListEditActivity.selectedItems.clear();
        MyPresentsListEditActivity.allItems.clear();
        MyPresentsListEditActivity.allItems.addAll(items);
    }

    /** Shows another list; only items still listed stay selected. */
    public void setData(ArrayList<BillItem> items) {
        this.items = items;
        MyPresentsListEditActivity.selectedItems.retainAll(items);
        MyPresentsListEditActivity.allItems.clear();
        MyPresentsListEditActivity.allItems.addAll(items);
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_present_edit, parent, false);
        }
        BillItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.presentEdit_item_txtName)).setText(item.getPresent().getName());
        ((TextView) convertView.findViewById(R.id.presentEdit_item_txtPoint)).setText(item.getPresent().getPoint() + " 积分");
        CheckBox check = (CheckBox) convertView.findViewById(R.id.presentEdit_item_check);
        check.setOnCheckedChangeListener(null);
        check.setChecked(MyPresentsListEditActivity.selectedItems.contains(item));
        check.setOnCheckedChangeListener((box, checked) -> {
            if (checked) {
                MyPresentsListEditActivity.selectedItems.add(item);
            } else {
                MyPresentsListEditActivity.selectedItems.remove(item);
            }
        });
        return convertView;
    }
}
