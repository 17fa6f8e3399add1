/*
 * Forwards the point store tile's click, with its view, to MainActivity.onExchangeClick. The
 * private constructor leaves create as the single factory.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's point store tile: calls MainActivity.onExchangeClick. */
final class ExchangeClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private ExchangeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new ExchangeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onExchangeClick(view);
    }
}
