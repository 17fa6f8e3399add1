/*
 * A TextRowAdapter whose only addition is label(): each Line row shows its line name.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;

import com.solvario.peacemetro.data.bean.Line;

import java.util.ArrayList;

/** Rows of the event form's popup list: 轨交线路. */
public class LineListAdapter extends TextRowAdapter<Line> {

    /**
     * Takes the items first and the context second, the reverse of the other adapters.
     */
    public LineListAdapter(ArrayList<Line> items, Context context) {
        super(items, context);
    }

    @Override
    String label(Line item) {
        return item.getLineName();
    }
}
