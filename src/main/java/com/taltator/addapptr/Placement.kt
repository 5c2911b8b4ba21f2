/*
 * Drives the load cycle for one placement. requestAd asks AATKit for a rule, and load creates the
 * named adapter by reflection and hands it to the subclass's startLoad. The adapter's callbacks
 * return through the AdListener methods, where only the ad currently loading may become the loaded
 * one. While auto-reload is on, every failure and every banner load reschedules requestAd on the
 * main-thread handler after interval seconds. requestingRule and loadingAd keep only one request
 * in flight at a time.
 */
package com.taltator.addapptr

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.AdConfig
import com.taltator.addapptr.internal.ad.AdListener
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger

/**
 * A named place for ads. While auto-reload is on it asks the mediation server for its rule, loads an ad through
 * the adapter class the rule names, keeps the loaded ad, and loads again on its timer (the rule's interval).
 * The adapter's notifications reach the placement, which keeps its state and logs them.
 */
abstract class Placement internal constructor(val name: String) : AdListener {
    internal abstract val format: String
    internal open val sizeName: String? = null

    private var autoReload = false
    /**
     * requestingRule covers the wait for the server's rule and loadingAd covers the wait for the
     * adapter, and either one blocks a new request.
     */
    private var requestingRule = false
    private var loadingAd: Ad? = null
    /**
     * Seconds between loads, replaced by each rule's interval and used at the next schedule.
     */
    private var interval = DEFAULT_INTERVAL
    private var lastShownAd: String? = null
    /**
     * Posting to the main looper means reload always runs on the main thread, whatever thread
     * scheduled it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val reload = Runnable { requestAd() }

    /** The ad loaded and not yet replaced or shown. */
    internal abstract val loadedAd: Ad?

    /** Whether a new ad is loaded while one is kept (a banner is replaced; a fullscreen ad waits to be shown). */
    internal open val reloadsWhileLoaded = false

    /** Starts the adapter's load; false when it could not start. */
    internal abstract fun startLoad(ad: Ad, activity: Activity): Boolean

    internal abstract fun onLoaded(ad: Ad)

    fun startAutoReload() {
        if (autoReload) return
        autoReload = true
        // A second call while auto-reload is running returns early, so timers never double up. The
        // first call loads at once if no ad is kept.
        onActivityResumed()
    }

    fun stopAutoReload() {
        autoReload = false
        handler.removeCallbacks(reload)
    }

    /** Loads now when no ad is kept, else on the timer (a load is skipped while no activity is resumed). */
    internal fun onActivityResumed() {
        if (loadedAd == null) requestAd() else scheduleReload()
    }

    protected fun scheduleReload() {
        // Removing first keeps at most one pending reload, so a reschedule replaces the timer
        // rather than adding another.
        handler.removeCallbacks(reload)
        if (autoReload) handler.postDelayed(reload, interval * 1000L)
    }

    /** Loads one ad now, unless auto-reload is off, a load is running or no activity is resumed. */
    protected fun requestAd() {
        handler.removeCallbacks(reload)
        if (!autoReload || requestingRule || loadingAd != null || AATKit.activity == null) return
        // Fullscreen placements stop here while an ad is kept, but banners go on to replace
        // theirs.
        if (loadedAd != null && !reloadsWhileLoaded) return
        requestingRule = true
        AATKit.requestRule(this) { result ->
            requestingRule = false
            when (result) {
                is ActionResult.Error -> failed(result.message)
                is ActionResult.Success -> load(result.value)
            }
        }
    }

    private fun load(config: AdConfig) {
        interval = config.interval
        // If the activity went away while the rule was being requested, nothing loads and no retry
        // is scheduled, and the next activity resume restarts the cycle.
        val activity = AATKit.activity ?: return
        val ad = try {
            // The adapter class needs an accessible no-argument constructor and must implement Ad,
            // and any failure, including the cast, ends in failed.
            Class.forName(config.adapter).getDeclaredConstructor().newInstance() as Ad
        } catch (e: Exception) {
            failed("No adapter ${config.adapter}: $e")
            return
        }
        ad.config = config
        ad.listener = this
        loadingAd = ad
        // startLoad may already have reported the failure through onAdFailedToLoad, which clears
        // loadingAd, and the identity check keeps that case from failing twice.
        if (!startLoad(ad, activity) && loadingAd === ad) {
            loadingAd = null
            failed("${config.adapter} did not start loading")
        }
    }

    private fun failed(message: String?) {
        log("no ad: $message")
        scheduleReload()
    }

    protected fun log(message: String) {
        if (Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(this, "$name: $message"))
    }

    /** The adapter and ad id, then on a line of its own the adapter class with the network's details. */
    private fun describe(ad: Ad) = "${ad.javaClass.simpleName} ${ad.config.adId}\n(${ad.javaClass.name} ${ad.additionalInfo ?: ""})"

    override fun onAdLoaded(ad: Ad) {
        // Callbacks from an ad that is no longer the one loading, such as a shown ad, are ignored
        // here.
        if (ad !== loadingAd) return
        loadingAd = null
        log("loaded ${describe(ad)}")
        onLoaded(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, message: String?) {
        if (ad === loadingAd) {
            loadingAd = null
            // The failed adapter is unloaded before the retry is scheduled.
            ad.unload()
            failed(message)
        } else {
            log("ad failed: $message")
        }
    }

    override fun onAdShown(ad: Ad) {
        lastShownAd = describe(ad)
        log("shown ${ad.javaClass.simpleName}")
    }

    override fun onAdClicked(ad: Ad) = log("clicked ${ad.javaClass.simpleName}")

    override fun onPauseForAd(ad: Ad) = log("pause for ${ad.javaClass.simpleName}")

    override fun onAdDismissed(ad: Ad) = log("dismissed ${ad.javaClass.simpleName}")

    override fun onUserEarnedIncentive(ad: Ad, reward: AATKitReward?) = log("reward $reward")

    internal fun appendDebugInfo(out: StringBuilder) {
        out.append("Name: ").append(name).append('\n')
        out.append("Type: ").append(javaClass.simpleName).append('\n')
        sizeName?.let { out.append("Banner size: ").append(it).append('\n') }
        out.append("Interval: ").append(interval).append("s\n")
        if (this is StickyBannerPlacement) out.append("Banner AutoReload: ").append(autoReload).append('\n')
        out.append("Is loading new ad: ").append(requestingRule || loadingAd != null).append('\n')
        out.append("Loaded ads: ").append(loadedAd?.let { describe(it) } ?: "none").append('\n')
        out.append("Last shown ad: ").append(lastShownAd ?: "none").append('\n')
    }

    internal companion object {
        const val DEFAULT_INTERVAL = 30
    }
}
