/*
 * Checks each permission, asks the system only for those not yet held, and keeps the two actions
 * in fields until the answer comes back. onRequestPermissionsResult then runs whichever action
 * fits and clears both fields, so each request's actions run once.
 */
package com.torreren.library.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and runs exactly one of two actions: granted (at once when all
 * are held already) or denied.
 */
public abstract class BasePermissActivity extends BaseActivity {

    private static final int REQUEST_PERMISSIONS = 0x70;
    private Runnable onGranted, onDenied;

    public void requestPermission(String permission, Runnable onGranted, Runnable onDenied) {
        requestPermissions(new String[]{permission}, onGranted, onDenied);
    }

    public void requestPermissions(String[] permissions, Runnable onGranted, Runnable onDenied) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no dialog is shown and onGranted runs at once; the fields stay
        // untouched.
        if (missing.isEmpty()) {
            onGranted.run();
            return;
        }
        this.onGranted = onGranted;
        this.onDenied = onDenied;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null onGranted means no request of this class is pending, so stray or repeated results
        // are ignored.
        if (requestCode != REQUEST_PERMISSIONS || onGranted == null) {
            return;
        }
        // Starts false on an empty result array, as when the request is interrupted, so that case
        // counts as denied; one refusal among several also denies.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Runnable action = granted ? onGranted : onDenied;
        // Cleared before running, so the action may start a new request without that request's
        // fields being wiped afterwards.
        onGranted = null;
        onDenied = null;
        action.run();
    }
}
