package com.solvario.peacemetro.views.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.R;

import java.util.ArrayList;

/** The exchange centre's filter and sort options, one text row each. */
public class PopupListAdapter extends BaseAdapter {

    private final ArrayList<String> options;
    private final Context context;

    public PopupListAdapter(ArrayList<String> options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public String getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_store, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.popupStore_item_txt)).setText(getItem(position));
        return convertView;
    }
}
