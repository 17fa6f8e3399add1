/*
 * Reuses VerifyIdCameraListener to take the ID photo again from the hint's button. That listener
 * ignores the 1 passed in.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/**
 * Confirm button of the "photo must be landscape" hint after a camera photo: takes the photo again.
 */
class VerifyIdCameraHintListener implements View.OnClickListener {
	private final VerifyIdActivity activity;

	VerifyIdCameraHintListener(VerifyIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		new VerifyIdCameraListener(activity).onClick(1);
	}
}
