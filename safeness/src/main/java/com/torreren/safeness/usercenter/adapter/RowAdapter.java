/*
 * Binds any item list to item_usercenter_row. The subclass turns each item into three strings, and
 * onBindItem writes them into the title, content and value views in that order.
 */
package com.torreren.safeness.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreren.library.widget.recyclerView.BaseRecyclerAdapter;
import com.torreren.safeness.R;

import java.util.List;

/**
 * The user centre's list rows: a title, a line under it and a value on the right
 * (item_usercenter_row); a subclass says which texts an item shows.
 */
public abstract class RowAdapter<T> extends BaseRecyclerAdapter<T> {

    public RowAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    /** The title, the line under it and the value of one row. */
    protected abstract String[] texts(T item, int position);

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the three views
        // are looked up again at each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_usercenter_row, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, T item, int position) {
        // texts() must return at least three entries; a shorter array throws
        // ArrayIndexOutOfBoundsException in the lines below.
        String[] texts = texts(item, position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvRowTitle)).setText(texts[0]);
        ((TextView) row.findViewById(R.id.tvRowContent)).setText(texts[1]);
        ((TextView) row.findViewById(R.id.tvRowValue)).setText(texts[2]);
    }
}
