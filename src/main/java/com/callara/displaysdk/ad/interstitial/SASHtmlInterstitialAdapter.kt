/*
 * Loading only stores the HTML content and the context. show then builds a WebView with a close
 * button and the feedback attachment and hands them to SASInterstitialActivity. The view holder
 * travels through a static map, keyed by a generated id that goes in the intent extra. adStatus
 * goes from NOT_AVAILABLE to READY at load, to SHOWING once the activity is started, and back to
 * NOT_AVAILABLE when the holder is destroyed or the adapter is released.
 */
package com.callara.displaysdk.ad.interstitial

import admodel.AdStatus
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.callara.displaysdk.R
import com.callara.displaysdk.adadapter.InterstitialAdapter
import com.callara.displaysdk.model.SASAdInfo
import db.RemoteLoggerManager
import ea.AdTracker
import ha.AdEnvironment
import za.Ad
import za.AdRequest
import za.AdStateListener
import za.BaseAd

/**
 * The SDK's own interstitial adapter: the ad's HTML content full screen in
 * [SASInterstitialActivity], with a close button and the feedback button. A link followed in the
 * content is the ad's click.
 */
class SASHtmlInterstitialAdapter : InterstitialAdapter {
    private var context: Context? = null
    private var ad: Ad? = null
    private var content: String? = null
    private var environment: AdEnvironment? = null
    private var adTracker: AdTracker? = null
    private var listener: InterstitialAdapter.InterstitialAdapterListener? = null
    private var viewHolderId: Int? = null

    override lateinit var adInfo: SASAdInfo
        private set

    override var adStatus = AdStatus.NOT_AVAILABLE
        private set

    override suspend fun loadAd(
        context: Context,
        ad: Ad,
        remoteLoggerManager: RemoteLoggerManager,
        adEnvironment: AdEnvironment,
        adTracker: AdTracker,
        request: AdRequest,
        adStateListener: AdStateListener?,
    ) {
        val baseAd = BaseAd.fromAd(ad)
        // Only the application context is kept, so no activity is held beyond the load.
        this.context = context.applicationContext
        this.ad = ad
        this.content = baseAd.content
        this.environment = adEnvironment
        this.adTracker = adTracker
        adInfo = SASAdInfo.of(ad, baseAd)
        adStatus = AdStatus.READY
    }

    override fun setInterstitialAdapterListener(listener: InterstitialAdapter.InterstitialAdapterListener?) {
        this.listener = listener
    }

    override fun show() {
        // Throws IllegalStateException when called before loadAd or after onDestroy.
        val context = checkNotNull(context) { "No ad is loaded" }
        val environment = checkNotNull(environment)
        val container = FrameLayout(context)
        val webView = WebView(context)
        // lateinit because the click and close handlers refer to the holder, which is assigned
        // further down, before the activity starts.
        lateinit var holder: InterstitialViewHolder
        webView.webViewClient = object : WebViewClient() {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every navigation is cancelled inside the WebView; a URL that the lifecycle
                // controller accepts counts as a click.
                if (environment.lifecycleController.handleClick(url)) {
                    holder.adWasClicked = true
                    listener?.onInterstitialAdClicked()
                }
                return true
            }
        }
        // Null content loads an empty page.
        webView.loadDataWithBaseURL(null, content ?: "", "text/html", "UTF-8", null)
        container.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val closeButton = TextView(context).apply {
            id = R.id.displaysdk_interstitial_close
            text = "\u2715"
            textSize = 20f
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(160, 0, 0, 0))
            setPadding(24, 8, 24, 8)
            contentDescription = context.getString(R.string.displaysdk_interstitial_close)
            setOnClickListener { holder.requestClose() }
        }
        // Pinned to the top end corner. It is added after the WebView, so it is drawn on top of
        // it.
        container.addView(closeButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        environment.feedbackController.attach(container)

        // onShown tracks the impression and informs the listener. onDestroyed releases the
        // WebView, resets the status and reports the close.
        holder = InterstitialViewHolder(container, shouldCloseOnClick = true, onShown = {
            ad?.let { adTracker?.onAdShown(it) }
            listener?.onInterstitialAdShown()
        }, onDestroyed = {
            webView.destroy()
            adStatus = AdStatus.NOT_AVAILABLE
            listener?.onInterstitialAdClosed()
        })
        // Each show gets a fresh id, so two shows make two separate map entries.
        val id = View.generateViewId()
        viewHolderId = id
        SASInterstitialActivity.pendingViewHolders[id] = holder
        context.startActivity(
            Intent(context, SASInterstitialActivity::class.java)
                .putExtra("InterstitialViewId", id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        // Set as soon as startActivity returns, before the activity has necessarily shown the
        // view.
        adStatus = AdStatus.SHOWING
    }

    override fun onDestroy() {
        // A holder the activity never took is dropped with the adapter.
        viewHolderId?.let { SASInterstitialActivity.pendingViewHolders.remove(it) }
        viewHolderId = null
        listener = null
        context = null
        environment = null
        adTracker = null
        ad = null
        content = null
        adStatus = AdStatus.NOT_AVAILABLE
    }
}
