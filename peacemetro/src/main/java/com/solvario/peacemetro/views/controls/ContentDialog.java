/*
 * Wraps an AlertDialog.Builder. The setters configure it, show builds and displays a fresh
 * AlertDialog, and click adapts each button's DialogInterface callback to a View.OnClickListener
 * given the pressed Button.
 */
package com.solvario.peacemetro.views.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog around a custom content view (the birthday picker) with a cancel and a confirm button.
 * Either button closes the dialog, then runs its listener with the button as the view.
 */
public class ContentDialog {
	private final AlertDialog.Builder dialogBuilder;

	public ContentDialog(Context context) {
		dialogBuilder = new AlertDialog.Builder(context);
	}

	public ContentDialog builder() {
		// Only makes the dialog cancelable by back and outside taps. Nothing else needs to run
		// before the other setters.
		dialogBuilder.setCancelable(true);
		return this;
	}

	public ContentDialog setView(View view) {
		dialogBuilder.setView(view);
		return this;
	}

	public ContentDialog setNegativeButton(String text, View.OnClickListener listener) {
		dialogBuilder.setNegativeButton(text, (dialog, which) -> click(dialog, which, listener));
		return this;
	}

	public ContentDialog setPositiveButton(String text, View.OnClickListener listener) {
		dialogBuilder.setPositiveButton(text, (dialog, which) -> click(dialog, which, listener));
		return this;
	}

	private static void click(DialogInterface dialog, int which, View.OnClickListener listener) {
		// Finds the pressed Button by its which constant. The AlertDialog has already closed by
		// then, and a null listener throws NullPointerException on the tap.
		listener.onClick(((AlertDialog) dialog).getButton(which));
	}

	public void show() {
		// Each call builds and shows a new dialog from the same builder settings.
		dialogBuilder.show();
	}
}
