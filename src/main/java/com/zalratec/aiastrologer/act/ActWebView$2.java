package com.zalratec.aiastrologer.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalratec.aiastrologer.utils.AppUtils;

/**
 * The WebViewClient of ActWebView: a failed load shows the retry button, with the no-internet
 * text when offline and the error's description otherwise.
 */
class ActWebView$2 extends WebViewClient {
    final ActWebView this$0;

    ActWebView$2(final ActWebView this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        final String finalMessage = description;
        if (!AppUtils.isNetworkAvailable(this$0)) {
            this$0.runOnUiThread(new ActWebView$2$1(this));
        } else {
            this$0.runOnUiThread(new ActWebView$2$2(this, finalMessage));
        }
    }
}
