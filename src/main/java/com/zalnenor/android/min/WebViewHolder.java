/*
 * Passes loads and scripts straight to the WebView it was given; the view stays public, so callers
 * may also use it directly.
 */
package com.zalnenor.android.min;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/** Holds the WebView an ad runs in and hands scripts to it. */
public final class WebViewHolder {
    public final WebView webView;

    public WebViewHolder(WebView webView) {
        this.webView = webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }
}
