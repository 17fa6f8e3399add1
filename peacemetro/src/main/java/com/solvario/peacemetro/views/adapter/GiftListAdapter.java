package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.data.bean.Gift;

import java.util.ArrayList;

/** The exchange centre's gifts: name, points and how many were exchanged. */
public class GiftListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Gift> gifts;

    public GiftListAdapter(Context context, ArrayList<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Gift getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        }
        Gift gift = getItem(position);
        ((TextView) convertView.findViewById(R.id.gift_item_txtName)).setText(gift.getPresent().getName());
        ((TextView) convertView.findViewById(R.id.gift_item_txtPoint)).setText(gift.getPresent().getPoint() + " 积分");
        ((TextView) convertView.findViewById(R.id.gift_item_txtSaled))
                .setText("已售 " + (gift.getRecords() == null ? 0 : gift.getRecords().size()));
        return convertView;
    }
}
