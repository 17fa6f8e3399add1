/*
 * Shows a static screen under the title set in initViews, with a back icon that finishes the
 * activity; it loads no data and its onClick handles no view id.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

public class PointRuleActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIcon;
	private TextView titleText;

	public PointRuleActivity() {
		super(R.layout.activity_point_rule);
	}

	void onBackClick(View view) {
		finish();
	}

	@Override
	protected void initViews() {
		backIcon = (ImageView) findViewById(R.id.title_img_back);
		titleText = (TextView) findViewById(R.id.title_txt_title);

		titleText.setText("积分规则");
		// A method reference, so the back icon does not go through onClick.
		backIcon.setOnClickListener(this::onBackClick);
	}

	@Override
	protected void onActivityResume() {
	}

	@Override
	protected void onActivityPause() {
	}

	@Override
	protected void onActivityStart() {
	}

	@Override
	protected void onActivityStop() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}
}
