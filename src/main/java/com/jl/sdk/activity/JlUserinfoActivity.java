/*
 * Opens a full-screen WebView on the address in the intent's "url" extra; because a plain
 * WebViewClient is set, pages and the links in them load inside this view and not in a separate
 * browser app.
 */
package com.jl.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The player page: shows the address login passes in the extra "url". */
public class JlUserinfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
