/*
 * Walks the forgotten-password flow against the stub server. verify() drives the phone check
 * through the code request and code entry, then builds the new-password screen from the intent
 * that screen started. One test completes the reset and then uses a real login to show that the
 * old password fails and the new one works. The other submits two different passwords and confirms
 * nothing reached the server. The seeded record's password field is the state both tests read
 * back.
 */
package com.torreren.safeness.user.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.safeness.SafenessServer;

import static com.torreren.safeness.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password: VerifyPhone (V04, V08) then SettingNewPwd (V09) back to Login, where only the new one works. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private SafenessServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        JsonObject user = new JsonObject();
        user.addProperty("userId", "40001");
        user.addProperty("username", "13400000001");
        user.addProperty("password", "old");
        // The record starts with the password "old". Reading it back shows whether a reset reached
        // the server.
        server.users.put("13400000001", user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Verifies the phone with the SMS code; answers the started SettingNewPwd screen. */
    private SettingNewPwdActivity verify() throws Exception {
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        type(verify, R.id.etPhone, "13400000001");
        verify.findViewById(R.id.btGetVerCode).performClick();
        // Waiting for the success toast ensures a code has been issued before smsCode reads it.
        TestServer.waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // smsCode returns the code the server issued for that phone, so the test never has to
        // guess it.
        type(verify, R.id.etVierifyCode, TestServer.smsCode("13400000001"));
        verify.findViewById(R.id.btNext).performClick();
        TestServer.waitUntil(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(verify).getNextStartedActivity();
        // The phone is handed on in the "extra_username" extra. The next screen is built from that
        // same intent, so it receives the extra.
        assertEquals("13400000001", next.getStringExtra("extra_username"));
        return Robolectric.buildActivity(SettingNewPwdActivity.class, next).setup().get();
    }

    @Test
    public void newPasswordIsSetAndLoginOpens() throws Exception {
        SettingNewPwdActivity reset = verify();
        type(reset, R.id.etPassword, "new456");
        type(reset, R.id.etPasswordAgain, "new456");
        reset.findViewById(R.id.btnOver).performClick();
        TestServer.waitUntil(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server record now holds the new password.
        assertEquals("new456", server.users.get("13400000001").get("password").getAsString());
        Intent login = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With CLEAR_TOP, starting Login removes the reset screens stacked above an existing Login
        // in the back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Login is built from the intent the reset screen produced, so it starts as the flow would
        // start it.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(again, R.id.etUserName, "13400000001");
        // The old password must now fail. The sign of failure is the inline error, so the wait
        // watches its visibility.
        type(again, R.id.etPassword, "old");
        again.findViewById(R.id.btLogin).performClick();
        TestServer.waitUntil(() -> again.findViewById(R.id.tvLoginError).getVisibility() == View.VISIBLE);
        // On the same activity the new password succeeds, and success finishes the screen.
        type(again, R.id.etPassword, "new456");
        again.findViewById(R.id.btLogin).performClick();
        TestServer.waitUntil(again::isFinishing);
    }

    @Test
    public void mismatchedNewPasswordsAreNotSent() throws Exception {
        SettingNewPwdActivity reset = verify();
        type(reset, R.id.etPassword, "new456");
        type(reset, R.id.etPasswordAgain, "new457");
        reset.findViewById(R.id.btnOver).performClick();
        // The mismatch is caught before any request, so the toast is there at once and the record
        // still holds "old".
        assertEquals("前后俩次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("old", server.users.get("13400000001").get("password").getAsString());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
