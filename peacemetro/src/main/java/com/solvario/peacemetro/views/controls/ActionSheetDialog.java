/*
 * Builds a bottom sheet in code. builder creates the Dialog and a vertical root holding an items
 * column and a separate cancel row. addSheetItem appends rows numbered from the column's current
 * child count, and show displays the sheet. builder must run before any other method, because
 * dialog and items are only created there. Calling builder again starts from a fresh dialog and
 * drops the items already added.
 */
package com.solvario.peacemetro.views.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.peacemetro.R;

/**
 * Bottom sheet of choices: builder(), then addSheetItem(text, colour, listener) per item and show().
 * A tap dismisses the sheet and calls the item's listener with its number (1 = first item); the
 * last row "取消" only dismisses.
 */
public class ActionSheetDialog {

    /** Receives the tapped item's number, counted from 1. */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    /**
     * Null until builder runs, so setCancelable, addSheetItem or show called earlier would throw
     * NullPointerException.
     */
    private Dialog dialog;
    /**
     * Holds the item rows only, not the cancel row, so its child count gives the next item's
     * number.
     */
    private LinearLayout items;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context, R.style.customDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundResource(R.drawable.dialog_background_shape);
        root.addView(items);
        // The cancel row is always dark grey, has no listener callback and sits below the items
        // column.
        TextView cancel = row("取消", ActionSheetColor.Dark);
        cancel.setBackgroundResource(R.drawable.dialog_background_shape);
        cancel.setOnClickListener(v -> dialog.dismiss());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves an 8 dp gap between the items block and the cancel row.
        params.topMargin = dp(8);
        root.addView(cancel, params);
        // Sets the sheet's width to the screen width less 16 dp. For example, 1080 px at density 3
        // gives 1080 - 48 = 1032 px.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels - dp(16));
        dialog.setContentView(root);
        // Anchors the window to the bottom edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    /**
     * Alias of builder, so it also resets the sheet.
     */
    public ActionSheetDialog build() {
        return builder();
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, ActionSheetColor color, OnSheetItemClickListener listener) {
        // Computed before the row is added: the first item sees 0 children and gets 1, the second
        // gets 2. The lambda captures this fixed number.
        final int which = items.getChildCount() + 1;
        // A null colour falls back to Blue.
        TextView item = row(text, color == null ? ActionSheetColor.Blue : color);
        item.setOnClickListener(v -> {
            // Dismisses before the callback, so the listener runs with the sheet already closing.
            // A null listener only closes the sheet.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        items.addView(item);
        return this;
    }

    public ActionSheetDialog addItem(String text, ActionSheetColor color, OnSheetItemClickListener listener) {
        return addSheetItem(text, color, listener);
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, ActionSheetColor color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color.getColor());
        // A plain float here is taken in sp, so the size follows the user's font scale.
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        // Padding of 14 dp above and below, converted to pixels by dp.
        view.setPadding(0, dp(14), 0, dp(14));
        return view;
    }

    private int dp(int value) {
        // The cast truncates. At density 2.75, 8 dp gives 22 px and 14 dp gives 38.5, which
        // becomes 38 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
