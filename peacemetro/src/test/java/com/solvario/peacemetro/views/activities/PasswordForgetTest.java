/*
 * Robolectric tests of the forgotten-password screen, reached by tapping the login screen's forget
 * link, each against a fresh stub server. requestCode asks for an SMS code for the seeded phone
 * and waits until the button reports it sent. submit fills the four fields, taps OK and returns
 * the latest toast, and it waits for that toast only when the check needs the server. The tests
 * cover a reset that changes which password logs in, a wrong code, the 60-second resend countdown
 * and the screen's own field checks.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.TestServer.smsCode;
import static com.solvario.peacemetro.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.peacemetro.PeacemetroServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordForgetTest {
    static final String PHONE = "13800000002";
    PeacemetroServer server;
    PasswordForgetActivity activity;
    Button getCode;

    @Before
    public void setUp() {
        server = TestServer.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_txtForgetPsd).performClick();
        activity = HomePagesTest.next(login, PasswordForgetActivity.class);
        getCode = activity.findViewById(R.id.forgetPsd_btnGetCode);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void text(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    void requestCode() {
        text(R.id.forgetPsd_editTel, PHONE);
        getCode.performClick();
        // The wait ends when the button text reads "短信已发送"; the steps after a request rely on
        // reaching that state.
        waitUntil(() -> "短信已发送".contentEquals(getCode.getText()));
    }

    String submit(String code, String password, String again, boolean wait) {
        text(R.id.forgetPsd_editTel, PHONE);
        text(R.id.forgetPsd_editCode, code);
        text(R.id.forgetPsd_editSetNewPsd, password);
        text(R.id.forgetPsd_editOkNewPsd, again);
        // Reset first, so the return value is this submit's toast, or null when none came.
        ShadowToast.reset();
        activity.findViewById(R.id.forgetPsd_btnOk).performClick();
        // Pass false for checks the screen makes itself, which toast during the click, and true
        // when the answer comes back from the server later.
        if (wait) {
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeResetsThePassword() {
        requestCode();
        assertEquals("修改成功", submit(smsCode(PHONE), "newpass1", "newpass1", true));
        assertEquals("newpass1", server.users.get(PHONE).get("password").getAsString());
        assertTrue(activity.isFinishing());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The old password is now refused, so login returns null with the error toast, while the
        // new one opens MainActivity.
        assertNull(LoginTest.login(login, PHONE, "123456"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), LoginTest.login(login, PHONE, "newpass1").getComponent().getClassName());
    }

    @Test
    public void wrongCodeKeepsTheOldPassword() {
        requestCode();
        // Picks a code that differs from the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        String wrong = smsCode(PHONE).equals("000000") ? "111111" : "000000";
        assertEquals("短信验证码不正确或者已过期", submit(wrong, "newpass1", "newpass1", true));
        assertEquals("123456", server.users.get(PHONE).get("password").getAsString());
    }

    @Test
    public void countdownUnlocksTheButtonAfter60s() {
        requestCode();
        // A second tap while the countdown runs gives the "手机号码不正确" toast rather than a new code.
        getCode.performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds into the 60-second countdown the button reads "已发送58s", i.e. 60 − 2.
        assertEquals("已发送58s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After the remaining time the button text resets, and requestCode succeeds again.
        assertEquals("获取验证码", getCode.getText().toString());
        requestCode();
    }

    @Test
    public void emptyShortOrDifferentFieldsGiveTheScreensToasts() {
        // Each case breaks one rule with the other fields valid: an empty code, a five-character
        // password, then two different passwords.
        assertEquals("验证码不为空", submit("", "newpass1", "newpass1", false));
        assertEquals("密码设置请大于等于6位", submit("123456", "12345", "12345", false));
        assertEquals("密码请保持一致", submit("123456", "newpass1", "newpass2", false));
    }
}
