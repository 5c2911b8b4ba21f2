package ea

import za.Ad

/**
 * Told which ad an adapter puts on screen.
 */
interface AdTracker {
    fun onAdShown(ad: Ad)
}
