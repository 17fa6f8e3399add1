/*
 * Shows a static screen titled with the rail transit regulations, whose layout is handed to
 * BaseActivity. initView sets the title and makes the back image close the screen. The lifecycle
 * hooks and onClick do nothing.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

public class VolunteerLearnListTiaoLiActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;

	public VolunteerLearnListTiaoLiActivity() {
		super(R.layout.activity_volunteer_learn_list_4_tiaoli);
	}
	
	final void onBackClicked(View v) {
		finish();
	}

	@Override
	protected void initView() {
		backButton = (ImageView) findViewById(R.id.title_img_back);
		titleText = (TextView) findViewById(R.id.title_txt_title);
		
		titleText.setText("上海市轨道交通管理条例");

		// The back image uses a lambda rather than this activity's onClick, whose switch has no
		// cases, so clicks never reach onClick.
		backButton.setOnClickListener(v -> onBackClicked(v));
	}

	@Override
	protected void onResumeHook() {
		
	}

	@Override
	protected void onPauseHook() {
		
	}

	@Override
	protected void onStopHook() {
		
	}

	@Override
	protected void onDestroyHook() {
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
