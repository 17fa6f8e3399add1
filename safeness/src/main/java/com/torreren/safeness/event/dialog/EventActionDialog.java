/*
 * Builds an AlertDialog with a single item and a cancel button. Choosing the item starts
 * ACTION_DIAL with tel:110, which opens the dialer with the number filled in but does not place
 * the call. Cancel only dismisses the dialog.
 */
package com.torreren.safeness.event.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * What can be done about an event beyond the report: call the police (opens the dialer with 110).
 */
public class EventActionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"拨打110报警"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110")));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
