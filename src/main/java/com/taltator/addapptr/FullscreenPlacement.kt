/*
 * Fullscreen placement that holds at most one loaded ad and one shown ad. show moves the loaded ad
 * to shownAd and starts the next load. The shown ad is unloaded when it fails, is dismissed or is
 * replaced by the next show.
 */
package com.taltator.addapptr

import android.app.Activity
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.FullscreenAd

/** A fullscreen placement: keeps one loaded ad until it is shown, then loads the next. */
class FullscreenPlacement internal constructor(name: String) : Placement(name) {
    override val format get() = "fullscreen"
    override var loadedAd: FullscreenAd? = null
        private set
    private var shownAd: FullscreenAd? = null

    fun hasAd() = loadedAd != null

    /** Shows the loaded ad; false when there is none or the network could not show it. */
    fun show(): Boolean {
        val ad = loadedAd ?: return false
        // Cleared before requestAd, which would otherwise return at once because a fullscreen
        // placement does not load while an ad is kept.
        loadedAd = null
        shownAd?.unload()
        shownAd = ad
        val shown = ad.show()
        if (!shown) {
            shownAd = null
            ad.unload()
        }
        requestAd()
        return shown
    }

    override fun startLoad(ad: Ad, activity: Activity): Boolean {
        if (ad !is FullscreenAd) {
            // The base listener clears the loading state and schedules a retry. Returning false
            // afterwards does not fail a second time, because Placement.load sees that loadingAd
            // has already changed.
            onAdFailedToLoad(ad, "${ad.javaClass.name} is not a fullscreen adapter")
            return false
        }
        return ad.load(activity)
    }

    override fun onLoaded(ad: Ad) {
        loadedAd = ad as FullscreenAd
    }

    /** A shown ad that fails (to display) or is dismissed is let go. */
    override fun onAdFailedToLoad(ad: Ad, message: String?) {
        super.onAdFailedToLoad(ad, message)
        if (ad === shownAd) release(ad)
    }

    override fun onAdDismissed(ad: Ad) {
        super.onAdDismissed(ad)
        if (ad === shownAd) release(ad)
    }

    private fun release(ad: Ad) {
        shownAd = null
        ad.unload()
    }
}
