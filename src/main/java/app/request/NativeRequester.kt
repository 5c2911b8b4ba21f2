/*
 * Requests a native ad. It builds NATIVE-format bid data from the configuration, wraps the built
 * params in an AdRequest and sends it through BidRequestBase. The class is open so that
 * HybridNativeRequester can extend it.
 */
package app.request

import com.melnoto.sdk.RTBNativeAdRequestConfiguration
import rtb.consent.ConsentHelper
import rtb.model.AdFormat

open class NativeRequester : BidRequestBase() {
    fun requestNative(
        configuration: RTBNativeAdRequestConfiguration
    ) {
        // Signals are fixed to null, so the putAll branch in doRequestNative never runs from this
        // path.
        val callback = {
            doRequestNative(configuration, null)
        }
        // Run now when ready, otherwise queue until initialization completes
        synchronized(ConsentHelper) {
            if (ConsentHelper.isInitialized) {
                callback()
            } else {
                // If initialization is not done, the lambda waits in pendingCallbacks until some
                // other code runs that list.
                ConsentHelper.pendingCallbacks.add(callback)
            }
        }
    }

    private fun doRequestNative(
        configuration: RTBNativeAdRequestConfiguration,
        signals: Map<String, Any>?
    ) {
        val request = createBidRequest(configuration, AdFormat.NATIVE)

        val adRequest = AdRequest().apply {
            this.params = request.buildParams()

            // Any signals are merged after the built params, so a signal whose key is already
            // present overwrites the built value.
            if (!signals.isNullOrEmpty()) {
                this.params.putAll(signals!!)
            }
        }

        sendRequest(adRequest)
    }
}
