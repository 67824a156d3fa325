/*
 * Displays the consent page and records the player's answer. The static openCmpConsentToolView
 * puts the settings and callback in static fields and then starts the activity, and onCreate reads
 * those fields, so they must be set before the activity is created. The WebView loads ordinary
 * pages itself. When a URL in the consent scheme loads, the activity stores the GDPR state and the
 * purposes, finishes, and then calls the callback.
 */
package com.Quavofen.Love.Story.cmpconsenttool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Quavofen.Love.Story.cmpconsenttool.callbacks.OnCloseCallback;
import com.Quavofen.Love.Story.cmpconsenttool.model.CMPSettings;
import com.Quavofen.Love.Story.cmpconsenttool.storage.CMPStorage;

/**
 * Shows the consent page in a WebView. The page reports the player's choice by loading
 * cmpconsenttool://consent?purposes=..., one digit a purpose; the choice is stored, the tool
 * closes and the callback is told.
 */
public class CMPConsentToolActivity extends Activity {
	private static final String CONSENT_SCHEME = "cmpconsenttool";

	private static CMPSettings cmpSettings;
	private static OnCloseCallback onCloseCallback;

	/**
	 * A later call replaces the settings and the callback of an earlier one, even while that
	 * earlier activity is still open.
	 */
	public static void openCmpConsentToolView(CMPSettings settings, Context context, OnCloseCallback callback) {
		cmpSettings = settings;
		onCloseCallback = callback;
		context.startActivity(new Intent(context, CMPConsentToolActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (!CONSENT_SCHEME.equals(uri.getScheme()))
					return false;
				onConsentChosen(uri.getQueryParameter("purposes"));
				// Returning true stops the WebView from trying to load the consent URL.
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(cmpSettings.getConsentToolUrl());
	}

	private void onConsentChosen(String purposes) {
		// Both values are written before finish and the callback, so a callback that reads
		// CMPStorage sees the new choice.
		CMPStorage.setSubjectToGdpr(this, cmpSettings.getSubjectToGdpr());
		CMPStorage.setPurposesString(this, purposes);
		finish();
		onCloseCallback.onWebViewClosed();
	}
}
