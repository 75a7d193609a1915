/*
 * Displays a web page in a WebView that fills the screen; links open inside the view because a
 * plain WebViewClient is set.
 */
package com.brasanix.base.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "webViewUrl" extra.
 */
public class WebViewActivity extends BaseFragmentActivity {

	private WebView webView;

	@Override
	protected void initViews() {
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
	}

	@Override
	protected void initWidgetActions() {
		// Needs initViews to have run first, since webView is created there.
		webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
	}
}
