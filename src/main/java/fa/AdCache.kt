package fa

import ea.AdTracker
import za.Ad

/**
 * Keeps the ad last put on screen (also tracking.AdEventTracker and viewcache.AdViewCache).
 */
class AdCache : AdTracker {
    var shownAd: Ad? = null
        private set

    override fun onAdShown(ad: Ad) {
        shownAd = ad
    }
}
