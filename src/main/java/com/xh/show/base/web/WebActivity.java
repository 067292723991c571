/*
 * Shows a web page in a WebView whose address comes from the "Web_Url" intent extra, both when the
 * activity is created and when a new intent reaches the running activity. A
 * WebActivityChromeClient attached in onCreate writes page titles and load progress into this
 * activity's title view and progress bar. Those two fields must therefore be assigned before any
 * page loads.
 */
package com.xh.show.base.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.show.R;
import com.xh.show.XActivity;

/**
 * <p/>
 * 网页Activity
 */
public class WebActivity extends XActivity {
    TextView titleView;
    ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleView = (TextView) findViewById(R.id.tv_web_title);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebActivityChromeClient(this));
        // Lets pages served over HTTPS also load HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 启动JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);
        loadIntentUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentUrl(intent);
    }

    /**
     * A missing or empty extra leaves the screen through onBackPressed instead of loading
     * anything.
     */
    private void loadIntentUrl(Intent intent) {
        String url = intent.getStringExtra("Web_Url");
        if (TextUtils.isEmpty(url)) {
            onBackPressed();
        } else {
            webView.loadUrl(url);
        }
    }

    public void back(View view) {
        onBackPressed();
    }
}
