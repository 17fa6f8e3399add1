/*
 * Dismisses the confirm dialog and does nothing else. The constructor takes the activity but
 * stores nothing from it.
 */
package com.solvario.peacemetro.views.activities;

import android.content.DialogInterface;

/** Staff did not confirm: only closes the dialog. */
class CouponUseCancelListener implements DialogInterface.OnClickListener {

    CouponUseCancelListener(CouponsUseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
