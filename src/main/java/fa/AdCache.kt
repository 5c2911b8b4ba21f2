/*
 * Holds only a reference to the latest shown ad; anyone may read it, and only onAdShown writes it.
 */
package fa

import za.Ad

/**
 * Told which ad an adapter puts on screen, keeps the ad last shown (also ea.AdTracker,
 * tracking.AdEventTracker and viewcache.AdViewCache).
 */
class AdCache {
    var shownAd: Ad? = null
        private set

    fun onAdShown(ad: Ad) {
        shownAd = ad
    }
}
