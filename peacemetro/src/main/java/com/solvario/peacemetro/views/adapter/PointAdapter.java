/*
 * Binds each point record into an item_point row through RowAdapter. Date and reason are shown as
 * given, and the point count gets a plus sign unless it already starts with a minus.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.entity.PointItem;

import java.util.ArrayList;

/** Point records: date, reason and the points gained (+) or spent (-). */
public class PointAdapter extends RowAdapter<PointItem> {

    public PointAdapter(Context context, ArrayList<PointItem> items) {
        super(context, items, R.layout.item_point);
    }

    @Override
    protected void bind(View row, PointItem item, int position) {
        ((TextView) row.findViewById(R.id.point_item_txtDate)).setText(item.getDate());
        ((TextView) row.findViewById(R.id.point_item_txtReason)).setText(item.getReason());
        // Sign rule: "-20" is shown as it is, and "20" becomes "+20". Only a leading minus counts,
        // so any other text is simply prefixed with "+".
        String points = item.getPoints();
        ((TextView) row.findViewById(R.id.point_item_txtPoints)).setText(points.startsWith("-") ? points : "+" + points);
    }
}
