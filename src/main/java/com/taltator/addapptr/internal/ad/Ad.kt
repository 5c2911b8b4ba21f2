/*
 * Holds the data an adapter works from (the server's AdConfig and optional targeting) and the Ad
 * base class that turns adapter callbacks into AdListener calls. A placement sets listener and
 * config on an Ad. The adapter subclass then loads and reports through the protected notify
 * methods, and each report reaches the listener if one is set.
 */
package com.taltator.addapptr.internal.ad

import android.app.Activity
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.PriceInfo

/** What the mediation server's rule says serves a placement: the adapter class, its ad id and reload interval (s). */
class AdConfig(val adapter: String, val adId: String, val extraInfo: String?, val waterfallId: String, val interval: Int)

/** Keywords and content URL for networks that take targeting. */
class TargetingInformation(val contentTargetingUrl: String? = null, val userTargeting: UserTargeting? = null)

/**
 * Network helpers read keywords for interest targeting and userId for the init request; null
 * fields are skipped.
 */
class UserTargeting(val keywords: List<String>? = null, val userId: String? = null)

/** What an adapter reports, in the order the network reports it. */
internal interface AdListener {
    fun onAdLoaded(ad: Ad)
    fun onAdFailedToLoad(ad: Ad, message: String?)
    fun onAdShown(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onPauseForAd(ad: Ad)
    fun onAdDismissed(ad: Ad)
    fun onUserEarnedIncentive(ad: Ad, reward: AATKitReward?)
}

/**
 * One ad of one network, loaded through its adapter (a subclass). The adapter reports through the notify
 * methods; the placement that created it listens.
 */
abstract class Ad {
    /** A loaded ad's price. */
    class Price(val value: Double, val currency: PriceInfo.Currency)

    /**
     * While null, every notify call is dropped without effect.
     */
    internal var listener: AdListener? = null
    /**
     * Must be set before info, load or show run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: AdConfig
        internal set
    var targetingInformation: TargetingInformation? = null

    /** The activity AATKit was last resumed with; null while paused. */
    val activity: Activity? get() = AATKit.activity

    /** Names the ad in network helpers' log lines. */
    val info: String get() = "${javaClass.simpleName} ${config.adId}"

    open val additionalInfo: String? get() = null
    /**
     * Never reset, so an Ad reports at most one dismissal in its life.
     */
    private var dismissed = false

    /**
     * Null when the adapter reports no price.
     */
    open fun getPrice(): Price? = null

    protected abstract fun unloadInternal()

    internal fun unload() = unloadInternal()

    protected fun notifyListenerThatAdWasLoaded() {
        listener?.onAdLoaded(this)
    }

    protected fun notifyListenerThatAdFailedToLoad(message: String?) {
        listener?.onAdFailedToLoad(this, message)
    }

    protected fun notifyListenerThatAdIsShown() {
        listener?.onAdShown(this)
    }

    protected fun notifyListenerThatAdWasClicked() {
        listener?.onAdClicked(this)
    }

    protected fun notifyListenerPauseForAd() {
        listener?.onPauseForAd(this)
    }

    /** Reports the dismissal once, however many of the network's callbacks end the ad. */
    protected fun fallbackNotifyListenerThatAdWasDismissed() {
        if (dismissed) return
        dismissed = true
        listener?.onAdDismissed(this)
    }
}
