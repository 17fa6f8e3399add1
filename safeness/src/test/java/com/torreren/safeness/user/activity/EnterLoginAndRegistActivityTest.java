package com.torreren.safeness.user.activity;

import com.torreren.safeness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen opens login or the registration choice, and closes. */
@RunWith(RobolectricTestRunner.class)
public class EnterLoginAndRegistActivityTest {

    @Test
    public void buttonsOpenLoginOrRegistration() {
        EnterLoginAndRegistActivity entry = Robolectric.buildActivity(EnterLoginAndRegistActivity.class).setup().get();
        entry.findViewById(R.id.btnEnterLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        entry = Robolectric.buildActivity(EnterLoginAndRegistActivity.class).setup().get();
        entry.findViewById(R.id.btnEnterVolunteer).performClick();
        assertEquals(RegisterSelectActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
