// Stand-in for the ad SDK under com.inmobi: a fullscreen ad for a placement, loaded on the main thread and shown
// in a full-screen dialog; closing it after display unlocks the placement's rewards, if it has any, and reports
// the dismissal.
package com.inmobi.ads

import adnetworks.StandInAdScreen
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk

class AdMetaInfo(val creativeID: String?)

class InMobiAdRequestStatus(val message: String)

class InMobiInterstitial(private val context: Context, private val placementId: Long, private val listener: InterstitialAdEventListener) {
    var isReady = false
        private set
    private var keywords: String? = null
    private var contentUrl: String? = null
    private val meta = AdMetaInfo("creative-$placementId")

    fun setKeywords(keywords: String) {
        this.keywords = keywords
    }

    fun setContentUrl(url: String) {
        contentUrl = url
    }

    fun load() {
        Handler(Looper.getMainLooper()).post {
            when {
                !InMobiSdk.isSDKInitialized() -> listener.onAdLoadFailed(this, InMobiAdRequestStatus("SDK not initialized"))
                // Any positive placement loads once the SDK is initialized, with no network
                // request and no no-fill failure, unlike the real SDK, which fetches an ad and can
                // fail.
                placementId <= 0 -> listener.onAdLoadFailed(this, InMobiAdRequestStatus("Invalid placement id $placementId"))
                else -> {
                    isReady = true
                    listener.onAdLoadSucceeded(this, meta)
                }
            }
        }
    }

    /** Every click on the ad is reported. */
    fun show() {
        val activity = context as? Activity
        if (!isReady || activity == null || activity.isFinishing) {
            listener.onAdDisplayFailed(this)
            return
        }
        isReady = false
        StandInAdScreen.show(activity, "Ad $placementId keywords:$keywords content:$contentUrl", {
            listener.onAdClicked(this, emptyMap())
        }) {
            rewards[placementId]?.let { listener.onRewardsUnlocked(this, it) }
            listener.onAdDismissed(this)
        }
        listener.onAdDisplayed(this, meta)
    }

    companion object {
        /** The rewards a placement gives for a watched ad, set by a test's own call. */
        val rewards = mutableMapOf<Long, Map<Any, Any?>>()
    }
}
