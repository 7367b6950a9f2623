/*
 * Shows one web page inside the app. The title comes from the "type" extra, the right button is
 * hidden, the left one finishes the activity, and the WebView loads the "url" extra.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：标题取 extra "type"，加载 extra "url"。
 */
public class WebActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setText(getIntent().getStringExtra("type"));
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		// Without a WebViewClient, links the page follows would leave the app for a browser; the
		// default client keeps them in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
