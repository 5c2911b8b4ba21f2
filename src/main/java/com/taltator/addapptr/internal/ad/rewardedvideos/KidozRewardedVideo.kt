/*
 * Loads and shows a Kidoz rewarded ad. loadInternal initialises the SDK through KidozHelper and
 * starts the static KidozRewardedAd.load with a callback object. The ad instance only becomes
 * known when onAdLoaded stores it, so showInternal returns false until then. The callback forwards
 * show, close, failure and reward events to the base class, and unloadInternal drops the stored
 * ad.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity

import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.KidozHelper
import com.taltator.addapptr.internal.module.ActionResult

import net.kidoz.ads.fullscreen.rewarded.KidozRewardedAd
import net.kidoz.ads.fullscreen.rewarded.KidozRewardedAdCallback
import net.kidoz.sdk.KidozError

class KidozRewardedVideo : FullscreenAd() {
    /**
     * Holds the ad passed to onAdLoaded; null before a load succeeds and after unloadInternal.
     */
    private var kidozRewardedVideo: KidozRewardedAd? = null

    override fun loadInternal(activity: Activity, adId: String, waterfallId: String, gpid: String): Boolean {
        return when (val result = KidozHelper.initialize(activity, adId)) {
            is ActionResult.Error -> {
                notifyListenerThatAdFailedToLoad(result.message)
                false
            }
            is ActionResult.Success -> {
                // Returning true only means loading started; the result arrives through the
                // callback.
                KidozRewardedAd.load(activity, createKidozRewardedAdCallback())
                true
            }
        }

    }

    override fun showInternal(): Boolean {
        // The != true check covers both a missing ad and one that is not loaded yet.
        if (kidozRewardedVideo?.isLoaded() != true) {
            return false
        }
        kidozRewardedVideo?.show()
        return true
    }

    override fun unloadInternal() {
        kidozRewardedVideo = null
    }

    private fun createKidozRewardedAdCallback() = object : KidozRewardedAdCallback {
        override fun onAdClosed(ad: KidozRewardedAd) {
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun onAdLoaded(ad: KidozRewardedAd) {
            kidozRewardedVideo = ad
            notifyListenerThatAdWasLoaded()
        }

        override fun onAdFailedToLoad(error: KidozError) {
            notifyListenerThatAdFailedToLoad(error.message)
        }

        // Impressions are not forwarded; onAdShown sends the shown notification instead.
        override fun onAdImpression(ad: KidozRewardedAd) {
        }

        override fun onAdShown(ad: KidozRewardedAd) {
            notifyListenerPauseForAd()
            notifyListenerThatAdIsShown()
        }

        override fun onAdFailedToShow(ad: KidozRewardedAd, error: KidozError) {
            // A show failure is passed on through the load-failure notification.
            notifyListenerThatAdFailedToLoad(error.message)
        }

        override fun onRewardReceived(ad: KidozRewardedAd) {
            // The callback provides no reward details, so the incentive is reported with a null
            // reward.
            notifyListenerThatUserEarnedIncentive(null)
        }
    }
}
