/*
 * Sends the receipt confirmation for the activity's uuid and the bill id from billId(), showing
 * the loading dialog while it runs. Subclasses change only billId; the request, toasts and closing
 * of the screen are shared.
 */
package com.solvario.peacemetro.views.activities;

import android.content.DialogInterface;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/** Staff confirmed: marks the coupon used (its receipt confirmed) and closes the screen. */
class CouponUseConfirmListener implements DialogInterface.OnClickListener {

    final CouponsUseActivity activity;

    CouponUseConfirmListener(CouponsUseActivity activity) {
        this.activity = activity;
    }

    /** The bill item whose coupon is used. */
    String billId() {
        return activity.billId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadingDialog.show();
        // The request runs on the IO scheduler and is bound to the activity, so the result
        // handlers run on the main thread, where dialogs and toasts may be touched.
        AppObservable.bindActivity(activity, activity.couponService.confirmOrderReceipt(activity.uuid, billId()))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    activity.loadingDialog.dismiss();
                    // Every outcome dismisses the loading dialog first. Only a code of success
                    // closes the screen; any other code, or an error, keeps the screen open with a
                    // toast.
                    if (response.getCode().equals("success")) {
                        activity.showToast("使用成功");
                        activity.finish();
                    } else {
                        activity.showToast("请求失败");
                    }
                }, throwable -> {
                    activity.loadingDialog.dismiss();
                    activity.showToast("请求错误");
                });
    }
}
