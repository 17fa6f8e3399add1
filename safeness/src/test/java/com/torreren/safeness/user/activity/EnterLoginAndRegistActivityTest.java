/*
 * Drives the entry screen under Robolectric. One test clicks each button on a freshly built
 * activity and reads the next started intent from the shadow. The other checks that location
 * updates begin only after the permission result arrives. Each check builds its own activity, so
 * the only state carried between steps is the permissions granted on the application.
 */
package com.torreren.safeness.user.activity;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.torreren.safeness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen asks for the permissions, then follows the location; opens login or the registration choice. */
@RunWith(RobolectricTestRunner.class)
public class EnterLoginAndRegistActivityTest {

    @Test
    public void buttonsOpenLoginOrRegistration() {
        // setup() runs create, start and resume, so the buttons are laid out and accept clicks.
        EnterLoginAndRegistActivity entry = Robolectric.buildActivity(EnterLoginAndRegistActivity.class).setup().get();
        entry.findViewById(R.id.btnEnterLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // A second activity is built because the first one is already finishing and its started
        // intent has been taken from the shadow.
        entry = Robolectric.buildActivity(EnterLoginAndRegistActivity.class).setup().get();
        entry.findViewById(R.id.btnEnterVolunteer).performClick();
        assertEquals(RegisterSelectActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsAreAskedThenTheLocationIsFollowed() {
        EnterLoginAndRegistActivity entry = Robolectric.buildActivity(EnterLoginAndRegistActivity.class).setup().get();
        // The request is recorded during setup, so the screen asks for permissions as soon as it
        // starts, before any click.
        ShadowActivity.PermissionsRequest asked = shadowOf(entry).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // No listener exists before the result arrives, so the location request hangs on the
        // permission callback rather than on start-up.
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[length] is all zeros, which equals PERMISSION_GRANTED for every requested
        // permission. Granting on the application first keeps later permission checks consistent
        // with that array.
        entry.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        assertTrue(!shadowOf(location).getLocationUpdateListeners().isEmpty());
    }
}
