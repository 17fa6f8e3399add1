package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.R;

import java.util.ArrayList;

/** One text row per item (layout item_popup_list): the lists of the event form's and the exchange centre's popups. */
public abstract class TextRowAdapter<T> extends BaseAdapter {

    private final ArrayList<T> items;
    private final Context context;

    TextRowAdapter(ArrayList<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /** The text shown for an item. */
    abstract String label(T item);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.popup_item_txt)).setText(label(getItem(position)));
        return convertView;
    }
}
