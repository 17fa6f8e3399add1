package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.dao.Address;

import java.util.HashMap;
import java.util.List;

/** The user's delivery addresses; checkedMap (row index to checked) marks the chosen one. */
public class AddressAdapter extends BaseAdapter {

    private static HashMap<Integer, Boolean> checkedMap;

    private final Context context;
    private final List<Address> addresses;

    /** Starts with the first address chosen. */
    public AddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
        HashMap<Integer, Boolean> map = new HashMap<>();
        for (int i = 0; i < addresses.size(); i++) {
            map.put(i, i == 0);
        }
        checkedMap = map;
    }

    public static HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public static void setCheckedMap(HashMap<Integer, Boolean> map) {
        checkedMap = map;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Address getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        }
        Address address = getItem(position);
        ((TextView) convertView.findViewById(R.id.address_item_txtName)).setText(address.getName() + "  " + address.getPhone());
        ((TextView) convertView.findViewById(R.id.address_item_txtAddress)).setText(address.getAddress() + "  " + address.getZipcode());
        ((RadioButton) convertView.findViewById(R.id.address_item_check)).setChecked(Boolean.TRUE.equals(checkedMap.get(position)));
        return convertView;
    }
}
