/*
 * Shows the state of a volunteer application from the intent extras uuid, status, username and
 * failed. initView writes status into the message. In the failed case it enlarges part of the text
 * and reveals the back image, which then leads to PersonalInfoCompleteActivity. When status equals
 * the approved text, the screen switches to its approved look and shows a HintDialog. The hardware
 * back key needs two presses within two seconds to close the screen.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.views.controls.HintDialog;

public class WaitingVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private ImageView backButton;
	private TextView settingsButton;
	private TextView tishiText;
	private TextView messageText;
	
	private String uuid;
	private String status;
	private String username;

	private ImageView iconImage;
	private TextView chengnuoText;
	private TextView guanliText;
	private TextView shenqingText;

	/**
	 * Uptime of the last back press in ms since the epoch. The initial 0 makes the first press
	 * always show the toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Read from the failed extra, false by default. It decides both the message styling and where
	 * the back image leads.
	 */
	private boolean failed = false;
	
	public WaitingVerifyActivity() {
		super(R.layout.activity_wait_verify);
	}

	@Override
	protected void initView() {
		uuid = getIntent().getStringExtra("uuid");
		status = getIntent().getStringExtra("status");
		username = getIntent().getStringExtra("username");
		failed = getIntent().getBooleanExtra("failed", false);

		backButton = (ImageView) findViewById(R.id.title_img_back);
		titleText = (TextView) findViewById(R.id.title_txt_title);
		settingsButton = (TextView) findViewById(R.id.title_txt_settings);
		tishiText = (TextView) findViewById(R.id.tv_tishi);
		messageText = (TextView) findViewById(R.id.tv_messge);
		messageText.setText(status);
		if (failed) {
			Spannable span = new SpannableString(messageText.getText());
			// Sets characters 8 up to 26 to 58 px. setSpan rejects an end past the text, so the
			// status must be at least 26 characters long here.
			span.setSpan(new AbsoluteSizeSpan(58), 8, 26,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageText.setText(span);
			tishiText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
		titleText.setText("等待审核");
		settingsButton.setVisibility(View.GONE);
		settingsButton.setBackgroundResource(R.mipmap.homepage_setting_icon);

		settingsButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		iconImage = (ImageView) findViewById(R.id.wait_verify_imgIcon);
		
		chengnuoText = (TextView) findViewById(R.id.wait_verify_txtChengnuoshu);
		guanliText = (TextView) findViewById(R.id.wait_verify_txtGuanlibanfa);
		shenqingText = (TextView) findViewById(R.id.wait_verify_txtShenqingziliao);
		
		// This check runs after the failed styling, so its setText replaces any span with the
		// plain approved text.
		if(status.equals("审核已通过")){
			titleText.setText("审核已通过");
			iconImage.setImageResource(R.mipmap.audit_pass);
			tishiText.setVisibility(View.GONE);
			messageText.setText("审核已通过");
			HintDialog dialog = new HintDialog(this, R.style.customDialog,
					R.mipmap.dialog_singin_success, "审核已通过,请重新登录", "确 认");
			dialog.show();
		}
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
		case R.id.title_img_back:
			// With failed set, back opens PersonalInfoCompleteActivity with uuid, username and a
			// Volunteer built from username, then closes this screen. Otherwise it only closes.
			if (failed) {
				Intent it3 = new Intent();
				it3.setClass(WaitingVerifyActivity.this,
						PersonalInfoCompleteActivity.class);
				it3.putExtra("uuid", uuid);
				it3.putExtra("username", username);
				it3.putExtra("volunteer", new com.solvario.peacemetro.model.bean.Volunteer(username));
				startActivity(it3);
				finish();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			// For example, presses at 10000 and 11500 ms: the first is more than 2000 ms after 0,
			// so it shows the toast, stores 10000 and consumes the key. The second is 1500 ms
			// later, so it finishes the activity and still passes the key to super.
			if (now - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = now;
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
