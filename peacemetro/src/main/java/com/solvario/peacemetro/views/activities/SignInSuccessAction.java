/*
 * An RxJava onNext callback holding MainActivity. Each LearnContentResponse goes unchanged to
 * handleSignIn, so all handling of the reply stays in the activity; only create builds an
 * instance.
 */
package com.solvario.peacemetro.views.activities;

import com.solvario.peacemetro.model.bean.LearnContentResponse;

import rx.functions.Action1;

/** onNext of MainActivity's sign-in (account info "002") request: calls MainActivity.handleSignIn. */
final class SignInSuccessAction implements Action1<LearnContentResponse> {
    private final MainActivity activity;

    private SignInSuccessAction(MainActivity activity) {
        this.activity = activity;
    }

    static Action1<LearnContentResponse> create(MainActivity activity) {
        return new SignInSuccessAction(activity);
    }

    @Override
    public void call(LearnContentResponse response) {
        activity.handleSignIn(response);
    }
}
