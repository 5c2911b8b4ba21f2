/*
 * Only stores the handler: set replaces any earlier one, null clears it, and get returns whatever
 * was last set, or null before any call.
 */
package com.yoc.visx.sdk.adview.container

import android.content.Context
import android.widget.FrameLayout
import app.scroll.UnderstitialScrollHandler

/** The view that holds the ad view, with the understitial handler that moves it while the host scrolls. */
class VisxAdViewContainer(context: Context) : FrameLayout(context) {
    private var understitialHandler: UnderstitialScrollHandler? = null

    fun getUnderstitialHandler(): UnderstitialScrollHandler? = understitialHandler

    fun setUnderstitialHandler(handler: UnderstitialScrollHandler?) {
        understitialHandler = handler
    }
}
