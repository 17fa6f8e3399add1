/*
 * Wraps a ChooseRecyclerView of the given labels in a minimum-width Holo dialog, shows it and
 * returns it. A tap on a row closes the dialog and then reports the row's index.
 */
package com.torreren.library.util;

import android.app.Activity;
import android.app.Dialog;

import com.torreren.library.widget.ChooseRecyclerView;

/**
 * A dialog listing choices; the default two are 拍照 (0) and 从相册选择 (1).
 */
public class ChooseDialog {

    public static Dialog show(Activity activity, ChooseRecyclerView.OnChooseListener listener) {
        return show(activity, new String[]{"拍照", "从相册选择"}, listener);
    }

    public static Dialog show(Activity activity, String[] items, final ChooseRecyclerView.OnChooseListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(new ChooseRecyclerView(activity, items, position -> {
            // Dismissed first, so the dialog is gone before the listener acts.
            dialog.dismiss();
            listener.onChoose(position);
        }));
        dialog.show();
        return dialog;
    }
}
