/*
 * Built in code from a fixed items array and a listener. It sets a vertical LinearLayoutManager
 * and an anonymous adapter that makes each row a centred TextView 48 dp high. A tap reports the
 * row's current position to the listener.
 */
package com.torreren.library.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list of choices, one text row each; a tap reports the row's index.
 */
public class ChooseRecyclerView extends RecyclerView {

    public interface OnChooseListener {
        void onChoose(int position);
    }

    public ChooseRecyclerView(Context context, final String[] items, final OnChooseListener listener) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        // Converts 48 dp to pixels: on a density of 2.0 a row is 96 px high.
        final int rowHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
                row.setGravity(Gravity.CENTER);
                row.setTextSize(16);
                row.setTextColor(0xff333333);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items[position]);
                // The position is read at tap time, so it matches the row's current place. It can
                // be -1 (NO_POSITION) while the row is being updated.
                holder.itemView.setOnClickListener(v -> listener.onChoose(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return items.length;
            }
        });
    }
}
