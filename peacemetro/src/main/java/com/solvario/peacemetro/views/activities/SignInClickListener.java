/*
 * Hands clicks on MainActivity's sign-in button to onSigninClick together with the clicked view.
 * The constructor is private, so create is the only way in.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Click listener of MainActivity's sign-in button: calls MainActivity.onSigninClick. */
final class SignInClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private SignInClickListener(MainActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(MainActivity activity) {
        return new SignInClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSigninClick(view);
    }
}
