/*
 * Shows each string unchanged in a TextRowAdapter text row. PopupListAdapter reuses it for the
 * exchange centre's options.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;

import java.util.ArrayList;

/** Rows of the event form's popup list: 固定选项（车站类型、厕所类别）. */
public class StringListAdapter extends TextRowAdapter<String> {

    public StringListAdapter(ArrayList<String> items, Context context) {
        super(items, context);
    }

    @Override
    String label(String item) {
        return item;
    }
}
