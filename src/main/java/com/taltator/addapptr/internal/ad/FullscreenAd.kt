/*
 * Base for fullscreen adapters: load and show forward to the adapter with the ad id and waterfall
 * id from config, and a reward reaches the listener through notifyListenerThatUserEarnedIncentive.
 */
package com.taltator.addapptr.internal.ad

import android.app.Activity
import com.taltator.addapptr.AATKitReward

/** A fullscreen adapter: loaded first, shown once. */
abstract class FullscreenAd : Ad() {
    protected abstract fun loadInternal(activity: Activity, adId: String, waterfallId: String, gpid: String): Boolean

    protected abstract fun showInternal(): Boolean

    /**
     * gpid is always passed empty here.
     */
    internal fun load(activity: Activity) = loadInternal(activity, config.adId, config.waterfallId, "")

    internal fun show() = showInternal()

    protected fun notifyListenerThatUserEarnedIncentive(reward: AATKitReward?) {
        listener?.onUserEarnedIncentive(this, reward)
    }
}

/** A fullscreen adapter whose ad rewards the user. */
abstract class RewardedVideoAd : FullscreenAd()
