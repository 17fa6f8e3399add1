/*
 * BaseRecyclerAdapter passes getAdapterPosition, so the position can be -1 for a row that is being
 * removed.
 */
package com.torreren.library.widget.recyclerView;

import android.view.View;

/** A tap on a list row, with the row's position. */
public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
