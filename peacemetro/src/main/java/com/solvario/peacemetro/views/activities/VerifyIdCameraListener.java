/*
 * Starts the system camera for VerifyIdActivity.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.provider.MediaStore;

import com.solvario.peacemetro.views.controls.ActionSheetDialog;

/**
 * Sheet item "相机" of the ID photo picker: takes a photo, which comes back as request 380.
 */
class VerifyIdCameraListener implements ActionSheetDialog.OnSheetItemClickListener {
	private final VerifyIdActivity activity;

	VerifyIdCameraListener(VerifyIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int which) {
		// No EXTRA_OUTPUT is given, so the camera returns a small thumbnail in the result's extras
		// rather than saving a file. Request code 380 identifies this result.
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 380);
	}
}
