/*
 * Displays pull-to-refresh feedback inside a horizontal, centered row that is 70dp high and
 * inflated from a layout: an arrow, a progress spinner, a "done" icon and a hint text. setState
 * switches which of these are shown and which hint is used, and turns the arrow with two 200 ms
 * rotations, one up and one back down. It acts only when the state number actually changes, so
 * callers may repeat the same state freely. The hint texts can be replaced by any array of at
 * least four strings.
 */
package com.torreren.library.widget.pullrecyclerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torreren.library.R;
import com.torreren.library.util.DisplayUtil;

public class PullHeaderView extends LinearLayout implements
		ISahrePullRefreshHeadView {
	private ProgressBar progressBar;// 刷新ing图标
	private ImageView arrowImage;// 下拉箭头
	private TextView statusText;// 文字提示句
	private ImageView refreshedImage;// 刷新完毕图标
	ObjectAnimator arrowUpAnimator;// 执行向上的箭头的动画
	ObjectAnimator arrowDownAnimator;// 执行向下的箭头的动画

	/**
	 * setState reads these by index: index 0 for state 1 or any unknown value, 1 for state 2, 2
	 * for state 3 and 3 for state 4.
	 */
	private String[] refreshHintTexts=new String[]{"下拉刷新", "松手刷新","正在刷新","刷新完成"};;// 刷新文本提示数组
	/**
	 * Starts at 1, so a first setState(1) changes nothing and the views keep the look the inflated
	 * layout gives them.
	 */
	private int state=1;//当前状态

	public PullHeaderView(Context context) {
		super(context);
		initView();
	}

	public PullHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PullHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		inflate(getContext(), R.layout.widget_pull_headerview, this);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(getContext(), 70));
		setLayoutParams(layoutParams);

		arrowImage = (ImageView) findViewById(R.id.iv_refreshArrow);
		progressBar = (ProgressBar) findViewById(R.id.pb_refreshing);
		statusText = (TextView) findViewById(R.id.tv_refreshNormal);
		refreshedImage = (ImageView) findViewById(R.id.iv_refreshed);

		arrowUpAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", 0, -180);
		arrowUpAnimator.setDuration(200);
		// Continues from -180 to -360, which looks the same as 0, so running up and then down
		// leaves the arrow pointing as it began.
		arrowDownAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", -180, -360);
		arrowDownAnimator.setDuration(200);
	}
	

	@Override
	public void setState(int state) {
		// Equal states are ignored, so the animators start once per change even when callers, such
		// as a per-frame scroll callback, repeat the call.
		if(this.state!=state){
			this.state=state;
			if(state==3){//刷新中
				statusText.setText(refreshHintTexts[2]);
				arrowImage.setVisibility(View.INVISIBLE);
				refreshedImage.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}else if(state==2){//松手刷新
				// Only the hint and the done icon change here; the arrow and spinner keep the
				// visibility the previous state left them with.
				statusText.setText(refreshHintTexts[1]);
				refreshedImage.setVisibility(View.INVISIBLE);
				arrowUpAnimator.start();
			}else if(state==4){//刷新完毕
				progressBar.setVisibility(View.INVISIBLE);
				refreshedImage.setVisibility(View.VISIBLE);
				statusText.setText(refreshHintTexts[3]);
			}else{//正常状态,下拉刷新
				// Covers state 1 and every value not matched above, which resets the whole header
				// to its pull look and rotates the arrow back down.
				refreshedImage.setVisibility(View.INVISIBLE);
				statusText.setText(refreshHintTexts[0]);
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				arrowImage.setImageResource(R.drawable.pullrefresh_arrow);
				arrowDownAnimator.start();
			}
		}
	}

	public void setHeadViewRefreshTextHint(String[] refreshHintTextArray) {
		// setState reads indices up to 3, so shorter arrays are rejected; entries past the fourth
		// are never used.
		if (refreshHintTextArray.length < 4) {
			throw new IllegalArgumentException("refreshHintTextArray length <4");
		}
		// The array itself is kept, so later edits to it show up at the next state change.
		refreshHintTexts=refreshHintTextArray;
	}
	@Override
	public ViewGroup getHeaderView() {
		return this;
	}
}
