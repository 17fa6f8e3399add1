/*
 * Lists Station objects in the platform's simple_list_item_1 rows, showing each station's name
 * instead of the toString text ArrayAdapter would use.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvario.peacemetro.model.entity.Station;

import java.util.ArrayList;

/**
 * Rows of station names for the station picker.
 */
public class StationAdapter extends ArrayAdapter<Station> {

	public StationAdapter(Context context, ArrayList<Station> stations) {
		super(context, android.R.layout.simple_list_item_1, stations);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and fills it from toString. The row is a
		// TextView because simple_list_item_1 is one, and the next line overwrites its text.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getStationName());
		return row;
	}
}
