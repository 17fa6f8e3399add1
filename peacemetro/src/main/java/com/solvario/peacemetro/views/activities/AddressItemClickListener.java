/*
 * Handles a row tap on the address list. The activity's isAddressManager flag chooses between
 * opening the address for editing and marking it as the single chosen one.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.solvario.peacemetro.views.adapter.AddressAdapter;

import java.util.HashMap;

/** In address management a row opens it for editing; when choosing, a row becomes the chosen address. */
class AddressItemClickListener implements AdapterView.OnItemClickListener {

    private final AddressActivity activity;

    AddressItemClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.isAddressManager) {
            Intent intent = new Intent();
            intent.setClass(activity, AddAddressActivity.class);
            intent.putExtra("isAddressManager", true);
            // The editor receives the tapped row's index in this list as num.
            intent.putExtra("num", position);
            activity.startActivity(intent);
        } else {
            // The whole map is rebuilt so exactly one row is true: for 3 rows and position 1 it
            // holds {0=false, 1=true, 2=false}. The map is stored statically on AddressAdapter,
            // then the adapter is notified so every row redraws with its new check state.
            HashMap<Integer, Boolean> checked = new HashMap<>();
            for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                checked.put(i, i == position);
            }
            AddressAdapter.setCheckedMap(checked);
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        }
    }
}
