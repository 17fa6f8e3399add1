/*
 * Exercises the settings screen and the user-centre invite item in Robolectric against the server
 * and login that UserFixture provides. Each test starts from a fresh SystemSetActivity, opens the
 * next screen with UserFixture.next and fills fields with TestServer.type. It then submits and
 * checks both what the user sees (a toast, an error view, a finished screen) and what the server
 * stored in fixture.routes or fixture.record.
 */
package com.torreren.safeness.usercenter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torreren.safeness.AppApplication;
import com.torreren.safeness.BasicMsgService;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.fragment.SignFragmentFactory;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.user.activity.LoginActivity;
import com.torreren.safeness.usercenter.activity.CommitInfoActivity;
import com.torreren.safeness.usercenter.activity.FeedbackActivity;
import com.torreren.safeness.usercenter.activity.SetNewPwdActivity;
import com.torreren.safeness.usercenter.activity.SystemSetActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torreren.safeness.TestServer.menu;
import static com.torreren.safeness.usercenter.UserFixture.next;
import static com.torreren.safeness.TestServer.text;
import static com.torreren.safeness.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (feedback G10, password change V10, logout V11) and inviting friends from the user-centre tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final UserFixture fixture = new UserFixture();
    private SystemSetActivity settings;

    /**
     * JUnit runs the rule's before() ahead of this method, so the settings screen opens with the
     * server running and the user logged in.
     */
    @Before
    public void setUp() {
        settings = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
    }

    @Test
    public void feedbackIsStoredOnTheServer() throws Exception {
        settings.findViewById(R.id.llFeedback).performClick();
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        type(feedback, R.id.tvContent, "换乘通道指示牌太少");
        menu(feedback);
        // The screen finishes only after the server answers; the toast and the stored feedback are
        // checked after that.
        TestServer.waitUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("换乘通道指示牌太少", fixture.routes.feedback.get(0).get("content").getAsString());
        assertEquals("20001", fixture.routes.feedback.get(0).get("userId").getAsString());
    }

    @Test
    public void passwordChangeNeedsTheRightOldPassword() throws Exception {
        settings.findViewById(R.id.llPwdAlter).performClick();
        SetNewPwdActivity change = next(settings, SetNewPwdActivity.class);
        type(change, R.id.etOldPassword, "wrong");
        type(change, R.id.etPassword, "new456");
        // The new passwords differ and the old one is wrong as well; the toast shows that the
        // mismatch is reported first.
        type(change, R.id.etPasswordAgain, "new457");
        change.findViewById(R.id.btnOver).performClick();
        assertEquals("前后俩次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(change, R.id.etPasswordAgain, "new456");
        change.findViewById(R.id.btnOver).performClick();
        // The wrong old password is reported in tvError, not in a toast.
        TestServer.waitUntil(() -> change.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
        assertEquals("原密码错误", text(change, R.id.tvError));
        // A failed change leaves the stored password as the login set it and keeps the screen
        // open.
        assertEquals("pw123", fixture.record.get("password").getAsString());
        assertFalse(change.isFinishing());

        type(change, R.id.etOldPassword, "pw123");
        change.findViewById(R.id.btnOver).performClick();
        TestServer.waitUntil(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new456", fixture.record.get("password").getAsString());
    }

    @Test
    public void logoutClosesTheScreensAndShowsLogin() throws Exception {
        // A second screen is left open to check that logout closes more than the screen it was
        // started from.
        CommitInfoActivity info = Robolectric.buildActivity(CommitInfoActivity.class).setup().get();
        settings.findViewById(R.id.btnLogout).performClick();
        TestServer.waitUntil(() -> info.isFinishing() && settings.isFinishing());
        assertNull(SessionManager.getUser());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void inviteFriendsSharesTheUsersLink() throws Exception {
        Robolectric.buildService(BasicMsgService.class).create().startCommand(0, 1);
        // The invite text must end with this share URL, so the test waits until SessionManager
        // holds one.
        TestServer.waitUntil(() -> !SessionManager.getShareUrl().isEmpty());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so the invite item exists before the click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SignFragmentFactory.create()).commitNow();
        host.findViewById(R.id.textItemInviteFriends).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; its text must end with the share URL plus
        // ?userId=20001.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("小王邀你一起来平安地铁当志愿者！"));
        assertTrue(text, text.endsWith(SessionManager.getShareUrl() + "?userId=20001"));
    }
}
