/*
 * Answers the photo sheet's camera item by starting the system image-capture intent from the given
 * activity. The result comes back to that activity under request code 380, whatever which index
 * was tapped.
 */
package com.solvario.peacemetro.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.solvario.peacemetro.views.controls.ActionSheetDialog;

/** "相机" in the photo sheet of an event form: takes a picture, returned under request code 380. */
public class CameraOptionListener implements ActionSheetDialog.OnSheetItemClickListener {

    private final Activity form;

    CameraOptionListener(Activity form) {
        this.form = form;
    }

    @Override
    public void onClick(int which) {
        form.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 380);
    }
}
