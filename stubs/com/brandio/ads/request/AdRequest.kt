// Stand-in for the ad SDK under com.brandio.ads: an ad request, answered on the main thread with a served ad.
package com.brandio.ads.request

import android.os.Handler
import android.os.Looper
import com.brandio.ads.listeners.AdRequestListener
import com.brandio.ads.placements.Placement

class AdRequestBuilder internal constructor(private val placement: Placement) {
    private var keywords = emptyList<String>()

    fun setKeywords(keywords: List<String>) {
        this.keywords = keywords
    }

    fun build() = AdRequest(placement, keywords)
}

class AdRequest internal constructor(private val placement: Placement, private val keywords: List<String>) {
    private var listener: AdRequestListener? = null

    fun setAdRequestListener(listener: AdRequestListener) {
        this.listener = listener
    }

    fun requestAd() {
        Handler(Looper.getMainLooper()).post { listener?.onAdReceived(placement.serve(keywords)) }
    }
}
