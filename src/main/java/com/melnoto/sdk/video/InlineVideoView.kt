/*
 * Plays a creative page in a WebView placed under the inherited close button. Link loads become
 * click events instead of navigation. The close button's timing is driven by setSkipOffset and
 * then setUseCustomClose.
 */
package com.melnoto.sdk.video

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melnoto.sdk.view.CustomCloseView
import endcardlisteners.VideoCloseListener
import endcardlisteners.VideoEventListener

/**
 * A creative's markup (a page with its video) shown in a WebView, full height when interstitial;
 * the feature "inlineVideo" lets the video play without a tap. Links the page opens go to
 * eventListener; the own close button, shown skipOffset seconds after setUseCustomClose(false), to
 * closeListener.
 */
class InlineVideoView(
    context: Context,
    baseUrl: String,
    data: String,
    isInterstitial: Boolean,
    features: ArrayList<String>,
    eventListener: VideoEventListener,
    closeListener: VideoCloseListener
) : CustomCloseView(context) {
    private var skipOffset = 0

    init {
        val page = WebView(context)
        page.settings.javaScriptEnabled = true
        page.settings.mediaPlaybackRequiresUserGesture = "inlineVideo" !in features
        page.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                eventListener.onClick(request.url.toString())
                // Returning true stops the WebView from loading the link itself, so only the
                // listener sees it.
                return true
            }
        }
        page.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null)
        webView = page
        // Index 0 puts the page beneath the close button that the superclass init already added,
        // so the button stays on top.
        addView(page, 0, LayoutParams(MATCH_PARENT, if (isInterstitial) MATCH_PARENT else WRAP_CONTENT))
        setOnCloseListener { closeListener.onClose() }
    }

    fun setSkipOffset(seconds: Int) {
        skipOffset = seconds
    }

    fun setUseCustomClose(useCustomClose: Boolean) {
        // The delay is read when this runs, so setSkipOffset must come first. With an offset of 5
        // the button appears 5000 ms later, and with the default 0 it appears on the next turn of
        // the message loop.
        if (useCustomClose) setCloseVisible(false) else postDelayed({ setCloseVisible(true) }, skipOffset * 1000L)
    }
}
