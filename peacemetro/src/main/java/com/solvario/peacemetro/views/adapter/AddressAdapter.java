/*
 * Lists delivery addresses with a radio button on each row. Which row is checked lives in a static
 * map from row index to Boolean, which other code reads and replaces through the static accessors.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.dao.Address;

import java.util.HashMap;
import java.util.List;

/** The user's delivery addresses; checkedMap (row index to checked) marks the chosen one. */
public class AddressAdapter extends RowAdapter<Address> {

    /**
     * Static, so every AddressAdapter shares one map, and building a new adapter replaces the
     * previous selection.
     */
    private static HashMap<Integer, Boolean> checkedMap;

    /** Starts with the first address chosen. */
    public AddressAdapter(Context context, List<Address> addresses) {
        super(context, addresses, R.layout.item_address);
        HashMap<Integer, Boolean> map = new HashMap<>();
        for (int i = 0; i < addresses.size(); i++) {
            // Only index 0 starts as true; an empty address list gives an empty map and no checked
            // row.
            map.put(i, i == 0);
        }
        checkedMap = map;
    }

    public static HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * The map given here replaces the shared one for every adapter, and rows only change once they
     * are bound again.
     */
    public static void setCheckedMap(HashMap<Integer, Boolean> map) {
        checkedMap = map;
    }

    /**
     * A missing or null entry counts as unchecked because of Boolean.TRUE.equals.
     */
    @Override
    protected void bind(View row, Address address, int position) {
        ((TextView) row.findViewById(R.id.address_item_txtName)).setText(address.getName() + "  " + address.getPhone());
        ((TextView) row.findViewById(R.id.address_item_txtAddress)).setText(address.getAddress() + "  " + address.getZipcode());
        ((RadioButton) row.findViewById(R.id.address_item_check)).setChecked(Boolean.TRUE.equals(checkedMap.get(position)));
    }
}
