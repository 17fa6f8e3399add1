/*
 * Backs a list widget with a list of phone number strings, one TextView row per entry, and reuses
 * recycled rows.
 */
package com.torreren.safeness.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torreren.safeness.R;

import java.util.List;

/**
 * Rows of the login screen's phone popup: one number each, in the list's order.
 */
public class PhoneNumberAdapter extends BaseAdapter {

    private final List<String> phones;

    public PhoneNumberAdapter(List<String> phones) {
        this.phones = phones;
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public String getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the root of item_phone_number to be a TextView; a recycled row is reused
        // and only its text is replaced.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_number, parent, false));
        row.setText(phones.get(position));
        return row;
    }
}
