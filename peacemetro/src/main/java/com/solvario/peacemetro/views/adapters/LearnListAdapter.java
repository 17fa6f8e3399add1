package com.solvario.peacemetro.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.data.model.LearnItem;

import java.util.ArrayList;

/** The learning list's rows: each item's name. */
public class LearnListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<LearnItem> items;

    public LearnListAdapter(Context context, ArrayList<LearnItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_learn, parent, false);
        }
        ((TextView) view).setText(items.get(position).getName());
        return view;
    }
}
