/*
 * Carries an interstitial view and its callbacks from the adapter to the hosting activity. A
 * listener, set by whoever hosts the view, receives the close requests.
 */
package com.callara.displaysdk.ad.interstitial

import android.view.View

/**
 * An interstitial's view on its way to [SASInterstitialActivity], with what the adapter wants to
 * hear of it: [onShown] once the activity shows it, [onDestroyed] when the activity goes.
 */
class InterstitialViewHolder(
    val interstitialView: View,
    val shouldCloseOnClick: Boolean,
    private val onShown: () -> Unit,
    private val onDestroyed: () -> Unit,
) {
    var interstitialViewHolderListener: InterstitialViewHolderListener? = null

    /** Set by the adapter once the ad has been clicked. */
    var adWasClicked: Boolean = false

    /**
     * Only runs the adapter's lambda, so calling it twice runs it twice; the same holds for
     * destroy.
     */
    fun show() = onShown()

    /** Asks the hosting activity to close the interstitial. */
    fun requestClose() {
        // Does nothing until a listener is set.
        interstitialViewHolderListener?.onCloseRequested()
    }

    fun destroy() = onDestroyed()

    interface InterstitialViewHolderListener {
        fun onCloseRequested()
    }
}
