/*
 * Runs the same confirm request as CouponUseConfirmListener, but billId is overridden so the
 * request carries billItem's id instead of the activity's billId field.
 */
package com.solvario.peacemetro.views.activities;

/** Staff confirmed a coupon opened from the gift list: the bill item's own id is used. */
class BatchCouponConfirmListener extends CouponUseConfirmListener {

    BatchCouponConfirmListener(CouponsUseActivity activity) {
        super(activity);
    }

    @Override
    String billId() {
        return activity.billItem.getId();
    }
}
