/*
 * Shows each StationInfo as its station name in a TextRowAdapter row. Note that the constructor
 * takes the items before the context.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;

import com.solvario.peacemetro.data.bean.StationInfo;

import java.util.ArrayList;

/** Rows of the event form's popup list: 车站. */
public class StationListAdapter extends TextRowAdapter<StationInfo> {

    public StationListAdapter(ArrayList<StationInfo> items, Context context) {
        super(items, context);
    }

    @Override
    String label(StationInfo item) {
        return item.getStationName();
    }
}
