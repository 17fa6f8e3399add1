/*
 * Loads a server page into a WebView with JavaScript on. The page address is built from the url
 * and uuid extras. A loading dialog and several helper clients that receive this activity are
 * installed before the load. Once the load starts, a countdown may hide the back image until
 * countDownTask runs on the handler. The per-id boolean preference gates both that countdown and
 * whether the hardware back key is handled.
 */
package com.solvario.peacemetro.views.activities;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.views.controls.LoadingDialog;
import com.solvario.peacemetro.views.controls.LoadingGifView;

public class WebViewActivity extends BaseActivity {

	private LoadingGifView loadingGif;
	int id;
	WebView webView;
	private ChromeClientHandler chromeClient = new ChromeClientHandler(this);
	private TextView titleText;
	ImageView backButton;
	LoadingDialog loadingDialog;
	private String url;
	private String uuid;
	private String title;

	TextView countDownText;
	/**
	 * Seconds value reachable by countDownTask, which is built with this activity.
	 */
	int countDownSeconds = 15;
	Handler handler = new Handler();
	private Runnable countDownTask = new WebViewCountdownTask(this);

	WebChromeClient.CustomViewCallback chromeCustomViewCallback;

	public WebViewActivity() {
		super(R.layout.web_layout);
	}
	
	private void startCountDown() {
		countDownText = (TextView) findViewById(R.id.text_count_down);
		// The countdown runs only when the title differs from the fixed motto title and the
		// preference keyed by the id as text is true, defaulting to true. It hides the back image
		// and posts countDownTask to the handler made with this activity.
		if (!title.equals("上海地铁志愿者服务格言")
				&& PreferenceUtil.getBoolean(this, id + "", true)) {
			backButton.setVisibility(View.GONE);
			countDownText.setVisibility(View.VISIBLE);
			handler.post(countDownTask);
		}
	}

	@Override
	protected void initView() {
		loadingGif = (LoadingGifView) findViewById(R.id.gifview);
		loadingGif.setMovieResource(R.raw.loading);
		loadingGif.setVisibility(View.VISIBLE);

		id = getIntent().getIntExtra("id", 0);
		uuid = getIntent().getStringExtra("uuid");
		url = getIntent().getStringExtra("url");
		// The url extra is followed by &uuid=, so it is expected to carry a query already. For
		// example, "a?x=1" with uuid u gives .../volunteer/a?x=1&uuid=u.
		url = "http://volunteer.example:8080/volunteer/" + url + "&uuid=" + uuid;
		Log.d("123", "url:" + url);
		title = getIntent().getStringExtra("title");
		webView = (WebView) findViewById(R.id.wb_view);
		titleText = (TextView) findViewById(R.id.title_txt_title);

		// Passing true also removes the disk cache files, so the page is fetched fresh.
		webView.clearCache(true);

		backButton = (ImageView) findViewById(R.id.title_img_back);
		backButton.setOnClickListener(new CloseClickListener(this));

		titleText.setText(title);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		webView.setWebViewClient(new PageLoadClient(this));

		webView.setWebChromeClient(chromeClient);

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		webView.setDownloadListener(new DownloadHandler(this));

		webView.loadUrl(url);
		
		// loadUrl returns at once, so the gif is hidden before the page has loaded, and only the
		// loading dialog remains up.
		loadingGif.setVisibility(View.GONE);
		startCountDown();
		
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the id's preference is true, back returns false without calling super, so the
			// activity's default back handling never starts. Keys other than back are always
			// consumed.
			if (PreferenceUtil.getBoolean(this, id + "", true)) {
				return false;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}
}
