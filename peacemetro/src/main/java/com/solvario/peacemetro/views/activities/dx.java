package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.LearnContentResponse;

import rx.functions.Action1;

/** onNext of MainActivity's sign-in (account info "002") request: calls MainActivity.handleSignIn. */
final class dx implements Action1<LearnContentResponse> {
    private final MainActivity activity;

    private dx(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<LearnContentResponse> a(MainActivity activity) {
        return new dx(activity);
    }

    @Override
    public void call(LearnContentResponse response) {
        activity.handleSignIn(response);
    }
}
