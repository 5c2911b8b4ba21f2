package app.request

import com.melnoto.sdk.RTBBannerRequestConfiguration
import com.melnoto.sdk.RTBBannerSize
import rtb.consent.ConsentHelper
import rtb.model.AdFormat

class BannerRequester : BidRequestBase() {
    /**
     * Makes a banner ad request with the specified parameters.
     *
     * @param configuration Configuration for the banner request.
     * @param bannerSize Size of the banner ad.
     * @param signals Extra parameter signals for the banner ad request.
     */
    fun requestBanner(
        configuration: RTBBannerRequestConfiguration,
        bannerSize: RTBBannerSize,
        signals: Map<String, Any>?
    ) {
        // Wrapping the request in a lambda lets the same work run now or be stored in
        // ConsentHelper.pendingCallbacks.
        val callback = {
            doRequestBanner(configuration, bannerSize, signals)
        }
        // Run now when ready, otherwise queue until initialization completes
        synchronized(ConsentHelper) {
            // The flag check and the add happen under one lock on ConsentHelper, so other code
            // holding that lock cannot change the flag between them.
            if (ConsentHelper.isInitialized) {
                callback()
            } else {
                ConsentHelper.pendingCallbacks.add(callback)
            }
        }
    }

    private fun doRequestBanner(
        configuration: RTBBannerRequestConfiguration,
        bannerSize: RTBBannerSize,
        signals: Map<String, Any>?
    ) {
        val request = createBidRequest(configuration, AdFormat.BANNER).apply {
            this.width = bannerSize.width
            this.height = bannerSize.height
        }

        val adRequest = AdRequest().apply {
            this.params = request.buildParams()

            // Signals are added after the built params, so a signal key replaces a param with the
            // same name.
            if (!signals.isNullOrEmpty()) {
                this.params.putAll(signals!!)
            }
        }

        sendRequest(adRequest)
    }
}
