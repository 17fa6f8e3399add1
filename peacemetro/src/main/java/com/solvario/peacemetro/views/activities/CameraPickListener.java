/*
 * Same as CameraOptionListener, but it can only be built for EventCommitActivity.
 */
package com.solvario.peacemetro.views.activities;

/** "相机" in the photo sheet of EventCommitActivity: takes a picture, returned under request code 380. */
public class CameraPickListener extends CameraOptionListener {

    CameraPickListener(EventCommitActivity form) {
        super(form);
    }
}
