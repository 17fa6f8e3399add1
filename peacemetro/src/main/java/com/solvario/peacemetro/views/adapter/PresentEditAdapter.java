/*
 * Shows bills in item_present_edit rows with a check box, and keeps two static lists of
 * MyPresentsListEditActivity in step with the adapter. allItems mirrors the list shown and
 * selectedItems holds the checked bills. The constructor resets both lists, setData prunes the
 * selection to the new list, and bind ties each box to selectedItems so a box always reflects that
 * list.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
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
public class PresentEditAdapter extends RowAdapter<BillItem> {

    public PresentEditAdapter(Context context, ArrayList<BillItem> items) {
        super(context, items, R.layout.item_present_edit);
        // The lists are static and outlive any adapter, so clearing here keeps a new adapter from
        // inheriting an earlier one's selection.
        MyPresentsListEditActivity.selectedItems.clear();
        MyPresentsListEditActivity.allItems.clear();
        MyPresentsListEditActivity.allItems.addAll(items);
    }

    /** Shows another list; only items still listed stay selected. */
    public void setData(ArrayList<BillItem> items) {
        setItems(items);
        // retainAll compares with equals, so a checked bill stays selected only if an equal bill
        // is in the new list.
        MyPresentsListEditActivity.selectedItems.retainAll(items);
        MyPresentsListEditActivity.allItems.clear();
        MyPresentsListEditActivity.allItems.addAll(items);
        // Redraws the rows, and bind then re-reads each box's state from the pruned selection.
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, BillItem item, int position) {
        ((TextView) row.findViewById(R.id.presentEdit_item_txtName)).setText(item.getPresent().getName());
        ((TextView) row.findViewById(R.id.presentEdit_item_txtPoint)).setText(item.getPresent().getPoint() + " 积分");
        CheckBox check = (CheckBox) row.findViewById(R.id.presentEdit_item_check);
        // Rows are recycled, so the listener left by the row's previous item is removed first.
        // Otherwise setChecked on the next line would fire it and add or remove the old item in
        // selectedItems.
        check.setOnCheckedChangeListener(null);
        check.setChecked(MyPresentsListEditActivity.selectedItems.contains(item));
        // Each tap updates selectedItems at once, and the box state shown is always taken from
        // that list at bind time.
        check.setOnCheckedChangeListener((box, checked) -> {
            if (checked) {
                MyPresentsListEditActivity.selectedItems.add(item);
            } else {
                MyPresentsListEditActivity.selectedItems.remove(item);
            }
        });
    }
}
