package com.solvario.peacemetro.views.activities;

import rx.functions.Action1;

/** onError of MainActivity's sign-in (account info "002") request: calls MainActivity.ignoreError. */
final class SignInErrorAction implements Action1<Throwable> {
    private SignInErrorAction() {
    }

    static Action1<Throwable> create() {
        return new SignInErrorAction();
    }

    @Override
    public void call(Throwable error) {
        MainActivity.ignoreError(error);
    }
}
