/*
 * Shows help.html from the app's assets in a WebView made in code, which fills the screen's whole
 * content.
 */
package com.aldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the app's help page from the assets.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("file:///android_asset/help.html");
	}
}
