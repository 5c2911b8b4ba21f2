/*
 * The WebView is created and added as a child when the view is made; the results of injected
 * scripts are discarded.
 */
package com.yoc.visx.sdk.adview

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

/** The ad view: holds the ad's WebView, which the scroll effects drive with script calls. */
class VisxAdView(context: Context) : FrameLayout(context) {
    private val webView = WebView(context).also { addView(it) }

    fun injectJavascript(script: String) {
        webView.evaluateJavascript(script, null)
    }
}
