/*
 * Builds one centred ImageView per SwipeMenu item at construction, each as wide as its item, and
 * sizes itself to their total width. SwapRecyclerView reads that total to know how far a row may
 * slide. Clicks go to the listener set later, and the row's position is looked up at click time,
 * so a reused row reports the position it holds now.
 */
package com.torreren.ccmuse.widget.swapmenu.view;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torreren.ccmuse.widget.swapmenu.menu.SwipeMenu;
import com.torreren.ccmuse.widget.swapmenu.menu.SwipeMenuItem;

/**
 * The buttons of a swipe menu, placed right of a row's content (see SwapRecyclerView). A click
 * reports the row's adapter position, the menu and the button's index.
 */
public class SwipeMenuView extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int menuPosition);
    }

    private final SwipeMenu menu;
    private OnMenuItemClickListener listener;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        int width = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            // Each button's listener needs its own final copy of the loop index.
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView button = new ImageView(getContext());
            button.setImageResource(item.getIcon());
            button.setBackground(item.getBackground());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before any listener is set does nothing.
                    if (listener != null) {
                        listener.onMenuItemClick(getRowPosition(), SwipeMenuView.this.menu, index);
                    }
                }
            });
            addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        setGravity(Gravity.CENTER_VERTICAL);
        // These layout params carry the summed width: three 80dp items at density 2.0 give 480 px.
        setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** The adapter position of the row this menu belongs to. */
    private int getRowPosition() {
        // Climbs the parents up to the RecyclerView, and the last view below it is the row whose
        // adapter position is asked for. A menu with no parent gives NO_POSITION.
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        return parent == null ? RecyclerView.NO_POSITION : ((RecyclerView) parent).getChildAdapterPosition(row);
    }
}
