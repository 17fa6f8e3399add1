/*
 * Handles the second row of range buttons on PointSelectActivity. It writes start and end dates
 * into the activity's startMonth and endMonth, then asks the activity to reload its points.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.RadioGroup;

import com.solvario.peacemetro.R;

/** 本月至今 / 今年 / 去年: sets PointSelectActivity's range ("yyyy_M_d") and loads it. */
class OtherCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final PointSelectActivity activity;

    OtherCheckListener(PointSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Month and day are used as stored, with no zero padding, so month 3 and day 5 make today
        // end in "_3_5".
        String today = activity.year + "_" + activity.month + "_" + activity.dayOfMonth;
        if (checkedId == R.id.pointSelect_radioBtn4) {
            activity.startMonth = activity.year + "_" + activity.month + "_1";
            activity.endMonth = today;
        } else if (checkedId == R.id.pointSelect_radioBtn5) {
            activity.startMonth = activity.year + "_1_1";
            activity.endMonth = today;
        } else if (checkedId == R.id.pointSelect_radioBtn6) {
            // Last year always runs from 1 January to 31 December of year - 1, built from fixed
            // bounds with no calendar arithmetic.
            activity.startMonth = (activity.year - 1) + "_1_1";
            activity.endMonth = (activity.year - 1) + "_12_31";
        } else {
            // Any other id, such as -1 when the group is cleared, leaves the range untouched and
            // skips the reload.
            return;
        }
        activity.loadPointData();
    }
}
