/*
 * Narrows RowAdapter to single-text rows. Every row uses item_popup_list, and bind writes
 * label(item) into popup_item_txt, so a subclass only supplies the text. The constructor and label
 * are package-private, so direct subclasses must live in this package.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvario.peacemetro.R;

import java.util.ArrayList;

/** One text row per item (layout item_popup_list): the lists of the event form's and the exchange centre's popups. */
public abstract class TextRowAdapter<T> extends RowAdapter<T> {

    TextRowAdapter(ArrayList<T> items, Context context) {
        super(context, items, R.layout.item_popup_list);
    }

    /** The text shown for an item. */
    abstract String label(T item);

    @Override
    protected void bind(View row, T item, int position) {
        ((TextView) row.findViewById(R.id.popup_item_txt)).setText(label(item));
    }
}
