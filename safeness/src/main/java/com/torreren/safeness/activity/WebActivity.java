/*
 * Shows a web page from the "url" extra in a WebView, adding the signed-in user's id to its query
 * when both the id and the url are present. The title bar shows "加载中..." from initData until the
 * page reports its own title, as long as shouldSetTitle is true. The back key walks back through
 * the page history before leaving the screen, and onDestroy empties and detaches the WebView
 * before destroying it.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torreren.library.base.BaseActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;

public class WebActivity extends BaseActivity {
	WebView webView;
	WebSettings webSettings;
	/**
	 * Checked both before the loading text is set and each time the page reports a title; when
	 * false the title bar is left as set by the layout.
	 */
	protected boolean shouldSetTitle = true;// 是否该设置标题栏


	public static void start(Activity context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void initLayout() {
		setContentViewWithIcon(R.layout.activity_web, R.drawable.left_arrow);
	}


	@Override
	protected void initView() {
		webView = (WebView) this.findViewById(R.id.webView1);
		webSettings = webView.getSettings();

		Intent intent = this.getIntent();;

		String url = intent.getStringExtra("url");
        String userId = SessionManager.getUserManager().getUserId();
        // The user id is appended only when both the id and the url are present. The separator
        // depends on whether the url already has a query, so "a?b=1" becomes "a?b=1&userId=7".
        // It goes before any fragment: "a#/b" becomes "a?userId=7#/b".
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(url)) {
            String fragment = url.contains("#") ? url.substring(url.indexOf('#')) : "";
            url = url.substring(0, url.length() - fragment.length());
            if (url.contains("?")) {
                url = url + "&userId=" + userId;
            } else {
                url = url + "?userId=" + userId;
            }
            url = url + fragment;
        }
        webView.loadUrl(url);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new WebViewClient() {//复写 WebViewClient 的 shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		// Each title the page reports replaces the title bar text, including the placeholder set
		// in initData.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (shouldSetTitle) {
					setTitleText(title);
				}
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("开始加载了");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("加载结束了");
			}
		});
	}

	@Override
	protected void initData() {
		if (shouldSetTitle) {
			setTitleText("加载中...");
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while the WebView has history; only when none is left
        // does the key go to the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
        	webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        if(webView!=null){
            // Blank content is loaded and the history cleared before the view is removed from its
            // parent and destroyed; the field is then set to null, so the check above skips this
            // block if it runs again.
            webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
