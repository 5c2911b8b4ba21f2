/*
 * Loads and shows a rewarded ad through LevelPlay. loadInternal asks IronSourceHelper for an init
 * request and an ad unit id, starts LevelPlay.init, and only in the init-success callback creates
 * the LevelPlayRewardedAd, attaches the listener and loads it. The listener forwards ad events to
 * the base class and records the reported revenue as a USD price, which getPrice returns. Showing
 * only works once the ad created in that chain reports ready.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity

import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.IronSourceHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

class IronSourceRewardedVideo : RewardedVideoAd() {
    /**
     * Set from the revenue in onAdLoaded; null until the first successful load.
     */
    private var currentPrice: Ad.Price? = null
    private var rewardedVideo: LevelPlayRewardedAd? = null

    override fun loadInternal(activity: Activity, adId: String, waterfallId: String, gpid: String): Boolean {
        // An Error result carries the message reported as a load failure, and false is returned
        // before LevelPlay is touched.
        val result = IronSourceHelper.initAndExtractInstanceId(activity, adId, targetingInformation, info)
        return when (result) {
            is ActionResult.Error -> {
                notifyListenerThatAdFailedToLoad(result.message)
                false
            }
            is ActionResult.Success -> {
                // LevelPlay.init runs on every load; true is returned before it finishes, so an
                // init failure arrives later through onInitFailed.
                LevelPlay.init(
                    activity,
                    result.value.levelPlayInitRequest.build(),
                    object : LevelPlayInitListener {

                        override fun onInitFailed(error: LevelPlayInitError) {
                            notifyListenerThatAdFailedToLoad(error.errorMessage)
                        }

                        override fun onInitSuccess(configuration: LevelPlayConfiguration) {
                            // The ad is only created inside the success callback, so if init fails
                            // no ad exists and showInternal returns false.
                            rewardedVideo = LevelPlayRewardedAd(result.value.adUnitId)
                            rewardedVideo?.setListener(createLevelPlayRewardedAdListener())
                            rewardedVideo?.loadAd()
                        }

                    })
                true
            }
        }
    }

    override fun showInternal(): Boolean {
        // The ad is shown on the activity held by the base class.
        if (rewardedVideo?.isAdReady == true) {
            rewardedVideo?.showAd(activity)
            return true
        }
        return false
    }

    override fun unloadInternal() {
        rewardedVideo = null
    }

    private fun createLevelPlayRewardedAdListener(): LevelPlayRewardedAdListener = object : LevelPlayRewardedAdListener {
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            // Every click is forwarded, with no filtering of repeated clicks.
            notifyListenerThatAdWasClicked()
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            // A display failure is passed on through the load-failure notification.
            notifyListenerThatAdFailedToLoad(error.errorMessage)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            notifyListenerPauseForAd()
            notifyListenerThatAdIsShown()
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            notifyListenerThatAdFailedToLoad(error.errorMessage)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            // The revenue from the load callback is stored as a USD price before the load is
            // announced, so getPrice can read it once loading is reported.
            currentPrice = Ad.Price(adInfo.revenue, PriceInfo.Currency.USD)
            notifyListenerThatAdWasLoaded()
        }

        override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
            // The reward amount is converted to text to fit AATKitReward.
            notifyListenerThatUserEarnedIncentive(
                AATKitReward(
                    reward.name,
                    reward.amount.toString()
                )
            )
        }

    }

    /**
     * Returns the price from the latest onAdLoaded, or null if no load has succeeded.
     */
    override fun getPrice(): Ad.Price? {
        return currentPrice
    }
}
