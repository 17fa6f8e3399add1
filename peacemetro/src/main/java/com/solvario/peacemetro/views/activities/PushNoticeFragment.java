/*
 * Differs from NoticeFragment only in type(), which returns "push" to select this page's notices.
 */
package com.solvario.peacemetro.views.activities;

/** MyNoticeActivity's second page: the user's notices of type "push". */
public class PushNoticeFragment extends NoticeFragment {
    @Override
    String type() {
        return "push";
    }
}
