/*
 * Shows one web page in a WebView, with a back button and a title bar that takes the page's own
 * title. launchActivity puts the address into the "loadurl" extra, and onCreate reads it back from
 * there. The hardware back key first steps back through the page history. onDestroy releases the
 * WebView.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.utils.StringUtil;

/**
 * 网页页面(活动、广告链接): 地址在 extra "loadurl", 标题取网页的 title.
 */
public class WebviewActivity extends BaseActivity {

	private WebView webView;
	private TextView webviewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview, false);
		webviewTitle = findViewById(R.id.webviewTitle);
		findViewById(R.id.webBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = findViewById(R.id.webline);
		// Pages that need scripts would not run without this.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页内链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The title bar stays empty until the page reports a title, and it changes with each page
		// loaded.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				webviewTitle.setText(title);
			}
		});
		String url = getIntent().getStringExtra("loadurl");
		// A null or blank address loads nothing, so the page stays empty.
		if (StringUtil.isNotBlank(url)) {
			webView.loadUrl(url);
		}
	}

	/** 返回键先在网页里后退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when there is no history left does back fall through to super and close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Writes the same "loadurl" key that onCreate reads.
	 */
	public static void launchActivity(Context ctx, String url) {
		Intent intent = new Intent(ctx, WebviewActivity.class);
		intent.putExtra("loadurl", url);
		ctx.startActivity(intent);
	}
}
