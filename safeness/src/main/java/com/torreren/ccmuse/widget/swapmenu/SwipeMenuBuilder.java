/*
 * Factory that the screen holding the list implements to make a fresh SwipeMenuView for each row.
 */
package com.torreren.ccmuse.widget.swapmenu;

import com.torreren.ccmuse.widget.swapmenu.view.SwipeMenuView;

/** Made by the screen that holds a SwapRecyclerView: gives each row its swipe menu. */
public interface SwipeMenuBuilder {
    SwipeMenuView create();
}
