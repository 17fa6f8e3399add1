/*
 * Opens the system image picker over external storage images for VerifyIdActivity.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.provider.MediaStore;

import com.solvario.peacemetro.views.controls.ActionSheetDialog;

/**
 * Sheet item "相册" of the ID photo picker: picks an image, which comes back as request 381.
 */
class VerifyIdAlbumListener implements ActionSheetDialog.OnSheetItemClickListener {
	private final VerifyIdActivity activity;

	VerifyIdAlbumListener(VerifyIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int which) {
		// ACTION_PICK returns the chosen image's content URI in the result Intent. Request code
		// 381 keeps this result apart from the camera's 380, and which is unused.
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 381);
	}
}
