/*
 * Shows each entry of activity.stationNames as one row, using the platform's simple_list_item_1
 * layout.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.ArrayAdapter;

/**
 * Rows of the end-station picker: the screen's fixed station names.
 */
class EndStationAdapter extends ArrayAdapter<String> {

	EndStationAdapter(StationEndActivity activity) {
		super(activity, android.R.layout.simple_list_item_1, activity.stationNames);
	}
}
