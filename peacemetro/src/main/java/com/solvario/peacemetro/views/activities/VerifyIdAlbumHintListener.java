/*
 * Reuses VerifyIdAlbumListener to start the album pick again from the hint's button. That listener
 * ignores the 2 passed in.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/**
 * Confirm button of the "photo must be landscape" hint after an album pick: opens the album again.
 */
class VerifyIdAlbumHintListener implements View.OnClickListener {
	private final VerifyIdActivity activity;

	VerifyIdAlbumHintListener(VerifyIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		new VerifyIdAlbumListener(activity).onClick(2);
	}
}
