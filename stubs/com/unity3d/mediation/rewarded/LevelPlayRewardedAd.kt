// Stand-in for the ad SDK under com.unity3d.mediation: a rewarded ad unit, loaded on the main thread and shown in
// a full-screen dialog; its offer (price and reward) comes from a test's own call, else it pays nothing.
package com.unity3d.mediation.rewarded

import adnetworks.StandInAdScreen
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

class LevelPlayReward(val name: String, val amount: Int)

interface LevelPlayRewardedAdListener {
    fun onAdClicked(adInfo: LevelPlayAdInfo)
    fun onAdClosed(adInfo: LevelPlayAdInfo)
    fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo)
    fun onAdDisplayed(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo)
}

class LevelPlayRewardedAd(private val adUnitId: String) {
    class Offer(val revenue: Double, val reward: LevelPlayReward?)

    private var listener: LevelPlayRewardedAdListener? = null
    private var loaded: LevelPlayAdInfo? = null

    val isAdReady get() = loaded != null

    fun setListener(listener: LevelPlayRewardedAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            if (LevelPlay.initRequest == null) {
                listener?.onAdLoadFailed(LevelPlayAdError("SDK not initialized"))
            } else {
                // Loading always succeeds once LevelPlay.init has passed, with no network request,
                // unlike the real ad unit, which fetches an ad and can fail for lack of fill.
                val info = LevelPlayAdInfo(offers[adUnitId]?.revenue ?: 0.0)
                loaded = info
                listener?.onAdLoaded(info)
            }
        }
    }

    fun showAd(activity: Activity?) {
        val info = loaded ?: LevelPlayAdInfo(0.0)
        if (loaded == null || activity == null || activity.isFinishing) {
            listener?.onAdDisplayFailed(LevelPlayAdError(if (loaded == null) "No ad loaded" else "No activity to show in"), info)
            return
        }
        loaded = null
        StandInAdScreen.show(activity, "Rewarded ad $adUnitId", { listener?.onAdClicked(info) }) {
            offers[adUnitId]?.reward?.let { listener?.onAdRewarded(it, info) }
            listener?.onAdClosed(info)
        }
        listener?.onAdDisplayed(info)
    }

    companion object {
        val offers = mutableMapOf<String, Offer>()
    }
}
