package app.request

import com.melnoto.sdk.RTBFullscreenRequestConfiguration
import rtb.consent.ConsentHelper
import rtb.model.AdFormat

class FullscreenRequester : BidRequestBase() {
    /**
     * Makes a fullscreen ad request with the specified parameters.
     *
     * @param configuration Configuration for the fullscreen ad request.
     * @param signals Extra parameter for the fullscreen ad request.
     */
    fun requestFullscreen(
        configuration: RTBFullscreenRequestConfiguration,
        signals: Map<String, Any>,
    ) {
        // Wrapping the request in a lambda lets it run now or wait in
        // ConsentHelper.pendingCallbacks.
        val callback = {
            doRequestFullscreen(configuration, signals)
        }
        // Run now when ready, otherwise queue until initialization completes
        synchronized(ConsentHelper) {
            // The check and the add share the lock on ConsentHelper.
            if (ConsentHelper.isInitialized) {
                callback()
            } else {
                ConsentHelper.pendingCallbacks.add(callback)
            }
        }
    }

    private fun doRequestFullscreen(
        configuration: RTBFullscreenRequestConfiguration,
        signals: Map<String, Any>
    ) {
        val request = createBidRequest(configuration, AdFormat.BANNER)

        val adRequest = AdRequest().apply {
            this.params = request.buildParams()

            // Signals go in last, so they replace built params with the same key.
            if (signals.isNotEmpty()) {
                this.params.putAll(signals)
            }
        }

        sendRequest(adRequest)
    }
}
