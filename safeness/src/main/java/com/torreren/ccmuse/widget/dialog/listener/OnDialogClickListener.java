/*
 * Callback for a click inside a dialog, passing the dialog along with the clicked view.
 */
package com.torreren.ccmuse.widget.dialog.listener;

import android.app.Dialog;
import android.view.View;

/** A click inside a dialog: the dialog and the view clicked (which may carry the choice as its tag). */
public interface OnDialogClickListener {
    void onClick(Dialog dialog, View view);
}
