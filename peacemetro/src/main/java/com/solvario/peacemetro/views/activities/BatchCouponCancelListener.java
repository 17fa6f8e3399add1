/*
 * Behaves exactly as CouponUseCancelListener by only dismissing the dialog; the subclass gives
 * this path its own type.
 */
package com.solvario.peacemetro.views.activities;

/** Staff did not confirm a coupon opened from the gift list: only closes the dialog. */
class BatchCouponCancelListener extends CouponUseCancelListener {

    BatchCouponCancelListener(CouponsUseActivity activity) {
        super(activity);
    }
}
