/*
 * Extends the common adapter with show, a status and a listener for error, click, close and shown
 * events, so a loaded ad can be presented later.
 */
package com.callara.displaysdk.adadapter

import admodel.AdStatus
import almemex.AdAdapter
import com.callara.displaysdk.model.SASAdInfo

/**
 * An adapter that shows its ad full screen.
 */
interface InterstitialAdapter : AdAdapter {
    /** The loaded ad's information. */
    val adInfo: SASAdInfo

    /**
     * Callers can check for READY before calling show.
     */
    val adStatus: AdStatus

    /** Puts the loaded ad on screen; throws when it can not. */
    fun show()

    fun setInterstitialAdapterListener(listener: InterstitialAdapterListener?)

    interface InterstitialAdapterListener {
        fun onAdError(e: Exception)
        fun onInterstitialAdClicked()
        fun onInterstitialAdClosed()
        fun onInterstitialAdShown()
    }
}
