/*
 * Answers the photo sheet's album item by opening the system image picker from the given activity.
 * The chosen image comes back to that activity's onActivityResult under request code 381, whatever
 * which index was tapped.
 */
package com.solvario.peacemetro.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.solvario.peacemetro.views.controls.ActionSheetDialog;

/** "相册" in the photo sheet of an event form: picks an image, returned under request code 381. */
public class AlbumOptionListener implements ActionSheetDialog.OnSheetItemClickListener {

    private final Activity form;

    AlbumOptionListener(Activity form) {
        this.form = form;
    }

    @Override
    public void onClick(int which) {
        form.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 381);
    }
}
