/*
 * Adds nothing to StringListAdapter: each option string appears unchanged in an item_popup_list
 * row.
 */
package com.solvario.peacemetro.views.popup;

import android.content.Context;

import com.solvario.peacemetro.views.adapter.StringListAdapter;

import java.util.ArrayList;

/** The exchange centre's filter and sort options, one text row each (the rows of the event form's popups). */
public class PopupListAdapter extends StringListAdapter {

    public PopupListAdapter(ArrayList<String> options, Context context) {
        super(options, context);
    }
}
