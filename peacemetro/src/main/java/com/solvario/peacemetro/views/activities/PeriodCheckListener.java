/*
 * Turns the first row of range buttons on PointSelectActivity into a start and end date, then
 * calls loadPointData. Calendar handles month and year rollover.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.RadioGroup;

import com.solvario.peacemetro.R;

import java.util.Calendar;

/** 本月 / 上月 / 近三个月: sets PointSelectActivity's range ("yyyy_M_d") and loads it. */
class PeriodCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final PointSelectActivity activity;

    PeriodCheckListener(PointSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Calendar first = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1. The first of the current month is the
        // anchor for all three ranges.
        first.set(activity.year, activity.month - 1, 1);
        String today = activity.year + "_" + activity.month + "_" + activity.dayOfMonth;
        if (checkedId == R.id.pointSelect_radioBtn1) {
            activity.startMonth = day(first);
            activity.endMonth = today;
        } else if (checkedId == R.id.pointSelect_radioBtn2) {
            // Going back a month from January also moves the year back, so the range starts on the
            // first of the previous December.
            first.add(Calendar.MONTH, -1);
            activity.startMonth = day(first);
            // getActualMaximum gives the real last day of that month, so February ends on the 28th
            // or the 29th as its year requires.
            first.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
            activity.endMonth = day(first);
        } else if (checkedId == R.id.pointSelect_radioBtn3) {
            // The range covers this month plus the two before it: in May the start is the first of
            // March.
            first.add(Calendar.MONTH, -2);
            activity.startMonth = day(first);
            activity.endMonth = today;
        } else {
            return;
        }
        activity.loadPointData();
    }

    /**
     * Formats a Calendar like the activity's own fields: month turned back to 1-based, no zero
     * padding, so 5 March gives "_3_5" after the year.
     */
    static String day(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_"
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
