/*
 * Lets the user pick one of two mutually exclusive type options, where the second needs an entered
 * number, and returns the choice to the caller. initViews reads typeName and typeNumber from the
 * launching intent, finds the views, hides the number row and calls restoreSelection to re-tick
 * the earlier choice. onClick keeps one checkbox ticked, colours the two labels and shows the
 * number row only for the second option. On submit it puts the chosen label text and the number
 * into the launching intent as "type" and "number" and finishes with RESULT_OK.
 */
package com.solvario.peacemetro.views.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;

public class PersonalInfoTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIcon;
	private TextView titleText;
	private RelativeLayout personTypeLayout;
	private RelativeLayout numberTypeLayout;
	private CheckBox personTypeCheck;
	private CheckBox numberTypeCheck;
	private TextView personTypeLabel;
	private TextView numberTypeLabel;
	private EditText numberInput;
	private Button submitButton;
	private RelativeLayout numberInputLayout;
	/**
	 * Previous choice from the intent, read only by restoreSelection; an empty typeNumber means
	 * the first option was chosen.
	 */
	private String typeName;
	private String typeNumber;

	public PersonalInfoTypeActivity() {
		super(R.layout.activity_type);
	}

	/**
	 * Bound to the back icon as a method reference in initViews.
	 */
	void onBackClick(View view) {
		// 返回前一页面activity
		finish();
	}

	private void prepareContent() {
	}

	/**
	 * A null typeName leaves both boxes unticked with the number row hidden. A non-empty typeName
	 * with an empty typeNumber ticks the first option, while both non-empty tick the second and
	 * put typeNumber into the input. An empty typeName matches neither branch.
	 */
	private void restoreSelection(){
		
		if (typeName != null) {
			if (typeName.length() != 0 && typeNumber.length() == 0) // 选择的人员类型
			{
				personTypeCheck.setChecked(true);
				personTypeLabel.setTextColor(getResources().getColor(
						R.color.checked));
				numberTypeCheck.setChecked(false);
				numberTypeLabel.setTextColor(getResources().getColor(
						R.color.checkno));
				// 8 is View.GONE, so the row takes no space.
				numberInputLayout.setVisibility(8);

			}
			if (typeName.length() != 0 && typeNumber.length() != 0) {
				numberTypeCheck.setChecked(true);
				numberTypeLabel.setTextColor(getResources().getColor(
						R.color.checked));
				personTypeCheck.setChecked(false);
				personTypeLabel.setTextColor(getResources().getColor(
						R.color.checkno));
				// 0 is View.VISIBLE.
				numberInputLayout.setVisibility(0);
				numberInput.setText(typeNumber);
			}

		}
	}
	@Override
	protected void initViews() {
		// 获取Intent传入的参数
		Intent intent = getIntent();
		typeName = intent.getStringExtra("typeName");
		typeNumber = intent.getStringExtra("typeNumber");
		// 获取控件对象
		backIcon = (ImageView) findViewById(R.id.title_img_back);
		titleText = (TextView) findViewById(R.id.title_txt_title);

		personTypeLayout = (RelativeLayout) findViewById(R.id.personalInfo_type_relative1);
		numberTypeLayout = (RelativeLayout) findViewById(R.id.personalInfo_type_relative2);
		numberInputLayout = (RelativeLayout) findViewById(R.id.personalInfo_type_relativeLayout);

		personTypeCheck = (CheckBox) findViewById(R.id.personalInfo_type_checkBox1);
		numberTypeCheck = (CheckBox) findViewById(R.id.personalInfo_type_checkBox2);
		personTypeLabel = (TextView) findViewById(R.id.personalInfo_type_text1);
		numberTypeLabel = (TextView) findViewById(R.id.personalInfo_type_text2);
		numberInput = (EditText) findViewById(R.id.personalInfo_type_editNumber);
		submitButton = (Button) findViewById(R.id.personalInfo_type_btnOk);

		// 控件初始化
		titleText.setText("所属类型");
		backIcon.setOnClickListener(this::onBackClick);
		// Hidden before restoreSelection runs, which shows it again only for the second option.
		numberInputLayout.setVisibility(8);

		// 设置点击监听器
		personTypeCheck.setOnClickListener(this);
		numberTypeCheck.setOnClickListener(this);
		personTypeLayout.setOnClickListener(this);
		numberTypeLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// 设置被选中的内容
		restoreSelection();
		prepareContent();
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
		// A row and its own checkbox do the same thing. A click on a checkbox toggles it before
		// this runs, so setChecked(true) turns an already ticked box back on and one option stays
		// chosen.
		switch (view.getId()) {
		// 监听点击事件，控制checkBox变化
		case R.id.personalInfo_type_relative1:
			personTypeCheck.setChecked(true);
			personTypeLabel.setTextColor(getResources()
					.getColor(R.color.checked));
			numberTypeCheck.setChecked(false);
			numberTypeLabel.setTextColor(getResources().getColor(
					R.color.checkno));
			numberInputLayout.setVisibility(8);
			break;
		case R.id.personalInfo_type_checkBox1:
			personTypeCheck.setChecked(true);
			personTypeLabel.setTextColor(getResources()
					.getColor(R.color.checked));
			numberTypeCheck.setChecked(false);
			numberTypeLabel.setTextColor(getResources().getColor(
					R.color.checkno));
			numberInputLayout.setVisibility(8);
			break;
		case R.id.personalInfo_type_relative2:
			numberTypeCheck.setChecked(true);
			numberTypeLabel.setTextColor(getResources().getColor(
					R.color.checked));
			personTypeCheck.setChecked(false);
			personTypeLabel.setTextColor(getResources().getColor(
					R.color.checkno));
			numberInputLayout.setVisibility(0);
			break;
		case R.id.personalInfo_type_checkBox2:
			numberTypeCheck.setChecked(true);
			numberTypeLabel.setTextColor(getResources().getColor(
					R.color.checked));
			personTypeCheck.setChecked(false);
			personTypeLabel.setTextColor(getResources().getColor(
					R.color.checkno));
			numberInputLayout.setVisibility(0);
			break;
		// 确定提交
		case R.id.personalInfo_type_btnOk:
			// 获取intent的值
			Intent intent = getIntent();
			String type = null;
			String number = null;
			// 如果选择第一种类型，则将类型和空作为值
			if (personTypeCheck.isChecked()) {
				// The label's visible text, trimmed, is what the caller gets as the type.
				type = personTypeLabel.getText().toString().trim();
				number = "";
			}
			// 如果选择工号类型，则将工号类型和工号作为值
			else {
				// An empty input, or one of spaces only, shows a toast and keeps the screen open
				// with no result.
				if (numberInput.getText().toString().trim().length() == 0) {
					showToast("请输入员工编号");
					break;
				}
				type = numberTypeLabel.getText().toString().trim();
				number = numberInput.getText().toString().trim();
			}
			// 将数据给intent
			intent.putExtra("type", type);
			intent.putExtra("number", number);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
