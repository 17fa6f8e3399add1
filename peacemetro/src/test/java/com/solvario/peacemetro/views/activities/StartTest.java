/*
 * Checks the cover screen's timed hand-off. Before three seconds nothing is started; after them
 * LoginActivity is started and the cover finishes, and the login screen built from that intent
 * shows its login button.
 */
package com.solvario.peacemetro.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void coverOpensLoginAfterThreeSeconds() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // 2.9 s of looper time is just under the delay, so no activity may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(cover).getNextStartedActivity());
        assertFalse(cover.isFinishing());
        // 200 ms more brings the total to 3.1 s, past the three-second mark, which fires the start
        // of the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cover.isFinishing());
        // Building the login screen from the very intent the cover sent shows that this intent
        // works as a launch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        assertTrue(login.findViewById(com.solvario.peacemetro.R.id.login_btnLogin).isShown());
    }
}
