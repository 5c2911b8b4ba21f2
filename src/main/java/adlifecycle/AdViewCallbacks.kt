/*
 * Callbacks that an ad's hosting view implements to act on unload, close, expand and click events.
 */
package adlifecycle

import android.view.View

/**
 * What an ad's view does when its lifecycle controller reports the ad's clicks and requests.
 */
interface AdViewCallbacks {
    /** The ad is removed; [view], when there is one, takes its place. */
    fun unloadAd(view: View?)

    fun closeAdView(flag: Boolean)

    fun expandAdView(flag: Boolean)

    fun onAdClicked()
}
