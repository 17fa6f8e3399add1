/*
 * Binds each LearnItem's name into an item_learn row through RowAdapter. It lives in the
 * views.adapters package, yet reuses RowAdapter from views.adapter.
 */
package com.solvario.peacemetro.views.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.views.adapter.RowAdapter;
import com.solvario.peacemetro.data.model.LearnItem;

import java.util.ArrayList;

/** The learning list's rows: each item's name. */
public class LearnListAdapter extends RowAdapter<LearnItem> {

    public LearnListAdapter(Context context, ArrayList<LearnItem> items) {
        super(context, items, R.layout.item_learn);
    }

    /**
     * Casts the whole row to TextView, so item_learn's root view must itself be a TextView. There
     * is no child view to look up.
     */
    @Override
    protected void bind(View row, LearnItem item, int position) {
        ((TextView) row).setText(item.getName());
    }
}
