/*
 * Base adapter for the list screens. It holds an item list and a row layout, inflates a row only
 * when the ListView supplies no recycled one, and hands row, item and position to the subclass's
 * bind. The count comes from the list and an item's id is its position.
 */
package com.solvario.peacemetro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list of items, each shown in one row of the given layout; subclasses fill a row from its item. */
public abstract class RowAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int rowLayout;
    /**
     * May be null, in which case getCount reports 0 and getItem is never asked for. setItems
     * replaces it without notifying the list view.
     */
    private List<T> items;

    protected RowAdapter(Context context, List<T> items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    /** Fills a row's views from its item. */
    protected abstract void bind(View row, T item, int position);

    protected void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent gives the row its layout params, and false leaves attaching to
            // the ListView.
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        // Runs for new and recycled rows alike, so bind must set every view it touches or old
        // values remain.
        bind(convertView, getItem(position), position);
        return convertView;
    }
}
