/*
 * Forwards WebView callbacks to the owning WebActivity: each received title becomes the title
 * text, and each progress value from 0 to 100 sets the progress bar.
 */
package com.xh.show.base.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * <p/>
 * 网页客户端
 */
class WebActivityChromeClient extends WebChromeClient {
    final WebActivity activity;

    WebActivityChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.titleView.setText(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
    }
}
