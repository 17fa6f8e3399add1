/*
 * Refills the shared displayItems list from one of three source lists whenever a tab is checked,
 * sets currentPage to match, and redraws the adapter.
 */
package com.solvario.peacemetro.views.activities;

import android.widget.RadioGroup;

import com.solvario.peacemetro.R;

/** Switches MyPresentsListActivity's list between its pending, exchanged and other items. */
class PresentTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final MyPresentsListActivity activity;

    PresentTabCheckListener(MyPresentsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The list is cleared first so items never pile up across tab changes. An unknown id
        // leaves it empty, and the adapter is still refreshed.
        activity.displayItems.clear();
        if (checkedId == R.id.myPresents_radioBtnWaitExchange) {
            // PresentItemClickListener reads currentPage, so it must change together with
            // displayItems.
            activity.currentPage = 0;
            activity.displayItems.addAll(activity.waitItems);
        } else if (checkedId == R.id.myPresents_radioBtnExchanged) {
            activity.currentPage = 1;
            activity.displayItems.addAll(activity.exchangeItems);
        } else if (checkedId == R.id.myPresents_radioBtnOther) {
            activity.currentPage = 2;
            activity.displayItems.addAll(activity.otherItems);
        }
        // The adapter receives the same list object every time and is then told to redraw.
        activity.presentAdapter.setData(activity.displayItems);
        activity.presentAdapter.notifyDataSetChanged();
    }
}
