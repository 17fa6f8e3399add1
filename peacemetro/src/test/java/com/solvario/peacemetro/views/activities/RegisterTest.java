/*
 * Drives the registration screen end to end under Robolectric against a local TestServer. Each
 * test reaches RegisterActivity by clicking register on a fresh LoginActivity, then fills fields,
 * asks for an SMS code and submits. The helpers share the per-test activity and its get-code
 * button. requestCode must run before smsCode is read, since smsCode reads the code the server
 * issued. Results are read from the latest toast and from the server's users map, and the main
 * looper is idled to move timers forward.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.TestServer.smsCode;
import static com.solvario.peacemetro.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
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

import stubs.peacemetro.AccountRoutes;
import stubs.peacemetro.PeacemetroServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The number starts unregistered, so one test can register it and another can check that it
     * stays absent after refusals.
     */
    static final String PHONE = "13912345678";
    PeacemetroServer server;
    ActivityController<LoginActivity> login;
    RegisterActivity activity;
    Button getCode;

    @Before
    public void setUp() {
        // Each test gets a fresh server and tearDown stops it, so users and issued codes never
        // carry over between tests.
        server = TestServer.start();
        // setup() takes the login screen through create, start and resume, so its register button
        // can be clicked.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_btnRegister).performClick();
        // HomePagesTest.next returns the RegisterActivity that this click started, and every
        // helper below works on it.
        activity = HomePagesTest.next(login.get(), RegisterActivity.class);
        getCode = activity.findViewById(R.id.register_btnGetCode);
    }

    @After
    public void tearDown() {
        // A test may shorten the static code lifetime, which outlives the test. It goes back to 5
        // × 60 × 1000 = 300000 ms so later tests get lasting codes.
        AccountRoutes.codeLifetimeMillis = 5 * 60 * 1000;
        server.stop();
    }

    /**
     * Ticking the box as well keeps the register button clickable, which submit asserts before
     * clicking.
     */
    void fill(String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.register_editTel)).setText(phone);
        ((EditText) activity.findViewById(R.id.register_editCode)).setText(code);
        ((EditText) activity.findViewById(R.id.register_editPsd)).setText(password);
        ((CheckBox) activity.findViewById(R.id.register_checkBox)).setChecked(true);
    }

    void requestCode(String phone) {
        ((EditText) activity.findViewById(R.id.register_editTel)).setText(phone);
        getCode.performClick();
        // The button's text changes only once the send went through, so waiting on it lets smsCode
        // find the issued code.
        waitUntil(() -> "短信已发送".contentEquals(getCode.getText()));
    }

    String submit(String phone, String code, String password) {
        fill(phone, code, password);
        Button register = activity.findViewById(R.id.register_btnRegister);
        assertTrue(register.isClickable());
        // Clearing earlier toasts makes the wait below end on the toast from this click, not on a
        // stale one.
        ShadowToast.reset();
        register.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newPhoneGetsCodeAndRegisters() {
        // A code requested for the same number registers it. The password reaches the server as
        // typed, the screen then finishes, and logging in with the new account leads to
        // CompleteInfoActivity.
        requestCode(PHONE);
        assertEquals("注册成功请重新登录", submit(PHONE, smsCode(PHONE), "secret1"));
        assertEquals("secret1", server.users.get(PHONE).get("password").getAsString());
        // Idling 200 ms lets work posted to the main looper run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        Intent next = LoginTest.login(login, PHONE, "secret1");
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void linksReadOnOneLineAndOpenTheUndertakingAndManagementPages() {
        // At 360dp wide and with native graphics, text is measured for real, so a line count of 1
        // means each link fits on one line.
        assertEquals(1, ((android.widget.TextView) activity.findViewById(R.id.text_undertaking)).getLineCount());
        assertEquals(1, ((android.widget.TextView) activity.findViewById(R.id.text_management)).getLineCount());
        activity.findViewById(R.id.text_undertaking).performClick();
        HomePagesTest.next(activity, UseInstructionActivity.class);
        activity.findViewById(R.id.text_management).performClick();
        HomePagesTest.next(activity, ManagementPaperActivity.class);
    }

    @Test
    public void countdownStartsAt60EveryTime() {
        // Two rounds show that the second countdown restarts from 60 instead of going on from the
        // first. One second in, it reads 59s, and 60 more seconds bring back the idle text.
        for (int round = 0; round < 2; round++) {
            requestCode(PHONE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("已发送59s", getCode.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("获取验证码", getCode.getText().toString());
        }
    }

    @Test
    public void wrongOrExpiredCodeAndTakenPhoneAreRefused() {
        requestCode(PHONE);
        String code = smsCode(PHONE);
        // Whatever the issued code is, wrong differs from it: 000000, unless the code is 000000
        // itself.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("短信验证码不正确或者已过期", submit(PHONE, wrong, "secret1"));
        // A code is bound to the number it was sent to, so another number sending the same code is
        // refused with the same toast.
        assertEquals("短信验证码不正确或者已过期", submit("13912345679", code, "secret1"));
        // The server answers this number as already registered, even with a valid code.
        assertEquals("该手机号已注册", submit("13800000002", code, "secret1"));
        // With a lifetime of -1, every code issued from here on has already expired.
        AccountRoutes.codeLifetimeMillis = -1;
        // 61 seconds let the 60-second countdown end, so the button can ask for a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        requestCode(PHONE);
        assertEquals("短信验证码不正确或者已过期", submit(PHONE, smsCode(PHONE), "secret1"));
        // None of the refusals, the expired code included, created the account.
        assertTrue(!server.users.containsKey(PHONE));
    }

    @Test
    public void shortFieldsGiveTheScreensToasts() {
        ((EditText) activity.findViewById(R.id.register_editTel)).setText("1391234");
        getCode.performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入正确的手机号码", submit("1391234", "123456", "secret1"));
        assertEquals("密码设置请大于等于6位", submit(PHONE, "123456", "12345"));
    }
}
