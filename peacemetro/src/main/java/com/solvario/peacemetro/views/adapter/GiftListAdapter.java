/*
 * Binds each Gift's present name, its point price with a 积分 suffix, and the number of its records
 * to a row.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.data.bean.Gift;

import java.util.ArrayList;

/** The exchange centre's gifts: name, points and how many were exchanged. */
public class GiftListAdapter extends RowAdapter<Gift> {

    public GiftListAdapter(Context context, ArrayList<Gift> gifts) {
        super(context, gifts, R.layout.item_gift);
    }

    /**
     * The sold count is the size of records, with a null list shown as 0, so three records give
     * "已售 3". getPresent() must not be null here.
     */
    @Override
    protected void bind(View row, Gift gift, int position) {
        ((TextView) row.findViewById(R.id.gift_item_txtName)).setText(gift.getPresent().getName());
        ((TextView) row.findViewById(R.id.gift_item_txtPoint)).setText(gift.getPresent().getPoint() + " 积分");
        ((TextView) row.findViewById(R.id.gift_item_txtSaled))
                .setText("已售 " + (gift.getRecords() == null ? 0 : gift.getRecords().size()));
    }
}
