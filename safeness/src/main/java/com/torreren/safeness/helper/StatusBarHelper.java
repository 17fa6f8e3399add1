/*
 * Copies a view's solid background colour into the window's status bar colour.
 */
package com.torreren.safeness.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import com.torreren.safeness.R;

/**
 * Tints the status bar like a screen's top view: applyTo(id) gives the status bar that view's
 * background colour (the title bar colour when it has none).
 */
public class StatusBarHelper {

    private final Activity activity;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public void applyTo(int viewId) {
        View view = activity.findViewById(viewId);
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices and a
        // missing view leave the status bar as it is.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Only a ColorDrawable yields a colour; a gradient, an image or no background falls back
        // to title_bar_bg.
        int color = view.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) view.getBackground()).getColor()
                : activity.getResources().getColor(R.color.title_bar_bg);
        activity.getWindow().setStatusBarColor(color);
    }
}
