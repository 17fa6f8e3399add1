/*
 * Reads the display height in pixels from the context's resources on every call, without caching
 * it.
 */
package com.solvario.peacemetro.views.controls;

import android.content.Context;

/**
 * Size of the screen the activity is shown on, in pixels.
 */
public class WindowMetrics {
	private final Context context;

	public WindowMetrics(Context context) {
		this.context = context;
	}

	public int getHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
