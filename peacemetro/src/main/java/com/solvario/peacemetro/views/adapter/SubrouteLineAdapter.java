/*
 * A plain ArrayAdapter of line names in simple_list_item_1 rows, each row showing the string
 * itself. The adapter works on the list passed in, so the screen refills that list.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of line names for the frequent-line picker; the list is refilled by the screen.
 */
public class SubrouteLineAdapter extends ArrayAdapter<String> {

	public SubrouteLineAdapter(Context context, ArrayList<String> lineNames) {
		super(context, android.R.layout.simple_list_item_1, lineNames);
	}
}
