/*
 * Fluent holder of one swipe button's icon resource and background. Its width is 80dp converted to
 * pixels through the Context's display density.
 */
package com.torreren.ccmuse.widget.swapmenu.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: an icon on a background, 80dp wide. */
public class SwipeMenuItem {

    private final Context context;
    private int icon;
    private Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public int getIcon() {
        return icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getWidth() {
        // At density 2.0 this gives 160 px. The cast drops fractions, so 1.33 gives 106.
        return (int) (80 * context.getResources().getDisplayMetrics().density);
    }
}
