/*
 * Shows one tab's bills in item_present rows through RowAdapter: the present's name, its points
 * followed by " 积分", and a label that state derives from the bill's status code. setData only
 * swaps the list reference held by RowAdapter.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.BillItem;

import java.util.ArrayList;

/** The gift list (bill) of one tab: present name, points and the item's state. */
public class PresentAdapter extends RowAdapter<BillItem> {

    public PresentAdapter(Context context, ArrayList<BillItem> items) {
        super(context, items, R.layout.item_present);
    }

    /**
     * Unlike PresentEditAdapter.setData, this does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<BillItem> items) {
        setItems(items);
    }

    @Override
    protected void bind(View row, BillItem item, int position) {
        ((TextView) row.findViewById(R.id.present_item_txtName)).setText(item.getPresent().getName());
        ((TextView) row.findViewById(R.id.present_item_txtPoint)).setText(item.getPresent().getPoint() + " 积分");
        ((TextView) row.findViewById(R.id.present_item_txtStatus)).setText(state(item.getStatus()));
    }

    /**
     * Maps the five known codes to labels, and any other code, such as "003", gives an empty
     * label. A null status throws NullPointerException, because a switch on a String dereferences
     * it.
     */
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
