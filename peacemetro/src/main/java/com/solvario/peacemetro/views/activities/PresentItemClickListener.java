/*
 * Routes a tap in MyPresentsListActivity to one of three detail screens, chosen by the shown tab
 * (currentPage) and the item's present type. Each screen gets what it needs as Intent extras.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solvario.peacemetro.model.bean.BillItem;

/**
 * Opens a gift list item: a pending one in the present detail (to exchange it with an address);
 * an exchanged coupon for staff to confirm its use; an exchanged gift or a received item in its
 * order detail.
 */
class PresentItemClickListener implements AdapterView.OnItemClickListener {

    private final MyPresentsListActivity activity;

    PresentItemClickListener(MyPresentsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes displayItems, the list the adapter shows, so it belongs to whichever
        // tab PresentTabCheckListener last loaded.
        BillItem item = activity.displayItems.get(position);
        Intent intent = new Intent();
        // Every target screen receives uuid.
        intent.putExtra("uuid", activity.uuid);
        // Page 0, the pending tab, also passes the item itself and its position in the list.
        if (activity.currentPage == 0) {
            intent.setClass(activity, CouponsExchangeActivity.class);
            intent.putExtra("tag", activity.tag);
            intent.putExtra("sign", "billListItems");
            intent.putExtra("use", "wait");
            intent.putExtra("BillListItems", item);
            intent.putExtra("num", position);
        } else if (activity.currentPage == 1 && !item.getPresent().getType().equals("001")) {
            intent.setClass(activity, CouponsUseActivity.class);
            intent.putExtra("name", item.getPresent().getName());
            intent.putExtra("sign", "billbyIds");
            intent.putExtra("billId", item.getId());
            intent.putExtra("BillListItem", item);
            intent.putExtra("Instance", item.getInstance());
        } else {
            intent.setClass(activity, OrderDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("name", item.getPresent().getName());
        }
        activity.startActivity(intent);
    }
}
