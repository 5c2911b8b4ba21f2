// Stand-in for the ad SDK under net.kidoz: a rewarded ad, loaded on the main thread and shown in a full-screen
// dialog; closing it after display is the watched ad that earns the reward.
package net.kidoz.ads.fullscreen.rewarded

import adnetworks.StandInAdScreen
import android.app.Activity
import android.os.Handler
import android.os.Looper
import net.kidoz.sdk.Kidoz
import net.kidoz.sdk.KidozError

interface KidozRewardedAdCallback {
    fun onAdClosed(ad: KidozRewardedAd)
    fun onAdLoaded(ad: KidozRewardedAd)
    fun onAdFailedToLoad(error: KidozError)
    fun onAdImpression(ad: KidozRewardedAd)
    fun onAdShown(ad: KidozRewardedAd)
    fun onAdFailedToShow(ad: KidozRewardedAd, error: KidozError)
    fun onRewardReceived(ad: KidozRewardedAd)
}

class KidozRewardedAd private constructor(private val activity: Activity, private val callback: KidozRewardedAdCallback) {
    private var loaded = true

    fun isLoaded() = loaded

    fun show() {
        if (!loaded || activity.isFinishing) {
            callback.onAdFailedToShow(this, KidozError(if (loaded) "Activity is finishing" else "Ad already shown"))
            return
        }
        loaded = false
        StandInAdScreen.show(activity, "Rewarded ad", {}) {
            callback.onRewardReceived(this)
            callback.onAdClosed(this)
        }
        callback.onAdShown(this)
        callback.onAdImpression(this)
    }

    companion object {
        @JvmStatic
        fun load(activity: Activity, callback: KidozRewardedAdCallback) {
            Handler(Looper.getMainLooper()).post {
                // Loading needs only that Kidoz.initialize got non-blank ids; no ad is requested
                // over the network, as the real SDK does, so it never fails for lack of fill.
                if (Kidoz.isInitialised()) callback.onAdLoaded(KidozRewardedAd(activity, callback))
                else callback.onAdFailedToLoad(KidozError("SDK not initialized"))
            }
        }
    }
}
